/*
 * Links each annotated field of CommitGroupMBWindow to its view in the layout and sends clicks on
 * the WeChat, Alipay and confirm views to onViewClicked. The two-argument constructor does the
 * lookups in the given root view, which is how ButterKnife.bind(this, mRootView) reaches it.
 * unbind reverses all of this: it nulls the fields, detaches the click listeners and forgets the
 * target.
 */
package com.jallaren.mobilecircle;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.miraria.control.FontedTextView;

public class CommitGroupMBWindow_ViewBinding implements Unbinder {
  private CommitGroupMBWindow target;

  /**
   * Click views are kept apart from the target's fields so unbind can still detach their listeners
   * after those fields are nulled.
   */
  private View ivWeixinView;
  private View ivAlipayView;
  private View tvPaySureView;

  /**
   * Uses the window itself as the root for the view lookups.
   */
  public CommitGroupMBWindow_ViewBinding(CommitGroupMBWindow target) {
    this(target, target);
  }

  public CommitGroupMBWindow_ViewBinding(final CommitGroupMBWindow target, View source) {
    this.target = target;

    // findRequired* fails with the quoted field name when the layout lacks the id or the view has
    // the wrong type.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tvPayTips = Utils.findRequiredViewAsType(source, R.id.tv_pay_tips, "field 'tvPayTips'", FontedTextView.class);
    // One temporary reused for each clickable view: it is looked up once, then cast into its field
    // and wired to a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_weixin, "field 'ivWeixin' and method 'onViewClicked'");
    target.ivWeixin = Utils.castView(view, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    ivWeixinView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables
    // it, so a quick double tap on confirm starts only one payment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alipay, "field 'ivAlipay' and method 'onViewClicked'");
    target.ivAlipay = Utils.castView(view, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    ivAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlPay = Utils.findRequiredViewAsType(source, R.id.rl_pay, "field 'rlPay'", RelativeLayout.class);
    target.tvMoneyTips = Utils.findRequiredViewAsType(source, R.id.tv_money_tips, "field 'tvMoneyTips'", FontedTextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_sure, "field 'tvPaySure' and method 'onViewClicked'");
    target.tvPaySure = Utils.castView(view, R.id.tv_pay_sure, "field 'tvPaySure'", FontedTextView.class);
    tvPaySureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_top_mobi_tips = Utils.findRequiredViewAsType(source, R.id.tv_top_mobi_tips, "field 'tv_top_mobi_tips'", FontedTextView.class);
    target.tv_top_group_tips = Utils.findRequiredViewAsType(source, R.id.tv_top_group_tips, "field 'tv_top_group_tips'", FontedTextView.class);
    target.tv_top_group_success_tips = Utils.findRequiredViewAsType(source, R.id.tv_top_group_success_tips, "field 'tv_top_group_success_tips'", FontedTextView.class);
    target.rlButtom = Utils.findRequiredViewAsType(source, R.id.rl_buttom, "field 'rlButtom'", RelativeLayout.class);
  }

  /**
   * A second call throws because target is cleared on the first, making repeated unbinding an
   * error.
   */
  @Override
  public void unbind() {
    CommitGroupMBWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.tvPayTips = null;
    target.ivWeixin = null;
    target.ivAlipay = null;
    target.rlPay = null;
    target.tvMoneyTips = null;
    target.tvMoney = null;
    target.tvPaySure = null;
    target.tv_top_mobi_tips = null;
    target.tv_top_group_tips = null;
    target.tv_top_group_success_tips = null;
    target.rlButtom = null;

    // Removing the listeners stops a later click from reaching the unbound window.
    ivWeixinView.setOnClickListener(null);
    ivWeixinView = null;
    ivAlipayView.setOnClickListener(null);
    ivAlipayView = null;
    tvPaySureView.setOnClickListener(null);
    tvPaySureView = null;
  }
}
