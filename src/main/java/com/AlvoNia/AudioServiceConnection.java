/*
 * Connects the activity to its audio service and reconciles playlists once bound. On connect it
 * stores the service, refreshes the controls and shows the paused state if needed. It then adopts
 * the service's non-empty playlist when shouldReplaceWith agrees, or else pushes the activity's
 * own playlist to the service. Finally it starts auto-play if that flag is set and refreshes the
 * playback views.
 */
package com.AlvoNia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection
  implements ServiceConnection
{
  final Audio54960 activity;
  
  AudioServiceConnection(Audio54960 activity)
  {
    this.activity = activity;
  }
  
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    // The binder must be a ServiceBinder whose service is an AudioService; anything else throws
    // ClassCastException here.
    activity.audioService = ((AudioService)((ServiceBinder)binder).getService());
    activity.audioServiceBound = true;
    activity.updateControls();
    Audio54960.checkState();
    if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
      activity.showPausedState();
    }
    if ((activity.playlist != null) && (activity.audioService != null))
    {
      Playlist servicePlaylist = activity.audioService.getPlaylist();
      if ((servicePlaylist != null) && (servicePlaylist.getTrackCount() != 0))
      {
        if (activity.playlist.shouldReplaceWith(servicePlaylist))
        {
          activity.playlist = servicePlaylist;
          activity.audioService.reloadPlaylist();
          activity.audioService.setPlaybackMode(Audio54960.getPlaybackMode());
          Audio54960.getPlaybackMode();
          PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
          if (adapter != null) {
            adapter.setPlaylist(servicePlaylist);
          }
        }
      }
      else
      {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.reloadPlaylist();
        activity.audioService.setPlaybackMode(Audio54960.getPlaybackMode());
      }
      Audio54960.getPlaybackMode();
      if (activity.autoPlay)
      {
        activity.prepareAutoPlay();
        activity.startAutoPlay();
      }
    }
    activity.updatePlaybackViews();
  }
  
  public final void onServiceDisconnected(ComponentName name)
  {
    // Only the bound flag is cleared; activity.audioService keeps its last reference.
    activity.audioServiceBound = false;
  }
}
