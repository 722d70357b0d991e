/*
 * Connects a RechargeSuccessWindow to the views of its layout. The constructor looks up six
 * required views by id into the window's fields, casting each to FontedTextView, and gives the
 * close and share views click handlers that both call the window's onViewClicked with the clicked
 * view. unbind undoes this work and may run only once per binding.
 */
package com.jallaren.mobilecircle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.miraria.control.FontedTextView;

public class RechargeSuccessWindow_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null is how unbind detects a second call.
   */
  private RechargeSuccessWindow target;

  /**
   * Kept apart from the window's own fields so unbind can still detach the listener after those
   * fields are nulled.
   */
  private View viewRechargeClose;

  private View viewShare;

  public RechargeSuccessWindow_ViewBinding(RechargeSuccessWindow target) {
    // Uses the window itself as the view root, so every bound id must lie inside its own
    // hierarchy.
    this(target, target);
  }

  public RechargeSuccessWindow_ViewBinding(final RechargeSuccessWindow target, View source) {
    this.target = target;

    View view;
    target.tvCommonTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvCommonTitle'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_recharge_close, "field 'tvRechargeClose' and method 'onViewClicked'");
    target.tvRechargeClose = Utils.castView(view, R.id.tv_recharge_close, "field 'tvRechargeClose'", FontedTextView.class);
    viewRechargeClose = view;
    // One handler serves both clickable views, so onViewClicked has to tell close from share by
    // the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCoins = Utils.findRequiredViewAsType(source, R.id.tv_coins, "field 'tvCoins'", FontedTextView.class);
    target.tvShareFriend = Utils.findRequiredViewAsType(source, R.id.tv_share_friend, "field 'tvShareFriend'", FontedTextView.class);
    target.tvCoinsDes = Utils.findRequiredViewAsType(source, R.id.tv_coins_des, "field 'tvCoinsDes'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onViewClicked'");
    target.tvShare = Utils.castView(view, R.id.tv_share, "field 'tvShare'", FontedTextView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RechargeSuccessWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released so any later unbind throws instead of touching them
    // again.
    this.target = null;

    target.tvCommonTitle = null;
    target.tvRechargeClose = null;
    target.tvCoins = null;
    target.tvShareFriend = null;
    target.tvCoinsDes = null;
    target.tvShare = null;

    viewRechargeClose.setOnClickListener(null);
    viewRechargeClose = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
