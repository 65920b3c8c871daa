package com.AlvoNia;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly so a queued start does not keep it alive. If the view has been collected,
 * run does nothing.
 */
final class AnimationStarter
  implements Runnable
{
  private final WeakReference viewRef;
  private final Animation animation;
  
  public AnimationStarter(View paramView, Animation paramAnimation)
  {
    viewRef = new WeakReference(paramView);
    animation = paramAnimation;
  }
  
  public final void run()
  {
    View localView = (View)viewRef.get();
    Animation localAnimation = animation;
    if ((localView == null) || (localAnimation == null)) {
      return;
    }
    // 8 is View.GONE, so gone views are not animated.
    if (localView.getVisibility() != 8) {
      localView.startAnimation(localAnimation);
    }
  }
}
