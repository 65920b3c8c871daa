/*
 * Starts the playlist screen the way the launcher would, waits until the bound AudioService
 * reports Playing, then lets two seconds pass. It prints each row, marking the checked one,
 * followed by the elapsed time, the state and the button text. Finally it asserts three rows, with
 * the first checked at 0:02.
 */
package com.AlvoNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the playlist screen as Android's launcher does and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio54960Host
{
  @Test
  public void start() throws Exception
  {
    // AppHost is made first so that the activity's bindService reaches the registered binders.
    AppHost host = new AppHost();
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(host.app, Audio54960.class.getName());
    Audio54960 screen = Robolectric.buildActivity(Audio54960.class, launch).setup().get();
    // audioService stays null until binding completes, so it is checked before its state.
    assertTrue(host.runUntil(() -> screen.audioService != null
        && screen.audioService.getPlaybackState() == PlaybackState.Playing));
    // This advances the looper's clock by two seconds; with five-second tracks the first track is
    // still playing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

    ListView list = screen.getListView();
    // getChildCount counts only the rows laid out, and here all three are.
    for (int row = 0; row < list.getChildCount(); row++) {
      // The mark "> " flags the row the list holds as checked.
      System.out.println((list.isItemChecked(row) ? "> " : "  ")
          + ((TextView) list.getChildAt(row).findViewById(android.R.id.text1)).getText() + " | "
          + ((TextView) list.getChildAt(row).findViewById(android.R.id.text2)).getText());
    }
    String elapsed = ((TextView) screen.findViewById(R.id.elapsed_time)).getText().toString();
    System.out.println("elapsed " + elapsed + ", " + screen.audioService.getPlaybackState()
        + ", button " + ((TextView) screen.findViewById(R.id.play_pause)).getText());

    assertEquals(3, list.getChildCount());
    assertEquals(0, list.getCheckedItemPosition());
    assertEquals("0:02", elapsed);
  }
}
