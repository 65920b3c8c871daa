/*
 * A Runnable that starts the given intent from the given activity when run, so the start can be
 * posted and run later.
 */
package com.AlvoNia;

import android.app.Activity;
import android.content.Intent;

final class ActivityStartAction
  implements Runnable
{
  private final Activity activity;
  private final Intent intent;

  ActivityStartAction(Activity activity, Intent intent)
  {
    this.activity = activity;
    this.intent = intent;
  }

  @Override
  public final void run()
  {
    activity.startActivity(intent);
  }
}
