/*
 * Checks ActivityLauncher under Robolectric. A screen's class name starts that activity, another
 * class name runs that class's runIntent methods, an unknown name starts nothing, and launchIntent
 * starts the intent it is given. It also checks that FallbackNetworkManager picks a network when a
 * view carries the priority tag.
 */
package com.AlvoNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest
{
  /** A non-activity target: each runIntent is called, even after one throws. */
  public static class Probe
  {
    /**
     * The list is static so the test can see the calls without holding the Probe instance itself.
     */
    static final List<Object> calls = new ArrayList<>();

    public void runIntent(Activity activity)
    {
      calls.add(activity);
      throw new IllegalStateException("skipped");
    }

    public void runIntent(Object activity)
    {
      calls.add(activity);
    }
  }

  /**
   * setup brings the activity to the resumed state; its shadow records every activity it starts.
   */
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  @Test
  public void activityNameStartsItWithClearTop()
  {
    // Only the simple name is passed, but the started component has the full class name.
    ActivityLauncher.launchByClassName(activity, "Audio54960", "player");
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Audio54960.class.getName(), started.getComponent().getClassName());
    // The flag is masked out, because other flags may be set as well.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }

  @Test
  public void otherClassNameRunsEachRunIntentAndUnknownNameEndsQuietly()
  {
    // The nested class is named with "$". Two entries, both the activity, show that both overloads
    // ran and that the exception did not stop the second one or reach the test.
    ActivityLauncher.launchByClassName(activity, "ActivityLauncherTest$Probe", "action");
    assertEquals(List.of(activity, activity), Probe.calls);

    ActivityLauncher.launchByClassName(activity, "NoSuchScreen", "player");
    // Reaching this assertion shows that the unknown name threw nothing out of the launcher.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void launchIntentStartsTheGivenIntent()
  {
    Intent intent = new Intent(activity, Audio54960.class);
    ActivityLauncher.launchIntent(activity, intent);
    // The same intent object is expected, not a copy.
    assertSame(intent, shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void fallbackChoosesANetworkForATaggedView() throws Exception
  {
    FrameLayout root = new FrameLayout(activity);
    View slot = new View(activity);
    // The tag is the text "0" because ViewFinder compares it with String.valueOf of priority 0; an
    // Integer tag would not match.
    slot.setTag("0");
    root.addView(slot);
    FallbackNetworkManager manager = new FallbackNetworkManager();
    // The index is reset first so the result does not depend on an earlier call.
    manager.resetFallbackIndex();
    manager.getNextFallbackNetwork(activity, root);

    // The private static field is read by reflection, and get(null) works because the field is
    // static.
    Field chosen = FallbackNetworkManager.class.getDeclaredField("networkSlotK");
    chosen.setAccessible(true);
    AdNetwork network = (AdNetwork) chosen.get(null);
    assertNotNull(network);
    // The chosen network must point back to this manager and be marked as a fallback.
    assertSame(manager, network.fallbackCallback);
    assertTrue(network.isFallback);
  }
}
