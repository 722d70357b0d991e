/*
 * Finds rl_add in the activity's window, or in a given root view, and stores it in the activity's
 * rlAdd field; unbind clears that field once.
 */
package com.jallaren.task;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallaren.R;

public class FullScreenAdActivity_ViewBinding implements Unbinder {
  private FullScreenAdActivity target;

  public FullScreenAdActivity_ViewBinding(FullScreenAdActivity target) {
    // Uses the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FullScreenAdActivity_ViewBinding(FullScreenAdActivity target, View source) {
    this.target = target;

    target.rlAdd = Utils.findRequiredViewAsType(source, R.id.rl_add, "field 'rlAdd'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FullScreenAdActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAdd = null;
  }
}
