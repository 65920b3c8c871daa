/*
 * AudioCacheMap.setStatus calls this after storing each uri's new status.
 */
package com.AlvoNia;

public interface CacheListener
{
  void onStatusChanged(String uri, CacheStatus status);
}
