/*
 * Turns each cache status change into the given service's broadcast, passing the uri and status
 * through unchanged.
 */
package com.AlvoNia;

final class ServiceCacheListener
  implements CacheListener
{
  final AudioCacheService service;

  ServiceCacheListener(AudioCacheService service)
  {
    this.service = service;
  }

  @Override
  public final void onStatusChanged(String uri, CacheStatus status)
  {
    service.broadcastStatusChange(uri, status);
  }
}
