/*
 * Connects NewGroupSaleWindow's tabview field to the view with id tabview in a source view.
 * Utils.findRequiredViewAsType fails if that view is missing or is not a CommonTabScrollView.
 * unbind clears both the field and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.jallaren.mobilecircle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.jallaren.mobilecircle.view.CommonTabScrollView;

public class NewGroupSaleWindow_ViewBinding implements Unbinder {
  private NewGroupSaleWindow target;

  /**
   * Uses the window itself as the view to search.
   */
  public NewGroupSaleWindow_ViewBinding(NewGroupSaleWindow target) {
    this(target, target);
  }

  public NewGroupSaleWindow_ViewBinding(NewGroupSaleWindow target, View source) {
    this.target = target;

    target.tabview = Utils.findRequiredViewAsType(source, R.id.tabview, "field 'tabview'", CommonTabScrollView.class);
  }

  @Override
  public void unbind() {
    NewGroupSaleWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabview = null;
  }
}
