/*
 * onBind returns a new ServiceBinder for this service. Callers set the playlist and the mode and
 * call play, pause, resume and stop, while the MediaPlayer callbacks move the state forward on
 * their own. state is the only record of what the player is doing: Stopped with no player,
 * Preparing while a stream loads, and Playing or Paused once prepared. play always releases the
 * old player first, and every failure ends in stop.
 */
package com.AlvoNia;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the playlist with a MediaPlayer: asset tracks through their AssetFileDescriptor, http(s)
 * tracks by url. When a track finishes, the playback mode chooses what follows.
 */
public class AudioService
  extends Service
  implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
  /** Stop after the current track. */
  static final int MODE_SINGLE = 0;
  /** Go on to the next track, and stop after the last. */
  static final int MODE_CONTINUOUS = 1;
  /** Go on to the next track, and from the last back to the first. */
  static final int MODE_REPEAT_ALL = 2;

  private MediaPlayer player;
  /**
   * The same object the caller passed in; play writes the current index into its position.
   */
  private Playlist playlist;
  private PlaybackState state = PlaybackState.Stopped;
  /**
   * setPlaybackMode stores any int unchecked; in onCompletion, values other than MODE_SINGLE and
   * MODE_REPEAT_ALL act like MODE_CONTINUOUS.
   */
  private int playbackMode = MODE_CONTINUOUS;

  @Override
  public IBinder onBind(Intent intent)
  {
    return new ServiceBinder(this);
  }

  @Override
  public void onDestroy()
  {
    // Releases the player so it does not outlive the service.
    stop();
  }

  public final Playlist getPlaylist()
  {
    return playlist;
  }

  public final void setPlaylist(Playlist playlist)
  {
    this.playlist = playlist;
  }

  /**
   * Brings the playlist's position back into the list when the list no longer reaches it.
   */
  public final void reloadPlaylist()
  {
    // Example: position 4 in a list that is now 3 long stops playback and moves to track 0; a
    // position still in range keeps playing.
    if (playlist != null && playlist.position >= playlist.getTrackCount()) {
      stop();
      playlist.position = 0;
    }
  }

  public final void setPlaybackMode(int mode)
  {
    playbackMode = mode;
  }

  public final PlaybackState getPlaybackState()
  {
    return state;
  }

  /**
   * True while a track plays or is being prepared to play.
   */
  public final boolean isPlaying()
  {
    return state == PlaybackState.Playing || state == PlaybackState.Preparing;
  }

  /**
   * The position in the current track in milliseconds, or -1 when no track is loaded.
   */
  public final int getPosition()
  {
    if (isLoaded()) {
      return player.getCurrentPosition();
    }
    return -1;
  }

  /**
   * The current track's length in milliseconds, or 0 when no track is loaded.
   */
  public final int getDuration()
  {
    if (isLoaded()) {
      return player.getDuration();
    }
    return 0;
  }

  private boolean isLoaded()
  {
    // Preparing is left out because the player has no position or length until it is prepared.
    return state == PlaybackState.Playing || state == PlaybackState.Paused;
  }

  public final void play(int index)
  {
    // Releases any previous player, so only one plays at a time and the old player's listeners
    // cannot fire for the new track.
    stop();
    // Set before loading, so it names the chosen track even if loading fails.
    playlist.position = index;
    AudioItem item = playlist.getItem(index);
    String url = item.getUrl();
    player = new MediaPlayer();
    player.setOnPreparedListener(this);
    player.setOnCompletionListener(this);
    player.setOnErrorListener(this);
    try {
      if (item.isStream()) {
        player.setDataSource(url);
        state = PlaybackState.Preparing;
        // Returns at once; onPrepared starts playback later, and state stays Preparing until then.
        player.prepareAsync();
      } else {
        // a packaged track is ready at once, so its length is known as soon as it plays
        try (AssetFileDescriptor file = getAssets().openFd(url)) {
          player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        }
        // Synchronous, so onPrepared is called directly here rather than by the player.
        player.prepare();
        onPrepared(player);
      }
    } catch (IOException e) {
      // A source that cannot be read leaves the service Stopped with no player.
      stop();
    }
  }

  public final void pause()
  {
    // Only a playing track pauses, and resume below only acts on a paused one; in other states
    // both do nothing.
    if (state == PlaybackState.Playing) {
      player.pause();
      state = PlaybackState.Paused;
    }
  }

  public final void resume()
  {
    if (state == PlaybackState.Paused) {
      player.start();
      state = PlaybackState.Playing;
    }
  }

  public final void stop()
  {
    if (player != null) {
      player.release();
      player = null;
    }
    state = PlaybackState.Stopped;
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer)
  {
    mediaPlayer.start();
    state = PlaybackState.Playing;
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer)
  {
    // Example with 3 tracks at position 2: next is 3. REPEAT_ALL wraps it to 0 and plays the first
    // track, CONTINUOUS finds that 3 is not below 3 and stops, and SINGLE always stops.
    int next = playlist.position + 1;
    if (playbackMode == MODE_REPEAT_ALL) {
      next %= playlist.getTrackCount();
    }
    if (playbackMode != MODE_SINGLE && next < playlist.getTrackCount()) {
      play(next);
    } else {
      stop();
    }
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
  {
    // Returning true marks the error as handled, so the player does not also call onCompletion.
    stop();
    return true;
  }
}
