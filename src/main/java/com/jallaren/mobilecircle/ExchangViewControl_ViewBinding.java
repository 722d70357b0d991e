package com.jallaren.mobilecircle;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnetor.control.GridViewEX;
import com.jallaren.R;
import com.miraria.control.FontedTextView;

/**
 * Unbinder that attaches the withdrawal page's views and its payout and exchange click handlers,
 * then detaches them.
 */
public class ExchangViewControl_ViewBinding implements Unbinder {
  private ExchangViewControl target;

  private View viewAlipay;

  private View viewWeichat;

  private View viewMagic;

  private View viewExchange;

  private View viewPay;

  public ExchangViewControl_ViewBinding(ExchangViewControl target) {
    this(target, target);
  }

  public ExchangViewControl_ViewBinding(final ExchangViewControl target, View source) {
    this.target = target;

    View view;
    target.gv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'gv'", GridViewEX.class);
    target.ivPay = Utils.findRequiredViewAsType(source, R.id.iv_pay, "field 'ivPay'", ImageView.class);
    target.tvAccountMoney = Utils.findRequiredViewAsType(source, R.id.tv_account_money, "field 'tvAccountMoney'", FontedTextView.class);
    target.tvNeedMoney = Utils.findRequiredViewAsType(source, R.id.tv_need_money, "field 'tvNeedMoney'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_weichat, "field 'tvWeichat' and method 'onViewClicked'");
    target.tvWeichat = Utils.castView(view, R.id.tv_weichat, "field 'tvWeichat'", FontedTextView.class);
    viewWeichat = click(target, view);
    view = Utils.findRequiredView(source, R.id.tv_alipay, "field 'tvAlipay' and method 'onViewClicked'");
    target.tvAlipay = Utils.castView(view, R.id.tv_alipay, "field 'tvAlipay'", FontedTextView.class);
    viewAlipay = click(target, view);
    view = Utils.findRequiredView(source, R.id.tv_magic, "field 'tvMagic' and method 'onViewClicked'");
    target.tvMagic = Utils.castView(view, R.id.tv_magic, "field 'tvMagic'", FontedTextView.class);
    viewMagic = click(target, view);
    target.tvPayAccount = Utils.findRequiredViewAsType(source, R.id.tv_pay_account, "field 'tvPayAccount'", FontedTextView.class);
    view = Utils.findRequiredView(source, R.id.rl_pay, "field 'rlPay' and method 'onViewClicked'");
    target.rlPay = Utils.castView(view, R.id.rl_pay, "field 'rlPay'", RelativeLayout.class);
    viewPay = click(target, view);
    target.tvPayDescription = Utils.findRequiredViewAsType(source, R.id.tv_pay_description, "field 'tvPayDescription'", FontedTextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.tv_exchange, "method 'onViewClicked'");
    viewExchange = click(target, view);
  }

  private static View click(final ExchangViewControl target, View view) {
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return view;
  }

  @Override
  public void unbind() {
    ExchangViewControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gv = null;
    target.ivPay = null;
    target.tvAccountMoney = null;
    target.tvNeedMoney = null;
    target.tvWeichat = null;
    target.tvAlipay = null;
    target.tvMagic = null;
    target.tvPayAccount = null;
    target.rlPay = null;
    target.tvPayDescription = null;
    target.line = null;

    viewWeichat.setOnClickListener(null);
    viewWeichat = null;
    viewAlipay.setOnClickListener(null);
    viewAlipay = null;
    viewMagic.setOnClickListener(null);
    viewMagic = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewExchange.setOnClickListener(null);
    viewExchange = null;
  }
}
