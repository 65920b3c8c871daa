/*
 * Holds a list of AudioItems with an index into it, and compares two playlists by their track
 * urls.
 */
package com.AlvoNia;

import java.util.List;

/**
 * The tracks and the position of the current one.
 */
public final class Playlist
{
  private final List<AudioItem> items;
  /**
   * The position is package-visible and set from outside; nothing here checks it against the track
   * count.
   */
  int position;

  Playlist(List<AudioItem> items)
  {
    // The list is kept as given, not copied, so later changes to it show through.
    this.items = items;
  }

  public final int getTrackCount()
  {
    return items.size();
  }

  final AudioItem getItem(int index)
  {
    return items.get(index);
  }

  /**
   * True when other holds the same tracks in the same order.
   */
  public final boolean shouldReplaceWith(Playlist other)
  {
    if (other.getTrackCount() != getTrackCount()) {
      return false;
    }
    for (int i = 0; i < getTrackCount(); i++) {
      // Only urls are compared; two tracks with the same url but different titles count as equal.
      if (!getItem(i).getUrl().equals(other.getItem(i).getUrl())) {
        return false;
      }
    }
    return true;
  }
}
