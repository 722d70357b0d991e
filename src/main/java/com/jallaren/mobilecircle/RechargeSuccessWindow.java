/*
 * Shows a recharge-success screen. The layout is inflated into the window, ButterKnife binds its
 * text views and two click targets, and every text size is scaled through Setting.RatioFont, both
 * at creation and on each resize. The close label closes the window. The share label shares a
 * processed help-page address to WeChat Moments, and the share callback adds coins for the
 * new_CircleOfFriends key when MobileCircleDataHelper.isCompleteToday returns true for it.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.wechat.moments.WechatMoments;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.miraria.control.FontedTextView;

public class RechargeSuccessWindow extends SuperWindow {
    @BindView(R.id.tv_common_title)
    FontedTextView tvCommonTitle;
    @BindView(R.id.tv_recharge_close)
    FontedTextView tvRechargeClose;
    @BindView(R.id.tv_coins)
    FontedTextView tvCoins;
    @BindView(R.id.tv_share_friend)
    FontedTextView tvShareFriend;
    @BindView(R.id.tv_coins_des)
    FontedTextView tvCoinsDes;
    @BindView(R.id.tv_share)
    FontedTextView tvShare;
    private Context context;
    private View mRootView;
    private AbsoluteLayout.LayoutParams lp;

    public RechargeSuccessWindow(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.lp = lp;
        setLayoutParams(lp);
        // initView inflates and binds the views; adjustView, called from inside it, sets only font
        // sizes and does not read lp.
        initView();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        this.lp = lp;
        this.rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        // Re-running adjustView reapplies the scaled text sizes after the resize.
        adjustView();
    }


    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
    }

    private void initView() {
        mRootView = View.inflate(context, R.layout.recharge_success, null);
        this.addView(mRootView);
        // Binding must come before adjustView, which dereferences all six text views.
        ButterKnife.bind(this, mRootView);
        adjustView();
    }

    private void adjustView() {
        // Each view gets its own base size passed through Setting.RatioFont, from 30 for the title
        // down to 11 for the coin line.
        tvCommonTitle.setTextSize(Setting.RatioFont(30));
        tvRechargeClose.setTextSize(Setting.RatioFont(16));
        tvCoins.setTextSize(Setting.RatioFont(11));
        tvShareFriend.setTextSize(Setting.RatioFont(16));
        tvCoinsDes.setTextSize(Setting.RatioFont(14));
        tvShare.setTextSize(Setting.RatioFont(16));
    }

    @OnClick({R.id.tv_recharge_close,  R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_recharge_close:
                Close();
                break;
            case R.id.tv_share:
                // The share targets WechatMoments only, and the address goes through
                // Execute.processUrl first.
                MobileCircleTools.showShare(context, Execute.processUrl(context, "http://www.share-help.example/api/makemoney/help/index.aspx"),
                        context.getString(R.string.share_teacher_title), context.getString(R.string.share_teacher_text), WechatMoments.NAME, new CallBack() {
                            @Override
                            public void callBack(Object obj) {
                                // Coins are requested only when isCompleteToday returns true for
                                // this key; the callback's argument is not read.
                                if (MobileCircleDataHelper.isCompleteToday(context, "new_CircleOfFriends")) {
                                    MobileCircleDataHelper.addCoins(context, Setting.getUserInfo(context).UserName, "new_CircleOfFriends");
                                }
                            }
                        });
                break;
        }
    }

}
