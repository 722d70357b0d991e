/*
 * Connects RechargeMBWindow's annotated fields to views found under a source view, and routes
 * clicks on six views to the window's handlers; unbind undoes both. Every view is looked up with
 * Utils.findRequiredView or findRequiredViewAsType, which fail when an id is missing or the type
 * does not match, so the layout must contain all of them. Clickable views are kept in fields here
 * because unbind must remove their listeners after it clears the window's fields.
 */
package com.jallaren.mobilecircle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.jallaren.mobilecircle.view.BannerView;
import com.miraria.control.FontedTextView;

public class RechargeMBWindow_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; null marks the bindings as already cleared.
     */
    private RechargeMBWindow target;

    /**
     * Views that received click listeners here, kept only for unbind. linkPayTips and iv_close
     * have no field in the window, so these are the only references to them.
     */
    private View ivWeixinView;
    private View ivAlipayView;
    private View tvPaySureView;
    private View llGroupSureView;
    private View linkPayTipsView;
    private View ivCloseView;

    public RechargeMBWindow_ViewBinding(RechargeMBWindow target) {
        // Searches the window itself as the root, so with this form the views must be descendants
        // of the window.
        this(target, target);
    }

    public RechargeMBWindow_ViewBinding(final RechargeMBWindow target, View source) {
        this.target = target;

        target.rl_toast = Utils.findRequiredViewAsType(source, R.id.rl_toast, "field 'rl_toast'", RelativeLayout.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", BannerView.class);
        target.rlMe = Utils.findRequiredViewAsType(source, R.id.rl_me, "field 'rlMe'", RelativeLayout.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", FontedTextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.tvPayTips = Utils.findRequiredViewAsType(source, R.id.tv_pay_tips, "field 'tvPayTips'", FontedTextView.class);
        View view;
        // The message names both the field and the handler, so a missing iv_weixin is reported for
        // both uses.
        view = Utils.findRequiredView(source, R.id.iv_weixin, "field 'ivWeixin' and method 'onViewClicked'");
        target.ivWeixin = Utils.castView(view, R.id.iv_weixin, "field 'ivWeixin'", ImageView.class);
        ivWeixinView = view;
        // DebouncingOnClickListener ignores a click that follows the previous one too quickly, so
        // a fast double tap calls onViewClicked once, which matters for the pay button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_alipay, "field 'ivAlipay' and method 'onViewClicked'");
        target.ivAlipay = Utils.castView(view, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
        ivAlipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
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
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rlButtom = Utils.findRequiredViewAsType(source, R.id.rl_buttom, "field 'rlButtom'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_group_sure, "field 'll_group_sure' and method 'onViewClicked'");
        target.ll_group_sure = Utils.castView(view, R.id.ll_group_sure, "field 'll_group_sure'", LinearLayout.class);
        llGroupSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // linkPayTips binds no field, only the click route to clickLinkPayTips.
        view = Utils.findRequiredView(source, R.id.linkPayTips, "method 'clickLinkPayTips'");
        linkPayTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickLinkPayTips();
            }
        });
        // iv_close also has no field and shares onViewClicked with the other clickable views.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        RechargeMBWindow target = this.target;
        // A second unbind throws here instead of running again on the already-cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_toast = null;
        target.bannerView = null;
        target.rlMe = null;
        target.tvTips = null;
        target.recyclerview = null;
        target.tvPayTips = null;
        target.ivWeixin = null;
        target.ivAlipay = null;
        target.rlPay = null;
        target.tvMoneyTips = null;
        target.tvMoney = null;
        target.tvPaySure = null;
        target.rlButtom = null;
        target.ll_group_sure = null;

        // Removing the listeners stops these views from holding the anonymous listeners, which in
        // turn hold the window.
        ivWeixinView.setOnClickListener(null);
        ivWeixinView = null;
        ivAlipayView.setOnClickListener(null);
        ivAlipayView = null;
        tvPaySureView.setOnClickListener(null);
        tvPaySureView = null;
        llGroupSureView.setOnClickListener(null);
        llGroupSureView = null;
        linkPayTipsView.setOnClickListener(null);
        linkPayTipsView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}
