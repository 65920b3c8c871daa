/*
 * Runnable that starts an animation on a view, unless the view is GONE, the animation is null or
 * the view has already been collected.
 */
package com.AlvoNia;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter
  implements Runnable
{
  /**
   * Held weakly, so a queued runnable does not keep the view alive.
   */
  private final WeakReference<View> viewRef;
  private final Animation animation;
  
  public AnimationStarter(View view, Animation animation)
  {
    viewRef = new WeakReference<View>(view);
    this.animation = animation;
  }
  
  public final void run()
  {
    View view = viewRef.get();
    if ((view == null) || (animation == null)) {
      return;
    }
    // Gone views are not animated.
    if (view.getVisibility() != View.GONE) {
      view.startAnimation(animation);
    }
  }
}
