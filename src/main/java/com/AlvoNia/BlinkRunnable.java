package com.AlvoNia;

final class BlinkRunnable
  implements Runnable
{
  final Audio54960 activity;
  
  BlinkRunnable(Audio54960 activity)
  {
    this.activity = activity;
  }
  
  /**
   * Each run flips visibility once. 4 is INVISIBLE, so the view keeps its layout space. It does
   * not reschedule itself.
   */
  public final void run()
  {
    if (activity.blinkView != null)
    {
      if (activity.blinkShowNext) {
        activity.blinkView.setVisibility(0);
      }
      else {
        activity.blinkView.setVisibility(4);
      }
      activity.blinkShowNext = (!activity.blinkShowNext);
    }
  }
}
