/*
 * The two calls an AdNetwork's fallbackCallback receives: reset the fallback index, or ask for the
 * next network for a view.
 */
package com.AlvoNia;

import android.app.Activity;
import android.view.View;

public interface FallbackCallback
{
  void resetFallbackIndex();

  void getNextFallbackNetwork(Activity activity, View parentView);
}
