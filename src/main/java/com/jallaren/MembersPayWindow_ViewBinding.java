/*
 * Connects `MembersPayWindow` to its inflated layout using ButterKnife's runtime helpers. It fills
 * each `@BindView` field with its view and routes clicks to `onViewClicked` or `clickLinkPayTips`.
 * The clickable views are also kept in private fields so that `unbind` can detach their listeners
 * and clear every reference.
 */
package com.jallaren;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miraria.control.FontedTextView;

public class MembersPayWindow_ViewBinding implements Unbinder {
    private MembersPayWindow target;

    public MembersPayWindow_ViewBinding(MembersPayWindow target) {
        // Passing the window as its own source looks views up directly in the window's hierarchy.
        this(target, target);
    }

    public MembersPayWindow_ViewBinding(final MembersPayWindow target, View source) {
        this.target = target;

        // The `findRequired*` helpers throw when a view id is missing or has the wrong type. A
        // layout change that drops one of these ids therefore fails during binding instead of
        // leaving a null field.
        target.tvMembersType = Utils.findRequiredViewAsType(source, R.id.tv_members_name, "field 'tvMembersType'",
                FontedTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_coinpay, "field 'ivCoinpay' and method 'onViewClicked'");
        target.ivCoinpay = Utils.castView(view, R.id.iv_coinpay, "field 'ivCoinpay'", ImageView.class);
        // Kept so that `unbind` can remove this listener later. The other clickable views are kept
        // for the same reason.
        coinpayView = view;
        // The debouncing listener drops repeat clicks that arrive before the first one has been
        // handled, which guards the pay buttons against double taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_alipay, "field 'ivAlipay' and method 'onViewClicked'");
        target.ivAlipay = Utils.castView(view, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
        alipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_weixin, "field 'ivWeixin' and method 'onViewClicked'");
        target.ivWeixin = Utils.castView(view, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
        weixinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", FontedTextView.class);
        target.rlMe = Utils.findRequiredViewAsType(source, R.id.rl_me, "field 'rlMe'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv, "field 'iv' and method 'onViewClicked'");
        target.iv = Utils.castView(view, R.id.iv, "field 'iv'", ImageView.class);
        ivView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The pay-tips link has no field on the window. Only its click handler is bound, so it is
        // tracked here alone.
        view = Utils.findRequiredView(source, R.id.linkPayTips, "method 'clickLinkPayTips'");
        linkPayTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLinkPayTips();
            }
        });
        // The confirm button shares `onViewClicked` with the payment icons and the banner. The
        // switch on the view id tells them apart.
        view = Utils.findRequiredView(source, R.id.tv_pay_sure, "method 'onViewClicked'");
        paySureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    private View coinpayView;

    private View alipayView;

    private View weixinView;

    private View ivView;

    private View linkPayTipsView;

    private View paySureView;


    @Override
    public void unbind() {
        MembersPayWindow target = this.target;
        // A second `unbind` call throws. After the first call the window's view fields are null,
        // and touching them would fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMembersType = null;
        target.ivCoinpay = null;
        target.ivAlipay = null;
        target.ivWeixin = null;
        target.tvMoney = null;
        target.rlMe = null;
        target.iv = null;

        // Clearing each listener removes the last reference from these views back to the window.
        coinpayView.setOnClickListener(null);
        coinpayView = null;
        alipayView.setOnClickListener(null);
        alipayView = null;
        weixinView.setOnClickListener(null);
        weixinView = null;
        ivView.setOnClickListener(null);
        ivView = null;
        linkPayTipsView.setOnClickListener(null);
        linkPayTipsView = null;
        paySureView.setOnClickListener(null);
        paySureView = null;
    }
}
