/*
 * The per-uri cache operations, implemented by AudioCacheMap: each uri has a status, an int value,
 * a downloaded flag and a path, plus the locations for temporary and partial files.
 */
package com.AlvoNia;

public interface AudioCacheStore
{
  void setListener(CacheListener listener);
  boolean hasItem(String uri);
  boolean isItemKnown(String uri);
  String getFilePath(String uri);
  String getTempPath(String uri);
  String getPartialPath(String uri);
  String getCacheDirPath();
  CacheStatus getStatus(String uri);
  void setStatus(String uri, CacheStatus status);
  void setItemValue(String uri, int value);
  void setItemValueWithStatus(String uri, int value, CacheStatus status);
  void setItemFlag(String uri, boolean flag);
  void setItemPath(String uri, String path);
  CacheItem getItem(String uri);
}
