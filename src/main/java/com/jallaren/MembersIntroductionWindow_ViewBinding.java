/*
 * Connects MembersIntroductionWindow's annotated fields and click handlers to views found in the
 * inflated layout, and undoes that on unbind. The constructor looks up each required view by id
 * and casts it to its field's type. For the five clickable views and the pay-tips link it installs
 * a debouncing listener that calls onViewClicked or clickLinkPayTips on the window. Views that
 * receive listeners are also kept in fields, so unbind can detach them.
 */
package com.jallaren;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miraria.control.FontedTextView;

/**
 * Implements Unbinder so the window's view references and listeners can be released through
 * unbind.
 */
public class MembersIntroductionWindow_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind clears it and uses that null to reject a second call.
   */
  private MembersIntroductionWindow target;

  /**
   * Each of the six view fields holds a view that received a click listener and is kept only so
   * unbind can detach that listener.
   */
  private View view2131296778;

  private View view2131296800;

  private View view2131296882;

  private View view2131298445;

  private View view2131296935;

  private View view2131298616;

  /**
   * This form searches for views under the window itself as the root.
   */
  public MembersIntroductionWindow_ViewBinding(MembersIntroductionWindow target) {
    this(target, target);
  }

  public MembersIntroductionWindow_ViewBinding(final MembersIntroductionWindow target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field description when an id is missing or the
    // view has a different type, so a layout that drops any of these ids fails at bind time.
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", FontedTextView.class);
    target.tvIntroduceSpeed = Utils.findRequiredViewAsType(source, R.id.tv_introduce_speed, "field 'tvIntroduceSpeed'", FontedTextView.class);
    target.tvFunction = Utils.findRequiredViewAsType(source, R.id.tv_function, "field 'tvFunction'", FontedTextView.class);
    target.tvIntroduceFunction = Utils.findRequiredViewAsType(source, R.id.tv_introduce_function, "field 'tvIntroduceFunction'", FontedTextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", FontedTextView.class);
    target.tvIntroduceDiscount = Utils.findRequiredViewAsType(source, R.id.tv_introduce_discount, "field 'tvIntroduceDiscount'", FontedTextView.class);
    target.tvUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_upgrade, "field 'tvUpgrade'", FontedTextView.class);
    target.tvIntroduceUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_introduce_upgrade, "field 'tvIntroduceUpgrade'", FontedTextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", FontedTextView.class);
    target.tvIntroduceSign = Utils.findRequiredViewAsType(source, R.id.tv_introduce_sign, "field 'tvIntroduceSign'", FontedTextView.class);
    target.tvSpecial = Utils.findRequiredViewAsType(source, R.id.tv_special, "field 'tvSpecial'", FontedTextView.class);
    target.tvIntroduceSpecial = Utils.findRequiredViewAsType(source, R.id.tv_introduce_special, "field 'tvIntroduceSpecial'", FontedTextView.class);
    target.tvMembersType = Utils.findRequiredViewAsType(source, R.id.tv_members_type, "field 'tvMembersType'", FontedTextView.class);
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'tvMember'", FontedTextView.class);
    // Clickable views are found as plain views, cast for their field, remembered for unbind and
    // given a listener. All five route to onViewClicked, which switches on the view id.
    view = Utils.findRequiredView(source, R.id.iv_coinpay, "field 'ivCoinpay' and method 'onViewClicked'");
    target.ivCoinpay = Utils.castView(view, R.id.iv_coinpay, "field 'ivCoinpay'", ImageView.class);
    view2131296800 = view;
    // DebouncingOnClickListener ignores clicks that arrive before its re-enable step runs on the
    // main thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alipay, "field 'ivAlipay' and method 'onViewClicked'");
    target.ivAlipay = Utils.castView(view, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    view2131296778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_weixin, "field 'ivWeixin' and method 'onViewClicked'");
    target.ivWeixin = Utils.castView(view, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
    view2131296882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_sure, "field 'tv_pay_sure' and method 'onViewClicked'");
    target.tv_pay_sure = Utils.castView(view, R.id.tv_pay_sure, "field 'tv_pay_sure'", FontedTextView.class);
    view2131298445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_video_sure, "field 'tv_video_sure' and method 'onViewClicked'");
    target.tv_video_sure = Utils.castView(view, R.id.tv_video_sure, "field 'tv_video_sure'", FontedTextView.class);
    view2131298616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pay-tips link has no field, only a remembered view and a listener that calls
    // clickLinkPayTips.
    view = Utils.findRequiredView(source, R.id.linkPayTips, "method 'clickLinkPayTips'");
    view2131296935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLinkPayTips();
      }
    });
  }

  @Override
  public void unbind() {
    MembersIntroductionWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSpeed = null;
    target.tvIntroduceSpeed = null;
    target.tvFunction = null;
    target.tvIntroduceFunction = null;
    target.tvDiscount = null;
    target.tvIntroduceDiscount = null;
    target.tvUpgrade = null;
    target.tvIntroduceUpgrade = null;
    target.tvSign = null;
    target.tvIntroduceSign = null;
    target.tvSpecial = null;
    target.tvIntroduceSpecial = null;
    target.tvMembersType = null;
    target.tvMember = null;
    target.ivCoinpay = null;
    target.ivAlipay = null;
    target.ivWeixin = null;
    target.tvMoney = null;
    target.tv_pay_sure = null;
    target.tv_video_sure = null;

    // Each listener is removed before its view field is nulled, because once the field is null the
    // view can no longer be reached here.
    view2131296800.setOnClickListener(null);
    view2131296800 = null;
    view2131296778.setOnClickListener(null);
    view2131296778 = null;
    view2131296882.setOnClickListener(null);
    view2131296882 = null;
    view2131298445.setOnClickListener(null);
    view2131298445 = null;
    view2131298616.setOnClickListener(null);
    view2131298616 = null;
    view2131296935.setOnClickListener(null);
    view2131296935 = null;
  }
}
