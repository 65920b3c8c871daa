/*
 * Passes each cache status change to the service reached through the receiver, which broadcasts
 * it.
 */
package com.AlvoNia;

final class ReceiverCacheListener
  implements CacheListener
{
  final AudioCacheLoaderReceiver receiver;

  ReceiverCacheListener(AudioCacheLoaderReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final void onStatusChanged(String uri, CacheStatus status)
  {
    // The service is looked up through the receiver at each call.
    receiver.service.broadcastStatusChange(uri, status);
  }
}
