/*
 * The result handler for FileDeleteTask: it keeps the uri and path it was made for and applies the
 * outcome to the AudioCacheService on the main thread. A failed delete leaves the item's flag and
 * status unchanged.
 */
package com.AlvoNia;

final class DeleteCallback
{
  private final AudioCacheService service;
  private final String uri;
  private final String path;

  DeleteCallback(AudioCacheService service, String uri, String path)
  {
    this.service = service;
    this.uri = uri;
    this.path = path;
  }

  /**
   * A deleted file clears the item's flag and marks it READY; a failure is reported.
   */
  final void onDeleted(boolean deleted)
  {
    if (deleted) {
      service.setItemFlag(uri, false);
      service.setStatus(uri, CacheStatus.READY);
      service.broadcastDeleted(uri, path);
    } else {
      service.broadcastErrorMessage(path, "Could not delete " + path);
    }
  }
}
