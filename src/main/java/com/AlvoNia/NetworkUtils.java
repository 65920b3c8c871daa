/*
 * Answers whether the device is online, using a context saved by init; until init runs,
 * isConnected always returns false.
 */
package com.AlvoNia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtils
{
  private static Context appContext;

  static void init(Context context)
  {
    // Keeping the application context rather than the caller's lets the static field hold no
    // activity.
    appContext = context.getApplicationContext();
  }

  /**
   * True when the active network is connected. Without a context (init not called yet) there is no
   * network to ask, so it is false.
   */
  static boolean isConnected()
  {
    if (appContext == null) {
      return false;
    }
    ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager and no active network both count as offline.
    NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
    return (info != null) && info.isConnected();
  }
}
