/*
 * Keeps CacheItems in a HashMap and implements AudioCacheStore over it. Reads go through getItem,
 * which returns a fresh default item for an unknown uri without storing it. Writes go through
 * item, which first creates and stores the entry. The map travels as a Parcel: writeToParcel and
 * CREATOR must write and read the same fields in the same order, and AudioCacheSaver and
 * AudioCacheLoader keep those bytes in a file.
 */
package com.AlvoNia;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache's items by uri. A uri is known once the map holds an entry for it; hasItem is true
 * only while its downloaded flag is set. Status changes go to the listener, which is not parcelled.
 */
public final class AudioCacheMap
  implements AudioCacheStore, Parcelable
{
  /**
   * A single shared empty instance; anything set on it is seen by every holder.
   */
  public static final AudioCacheMap DEFAULT_CACHE = new AudioCacheMap();

  private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();

  private CacheListener listener;

  @Override
  public final void setListener(CacheListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final boolean hasItem(String uri)
  {
    // False for an unknown uri, because the default item's flag is false.
    return getItem(uri).flag;
  }

  @Override
  public final boolean isItemKnown(String uri)
  {
    return items.containsKey(uri);
  }

  @Override
  public final String getFilePath(String uri)
  {
    return getItem(uri).path;
  }

  @Override
  public final String getTempPath(String uri)
  {
    try {
      return new File(getCacheDirPath(), URLEncoder.encode(uri, "UTF-8")).getPath();
    } catch (UnsupportedEncodingException e) {
      // Java always supports UTF-8, so this is not reached.
      throw new IllegalStateException(e);
    }
  }

  /**
   * The file a download is written to until it is complete.
   */
  @Override
  public final String getPartialPath(String uri)
  {
    return getTempPath(uri) + ".part";
  }

  /**
   * A folder under java.io.tmpdir, which Android points at the app's own cache folder.
   */
  @Override
  public final String getCacheDirPath()
  {
    return new File(System.getProperty("java.io.tmpdir"), "audio_cache").getPath();
  }

  @Override
  public final CacheStatus getStatus(String uri)
  {
    return getItem(uri).status;
  }

  @Override
  public final void setStatus(String uri, CacheStatus status)
  {
    // The status is stored before the listener is told, so a listener that reads it back sees the
    // new value.
    item(uri).status = status;
    if (listener != null) {
      listener.onStatusChanged(uri, status);
    }
  }

  @Override
  public final void setItemValue(String uri, int value)
  {
    item(uri).value = value;
  }

  @Override
  public final void setItemValueWithStatus(String uri, int value, CacheStatus status)
  {
    // The value is set first, so the listener that setStatus calls already sees it.
    setItemValue(uri, value);
    setStatus(uri, status);
  }

  @Override
  public final void setItemFlag(String uri, boolean flag)
  {
    item(uri).flag = flag;
  }

  @Override
  public final void setItemPath(String uri, String path)
  {
    item(uri).path = path;
  }

  @Override
  public final CacheItem getItem(String uri)
  {
    CacheItem item = items.get(uri);
    // The empty item is not stored, so changing its fields changes nothing in the map.
    return (item != null) ? item : CacheItem.empty();
  }

  private CacheItem item(String uri)
  {
    CacheItem item = items.get(uri);
    if (item == null) {
      item = new CacheItem();
      items.put(uri, item);
    }
    return item;
  }

  @Override
  public final int describeContents()
  {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags)
  {
    out.writeInt(items.size());
    for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
      CacheItem item = entry.getValue();
      out.writeString(entry.getKey());
      out.writeString(item.path);
      // Written by name and read back with valueOf; a name that is no longer in CacheStatus makes
      // createFromParcel throw.
      out.writeString(item.status.name());
      out.writeInt(item.value);
      out.writeInt(item.flag ? 1 : 0);
    }
  }

  public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
    @Override
    public AudioCacheMap createFromParcel(Parcel in)
    {
      AudioCacheMap map = new AudioCacheMap();
      for (int count = in.readInt(); count > 0; count--) {
        // item creates each entry; a uri that appears twice in the parcel keeps only its last
        // values.
        CacheItem item = map.item(in.readString());
        item.path = in.readString();
        item.status = CacheStatus.valueOf(in.readString());
        item.value = in.readInt();
        item.flag = in.readInt() != 0;
      }
      return map;
    }

    @Override
    public AudioCacheMap[] newArray(int size)
    {
      return new AudioCacheMap[size];
    }
  };
}
