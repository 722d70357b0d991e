/*
 * Looks up five views by ID in the IntegralActivity window, or in a given root, and assigns them
 * to the activity's fields, failing when a required view is absent; unbind nulls all five, once.
 */
package com.jallaren.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallaren.R;

public class IntegralActivity_ViewBinding implements Unbinder {
  private IntegralActivity target;

  public IntegralActivity_ViewBinding(IntegralActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IntegralActivity_ViewBinding(IntegralActivity target, View source) {
    this.target = target;

    target.ll_webcontent = Utils.findRequiredViewAsType(source, R.id.ll_webcontent, "field 'll_webcontent'", LinearLayout.class);
    // notify_view and ll_Share are bound as plain View, without a type cast.
    target.notify_view = Utils.findRequiredView(source, R.id.notify_view, "field 'notify_view'");
    target.ll_Share = Utils.findRequiredView(source, R.id.ll_Share, "field 'll_Share'");
    target.notify_view_text = Utils.findRequiredViewAsType(source, R.id.notify_view_text, "field 'notify_view_text'", TextView.class);
    // The field name differs from the resource ID it reads, so renaming either one needs this
    // lookup and the layout kept in step.
    target.ll_fail_loading = Utils.findRequiredViewAsType(source, R.id.ll_fail_laoding, "field 'll_fail_loading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IntegralActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_webcontent = null;
    target.notify_view = null;
    target.ll_Share = null;
    target.notify_view_text = null;
    target.ll_fail_loading = null;
  }
}
