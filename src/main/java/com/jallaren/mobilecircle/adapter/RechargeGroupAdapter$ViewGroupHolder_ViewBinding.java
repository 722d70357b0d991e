/*
 * Fills the title, tip and content-area fields of a RechargeGroupAdapter.ViewGroupHolder from its
 * item view by resource id when ButterKnife.bind runs in that holder's constructor. Each lookup
 * throws if the view is missing or has the wrong class. unbind nulls every field and may run only
 * once; a second call throws.
 */
package com.jallaren.mobilecircle.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.miraria.control.FontedTextView;

public class RechargeGroupAdapter$ViewGroupHolder_ViewBinding implements Unbinder {
  private RechargeGroupAdapter.ViewGroupHolder target;

  public RechargeGroupAdapter$ViewGroupHolder_ViewBinding(RechargeGroupAdapter.ViewGroupHolder target,
      View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", FontedTextView.class);
    target.tv_title_tips = Utils.findRequiredViewAsType(source, R.id.tv_title_tips, "field 'tv_title_tips'", FontedTextView.class);
    target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
  }

  @Override
  public void unbind() {
    RechargeGroupAdapter.ViewGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_title_tips = null;
    target.ll_content = null;
  }
}
