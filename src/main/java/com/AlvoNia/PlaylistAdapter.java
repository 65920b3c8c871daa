/*
 * Feeds a playlist's tracks to a list view, building each row from the platform's two-line
 * activated layout. The playlist can be swapped at any time, and the list is then told to redraw.
 */
package com.AlvoNia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row a track: its title, and its description below; the current track is shown activated.
 */
final class PlaylistAdapter
  extends BaseAdapter
{
  private final LayoutInflater inflater;
  /**
   * This field is not final so that setPlaylist can swap it.
   */
  private Playlist playlist;

  PlaylistAdapter(Context context, Playlist playlist)
  {
    inflater = LayoutInflater.from(context);
    this.playlist = playlist;
  }

  final void setPlaylist(Playlist playlist)
  {
    this.playlist = playlist;
    // This makes the list ask getCount and getView again for the new tracks.
    notifyDataSetChanged();
  }

  @Override
  public final int getCount()
  {
    return playlist.getTrackCount();
  }

  @Override
  public final Object getItem(int position)
  {
    return playlist.getItem(position);
  }

  @Override
  public final long getItemId(int position)
  {
    // The position doubles as the id, so ids are not stable when the playlist changes.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A recycled row is reused as it is; a new one is inflated without attaching it, because the
    // list adds the row itself. The activated look follows the list's checked item, not anything
    // set here.
    View row = (convertView != null) ? convertView : inflater.inflate(android.R.layout.simple_list_item_activated_2, parent, false);
    AudioItem item = playlist.getItem(position);
    ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
    ((TextView) row.findViewById(android.R.id.text2)).setText(item.getDescription());
    return row;
  }
}
