/*
 * States of a cache entry; parcels store them by name, so renaming one breaks saved caches.
 */
package com.AlvoNia;

public enum CacheStatus
{
  NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY
}
