/*
 * An AdNetwork that never shows anything: it reports itself disabled, refuses every canShow
 * variant, and gives 0 for priority and retries. FallbackNetworkManager's slot R is declared with
 * this type.
 */
package com.AlvoNia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledBannerNetwork
  extends AdNetwork
{
  @Override
  public final boolean canShow(Activity activity)
  {
    return false;
  }
  
  @Override
  public final boolean canShowWithin(Activity activity, ViewGroup container, AdDisplayListener listener)
  {
    return false;
  }
  
  @Override
  protected final boolean canShowIn(Activity activity, View view)
  {
    return false;
  }
  
  @Override
  protected final int getPriority()
  {
    return 0;
  }
  
  @Override
  protected final int getRetryCount()
  {
    return 0;
  }
  
  @Override
  protected final boolean isEnabled()
  {
    return false;
  }
}
