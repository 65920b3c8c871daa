/*
 * Base class for ad networks, and every answer defaults to no: canShow, canShowWithin and
 * canShowIn return false, isEnabled is false, and priority and retry count are 0. A subclass that
 * overrides nothing therefore never shows and counts as disabled. fallbackCallback and isFallback
 * are package fields that this class never sets itself.
 */
package com.AlvoNia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad network that the fallback manager can ask to show an ad. Unless a network says otherwise
 * it shows nothing, and the activity's lifecycle calls do nothing.
 */
public abstract class AdNetwork
{
  /** Told when this network, chosen as a fallback, cannot show. */
  FallbackCallback fallbackCallback;

  boolean isFallback;

  public boolean canShow(Activity activity)
  {
    return false;
  }

  public boolean canShowWithin(Activity activity, ViewGroup container, AdDisplayListener listener)
  {
    return false;
  }

  protected boolean canShowIn(Activity activity, View view)
  {
    return false;
  }

  protected int getPriority()
  {
    return 0;
  }

  protected int getRetryCount()
  {
    return 0;
  }

  protected boolean isEnabled()
  {
    return false;
  }

  public void onPause(Activity activity)
  {
  }

  public void onResume(Activity activity)
  {
  }

  public void onDestroy(Activity activity)
  {
  }
}
