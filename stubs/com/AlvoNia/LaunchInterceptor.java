/*
 * Stand-in for an ad SDK's launch hook (the real SDK is not rebuilt here): it shows nothing and
 * runs the launch action at once.
 */
package com.AlvoNia;

import android.app.Activity;

final class LaunchInterceptor
{
  static void prepare()
  {
  }

  static void run(Activity activity, Runnable action)
  {
    action.run();
  }
}
