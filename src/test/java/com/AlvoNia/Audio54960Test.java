/*
 * Drives the playlist screen against the single AudioService from AppHost. launch builds the
 * activity and waits until playback starts, pass advances the main looper's clock, and elapsed
 * reads the time label. Each track lasts 5000 ms, so passing 5000 ms ends one. The tests cover
 * tapping a row, pause and resume, playback modes, a second screen joining, and leaving.
 */
package com.AlvoNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Audio54960Test
{
  private AppHost host;
  /**
   * This is the same instance the screen binds to, so the test can drive it and inspect it.
   */
  private AudioService service;

  @Before
  public void setUp()
  {
    host = new AppHost();
    service = host.service(AudioService.class);
  }

  private ActivityController<Audio54960> launch() throws Exception
  {
    ActivityController<Audio54960> controller = Robolectric.buildActivity(Audio54960.class).setup();
    // Every test therefore starts with playback already running.
    assertTrue(host.runUntil(() -> service.getPlaybackState() == PlaybackState.Playing));
    return controller;
  }

  private static void pass(long ms)
  {
    // Only the looper's clock moves, so five seconds of playback pass with no real waiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private static String elapsed(Audio54960 screen)
  {
    return ((TextView) screen.findViewById(R.id.elapsed_time)).getText().toString();
  }

  @Test
  public void tapPlaysTrackProgressFollowsEachSecondAndFinishedTrackMovesOn() throws Exception
  {
    Audio54960 screen = launch().get();
    // After the tap, the test waits for Playing again before checking anything.
    shadowOf(screen.getListView()).performItemClick(1);
    assertTrue(host.runUntil(() -> service.getPlaybackState() == PlaybackState.Playing));
    assertEquals(1, screen.playlist.position);
    pass(1000);
    assertEquals("0:01", elapsed(screen));
    // The progress bar counts milliseconds, so one second reads 1000.
    assertEquals(1000, screen.progressBar.getProgress());
    pass(1000);
    assertEquals("0:02", elapsed(screen));

    // Three more seconds make five, so track 1 has ended; the next track, 2, is current and
    // playing.
    pass(3000);
    assertEquals(2, screen.playlist.position);
    assertTrue(service.isPlaying());
  }

  @Test
  public void pauseBlinksElapsedTimeAndResumePlaysOn() throws Exception
  {
    Audio54960 screen = launch().get();
    View button = screen.findViewById(R.id.play_pause);
    View elapsedView = screen.findViewById(R.id.elapsed_time);
    pass(1000);
    // The pause comes after one second of playback.
    button.performClick();
    assertEquals(PlaybackState.Paused, service.getPlaybackState());
    // The label hides at once and shows again 500 ms later, so paused time blinks.
    assertEquals(View.INVISIBLE, elapsedView.getVisibility());
    pass(500);
    assertEquals(View.VISIBLE, elapsedView.getVisibility());
    pass(2500);
    // Three seconds of pause add nothing to the elapsed time.
    assertEquals("0:01", elapsed(screen));

    button.performClick();
    assertEquals(PlaybackState.Playing, service.getPlaybackState());
    pass(1000);
    // One second after resuming the label is steady and reads 0:02.
    assertEquals(View.VISIBLE, elapsedView.getVisibility());
    assertEquals("0:02", elapsed(screen));
  }

  @Test
  public void finishedTrackFollowsPlaybackMode() throws Exception
  {
    Audio54960 screen = launch().get();
    service.setPlaybackMode(AudioService.MODE_REPEAT_ALL);
    // Starting the last track, index 2, in REPEAT_ALL mode wraps round to 0 when it ends.
    service.play(2);
    pass(5000);
    assertEquals(0, screen.playlist.position);
    assertTrue(service.isPlaying());

    // In MODE_SINGLE, when track 0 ends playback stops and the position becomes -1.
    service.setPlaybackMode(AudioService.MODE_SINGLE);
    pass(5000);
    assertEquals(PlaybackState.Stopped, service.getPlaybackState());
    assertEquals(-1, service.getPosition());

    service.setPlaybackMode(AudioService.MODE_CONTINUOUS);
    // In MODE_CONTINUOUS, the last track's end stops playback instead of wrapping.
    service.play(2);
    pass(5000);
    assertEquals(PlaybackState.Stopped, service.getPlaybackState());
  }

  @Test
  public void secondScreenAdoptsServicePlaylistAndPosition() throws Exception
  {
    Audio54960 first = launch().get();
    shadowOf(first.getListView()).performItemClick(1);
    // A second screen binds the same service, so the test waits for its bound flag.
    Audio54960 second = Robolectric.buildActivity(Audio54960.class).setup().get();
    assertTrue(host.runUntil(() -> second.audioServiceBound));
    // The second screen takes the service's very Playlist object, and its list checks the current
    // row.
    assertSame(service.getPlaylist(), second.playlist);
    assertEquals(1, second.getListView().getCheckedItemPosition());
    assertEquals(1, service.getPlaylist().position);
  }

  @Test
  public void leavingUnbindsBothServicesAndCacheIsSaved() throws Exception
  {
    AudioCacheService cache = host.service(AudioCacheService.class);
    ActivityController<Audio54960> controller = launch();
    // The screen's cache name is set once loading is done; loading alone writes no file.
    assertTrue(host.runUntil(() -> "Audio54960_cache.dat".equals(cache.cacheFileName)));
    assertFalse(host.app.getFileStreamPath("Audio54960_cache.dat").exists());

    // Destroying the screen unbinds both services, so two connections are recorded.
    controller.pause().stop().destroy();
    assertEquals(2, shadowOf(host.app).getUnboundServiceConnections().size());
    cache.onDestroy(); // Android ends a service that nothing binds any more
    // The save may finish later, so the test polls for the file.
    assertTrue(host.runUntil(() -> host.app.getFileStreamPath("Audio54960_cache.dat").exists()));
  }
}
