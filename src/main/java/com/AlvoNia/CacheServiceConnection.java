/*
 * Binds the activity to its audio cache service. On connect it stores the service, sets the bound
 * flag and requests a load of Audio54960_cache.dat; on disconnect it clears the flag and calls
 * clearCacheService.
 */
package com.AlvoNia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection
  implements ServiceConnection
{
  final Audio54960 activity;
  
  CacheServiceConnection(Audio54960 activity)
  {
    this.activity = activity;
  }
  
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    activity.cacheService = ((AudioCacheService)((ServiceBinder)binder).getService());
    activity.cacheServiceBound = true;
    activity.cacheService.requestLoad("Audio54960_cache.dat");
    Audio54960.getPlaybackMode();
  }
  
  public final void onServiceDisconnected(ComponentName name)
  {
    activity.cacheServiceBound = false;
    activity.clearCacheService();
    Audio54960.getPlaybackMode();
  }
}
