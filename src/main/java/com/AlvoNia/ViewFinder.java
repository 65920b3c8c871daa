/*
 * Finds a view whose tag equals the priority written as text, such as "0" for 0.
 */
package com.AlvoNia;

import android.view.View;

final class ViewFinder
{
  /**
   * The view under root (root included) whose tag is the priority, as text; null if none.
   */
  static View find(View root, int priority)
  {
    return root.findViewWithTag(String.valueOf(priority));
  }
}
