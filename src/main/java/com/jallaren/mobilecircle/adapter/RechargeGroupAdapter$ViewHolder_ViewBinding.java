/*
 * Looks up the six views of a RechargeGroupAdapter.ViewHolder in its item view by resource id and
 * stores them in the holder's fields when ButterKnife.bind runs in that holder's constructor. Each
 * lookup throws if the id is absent or the view has another class, so the recharge_item layout
 * must supply all six ids with matching classes. unbind may run once; it drops the target first,
 * then nulls every field.
 */
package com.jallaren.mobilecircle.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.miraria.control.FontedTextView;

public class RechargeGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RechargeGroupAdapter.ViewHolder target;

  public RechargeGroupAdapter$ViewHolder_ViewBinding(RechargeGroupAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", FontedTextView.class);
    target.tv_title_tips = Utils.findRequiredViewAsType(source, R.id.tv_title_tips, "field 'tv_title_tips'", FontedTextView.class);
    // Here ll_content must be a LinearLayout, while the group holder's binding accepts any View
    // for the same id.
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", FontedTextView.class);
    target.tv_old_money = Utils.findRequiredViewAsType(source, R.id.tv_old_money, "field 'tv_old_money'", FontedTextView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RechargeGroupAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_title_tips = null;
    target.ll_content = null;
    target.tv_money = null;
    target.tv_old_money = null;
    target.rl_content = null;
  }
}
