package com.AlvoNia;

import android.view.View;

final class BlinkRunnable
  implements Runnable
{
  final Audio54960 activity;
  
  BlinkRunnable(Audio54960 activity)
  {
    this.activity = activity;
  }
  
  /**
   * Each run flips visibility once. A hidden view is INVISIBLE, so it keeps its layout space. It
   * does not reschedule itself.
   */
  public final void run()
  {
    if (activity.blinkView != null)
    {
      if (activity.blinkShowNext) {
        activity.blinkView.setVisibility(View.VISIBLE);
      }
      else {
        activity.blinkView.setVisibility(View.INVISIBLE);
      }
      activity.blinkShowNext = (!activity.blinkShowNext);
    }
  }
}
