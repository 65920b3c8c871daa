/*
 * A mutable entry whose defaults are an empty path, status NONE, value 0 and flag false; empty
 * returns a new one on each call.
 */
package com.AlvoNia;

/**
 * One cache entry: the file path, the status, an int value and the downloaded flag.
 */
public final class CacheItem
{
  String path = "";
  CacheStatus status = CacheStatus.NONE;
  int value;
  boolean flag;

  public static CacheItem empty()
  {
    return new CacheItem();
  }
}
