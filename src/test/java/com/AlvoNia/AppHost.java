/*
 * The constructor registers each bound service's binder with the shadow application, so
 * bindService connects at once to the same instance that service() returns. runUntil then stands
 * in for the system's main loop: it delivers started intents to onStartCommand, idles the main
 * looper and polls a condition. A test makes its AppHost before launching anything, and
 * broadcasts() picks out what the app has sent so far.
 */
package com.AlvoNia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of running the app under Robolectric, as Android would: one real instance a
 * service class, bound services connected to it, intents given to startService handed to it, and
 * media the MediaPlayer stand-in can play (each track lasts five seconds).
 */
final class AppHost
{
  final Application app = RuntimeEnvironment.getApplication();
  /**
   * There is one instance per service class, shared by binding and by started intents.
   */
  private final Map<Class<?>, Service> services = new HashMap<>();
  private final List<Intent> bindIntents = new ArrayList<>();
  /**
   * This counter gives start ids 1, 2, 3 and so on, in delivery order.
   */
  private int startId;

  AppHost()
  {
    // Every source reports a 5000 ms duration and no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    for (Class<? extends Service> bound : List.of(AudioService.class, AudioCacheService.class)) {
      Intent intent = new Intent(app, bound);
      bindIntents.add(intent);
      // The binder comes from the single instance's onBind, so every client that binds gets that
      // instance.
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service(bound).onBind(intent));
    }
    // Unbinding then does not report a disconnect, as on a device.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
  }

  @SuppressWarnings("unchecked")
  <T extends Service> T service(Class<T> type)
  {
    // The first request builds the service and runs its onCreate; later requests return the same
    // object.
    return (T) services.computeIfAbsent(type, key -> Robolectric.buildService(type).create().get());
  }

  /**
   * Hands on started intents and runs the main looper until done holds, for five seconds at most.
   */
  boolean runUntil(BooleanSupplier done) throws Exception
  {
    // The limit is in wall-clock time because downloads run on real threads; the 10 ms sleep gives
    // them time between rounds.
    long end = System.currentTimeMillis() + 5000;
    while (true) {
      // Every queued intent is drained each round, including ones sent during the previous idle.
      for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
        if (bindIntents.stream().anyMatch(intent::filterEquals)) {
          continue; // Robolectric also lists a bindService intent as started
        }
        // Intents must name their component, because the target class is taken from it.
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        service(type).onStartCommand(intent, 0, ++startId);
      }
      // Idling runs posted main-thread work, such as task results and receivers, before the
      // condition is checked.
      shadowOf(Looper.getMainLooper()).idle();
      if (done.getAsBoolean()) {
        return true;
      }
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(10);
    }
  }

  List<Intent> broadcasts(String action)
  {
    List<Intent> sent = new ArrayList<>();
    // The shadow keeps every broadcast sent since start, so the counts in tests add up across a
    // test.
    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
      if (action.equals(intent.getAction())) {
        sent.add(intent);
      }
    }
    return sent;
  }
}
