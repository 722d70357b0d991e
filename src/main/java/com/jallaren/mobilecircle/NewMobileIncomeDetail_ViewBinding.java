/*
 * Binds the window's four summary text views and the recharge view by resource id, and routes
 * recharge clicks to onViewClicked through a debouncing listener. unbind clears those fields and
 * the click listener, and it works only once: a second call throws IllegalStateException.
 */
package com.jallaren.mobilecircle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jallaren.R;
import com.miraria.control.FontedTextView;

public class NewMobileIncomeDetail_ViewBinding implements Unbinder {
    private NewMobileIncomeDetail target;

    private View tvRechargeView;

    public NewMobileIncomeDetail_ViewBinding(NewMobileIncomeDetail target) {
        // Uses the window itself as the view root.
        this(target, target);
    }

    public NewMobileIncomeDetail_ViewBinding(final NewMobileIncomeDetail target, View source) {
        this.target = target;

        target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", FontedTextView.class);
        target.tvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tvPay'", FontedTextView.class);
        target.tvCurrentMoney = Utils.findRequiredViewAsType(source, R.id.tv_current_money, "field 'tvCurrentMoney'", FontedTextView.class);
        target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", FontedTextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_recharge, "field 'tvRecharge' and method 'onViewClicked'");
        target.tvRecharge = Utils.castView(view, R.id.tv_recharge, "field 'tvRecharge'", FontedTextView.class);
        // The recharge view is kept so unbind can remove its click listener.
        tvRechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        NewMobileIncomeDetail target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target marks the binding as released, which the check above relies on.
        this.target = null;

        target.tvCurrent = null;
        target.tvPay = null;
        target.tvCurrentMoney = null;
        target.tvPayMoney = null;
        target.tvRecharge = null;

        tvRechargeView.setOnClickListener(null);
        tvRechargeView = null;
    }
}
