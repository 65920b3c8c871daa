package com.AlvoNia;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Internal activity launch helper.
 */
public final class ActivityLauncher {

  /**
   * Launches an activity from given activity.
   */
  public static void launchIntent(final Activity fromActivity, final Intent launchIntent) {
    LaunchInterceptor.prepare();
    LaunchInterceptor.run(fromActivity, new ActivityStartAction(fromActivity, launchIntent));
  }

  /**
   * Launches an activity or executes intent by given class name.
   */
  public static void launchByClassName(final Activity fromActivity, String activityClassName, String activityType) {

    // Concatenate app prefix to get full class name
    activityClassName = fromActivity.getPackageName() + "." + activityClassName;

    try {
      // The name is resolved relative to the app package, so "Foo" means "<package>.Foo". An
      // unknown name ends quietly in the ClassNotFoundException handler.
      final Class<?> activityClass = Class.forName(activityClassName);

      // Launch Activity intent
      if (Activity.class.isAssignableFrom(activityClass)) {
        Intent launchIntent = new Intent(fromActivity, activityClass);
        // If the target is already in the task, CLEAR_TOP finishes the activities above it instead
        // of stacking a second copy.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent(fromActivity, launchIntent);

        // Invoke runIntent on a new instance
      } else {
        // A non-activity class needs an accessible no-argument constructor; otherwise the
        // exception is caught and nothing runs.
        final Object runnableObject = activityClass.newInstance();
        for (Method method : activityClass.getDeclaredMethods()) {
          if (method.getName().equals("runIntent")) {
            try {
              // Every declared method named runIntent is called with the activity, so each must
              // take one Activity argument. An exception thrown inside one is skipped and the loop
              // goes on.
              method.invoke(runnableObject, fromActivity);
            } catch (InvocationTargetException e) {
              continue;
            }
          }
        }
      }

    } catch (ClassNotFoundException e) {
    } catch (InstantiationException e) {
    } catch (IllegalAccessException e) {
    }
  }
}
