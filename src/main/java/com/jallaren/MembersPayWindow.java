/*
 * Shows a membership purchase panel: an optional banner image, the price, and a choice of paying
 * with in-app coins, Alipay or WeChat Pay. The constructor registers the window with EventBus and
 * builds the views. After that, clicks on the payment icons change `payType` and the price text,
 * and the confirm button dispatches on `payType`. A coin purchase posts to the server in
 * `payByMobi` and closes the window when the reply reports success. Alipay and WeChat hand off to
 * their managers, and the window closes only when a "RERESHUSERINFO_SUCCESS" event arrives in
 * `message`. `FireCloseWindows` releases the EventBus registration and the embedded `CommenInfo`
 * view.
 */
package com.jallaren;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.CommenInfo;
import com.jallaren.mobilecircle.GiftsExchangViewControl;
import com.jallaren.mobilecircle.InvitationApprenticeViewControl;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.entity.RechargeInfo;
import com.jallaren.mobilecircle.entity.VipPriceList;
import com.jallaren.mobilecircle.tool.AlipayManager;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.WechatManager;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.MobileTool.EventBusAction;
import com.jallaren.newmobiletool.AppUtils;
import com.garnetor.mobiletool.Execute;
import com.jallaren.task.Constant;
import com.miraria.control.FontedTextView;
import com.garnetor.mobiletool.NetworkUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MembersPayWindow extends SuperWindow {
    private Context context;
    private AbsoluteLayout.LayoutParams lp;
    @BindView(R.id.tv_members_name)
    FontedTextView tvMembersType;
    @BindView(R.id.iv_coinpay)
    ImageView ivCoinpay;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.tv_money)
    FontedTextView tvMoney;
    @BindView(R.id.rl_me)
    RelativeLayout rlMe;
    @BindView(R.id.iv)
    ImageView iv;
    private View mRootView;
    /**
     * Selected payment method: 0 is coins, 1 is Alipay, 2 is WeChat Pay. `initView` overwrites
     * this default before any click can happen.
     */
    private int payType = 1;
    /**
     * Created in `initView` and embedded in `rlMe`. It is destroyed and cleared in
     * `FireCloseWindows`, so it lives exactly as long as the open window.
     */
    private CommenInfo commenInfo;
    private VipPriceList.MemberPriceListBean memberPriceListBean;
    private RechargeInfo.Banner banner;

    public MembersPayWindow(Context context, AbsoluteLayout.LayoutParams lp, VipPriceList.MemberPriceListBean memberPriceListBean, RechargeInfo.Banner banner) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.memberPriceListBean = memberPriceListBean;
        this.banner = banner;
        // Registering before `initView` means a success event can close the window as soon as it
        // exists. The matching unregister happens only in `FireCloseWindows`.
        EventBus.getDefault().register(this);
        setLayoutParams(lp);
        initView();

    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        this.lp = lp;
        // Keeps the stored window rectangle in step with the new layout params, then stretches the
        // root view to fill the window from its own origin.
        rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    }


    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // The guard and the null-out of `commenInfo` make a second close call do nothing rather
        // than repeat the teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (commenInfo != null) {
            commenInfo.onDestroy();
            commenInfo = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String action) {
        // Only this exact action string closes the window. The Alipay and WeChat paths set
        // `EventBusAction.Current_Action` to "RERESHUSERINFO" before handing off, and this event
        // is how their completion reaches the window.
        if ("RERESHUSERINFO_SUCCESS".equals(action)) {
            Close();
        }
    }

    private void initView() {
        mRootView = View.inflate(context, R.layout.activity_members_pay, null);
        addView(mRootView);
        // The binding must follow inflation and `addView`. Until it runs, every `@BindView` field
        // is null, so the banner and price code below depends on this order.
        ButterKnife.bind(this, mRootView);
        if (banner != null) {
            Glide.with(context).load(banner.getIconurl())
                    .placeholder(R.color.color_eb).into(iv);
            // The banner height is scaled from the window width at a 720:286 ratio using integer
            // division. For example, a width of 720 gives 286 and a width of 1080 gives 429.
            Execute.setLayoutParams(iv, lp.width, lp.width * 286 / 720);
        }
        commenInfo = new CommenInfo(context);
        rlMe.addView(commenInfo.getView());
        tvMembersType.setText(context.getString(R.string.gold_members_name) + context.getResources().getString(R.string.active_windows));
        tvMoney.setText("￥" + memberPriceListBean.getPrice());
        // With WeChat Pay disabled, its icon is removed from the layout and Alipay becomes the
        // preselected method. Otherwise WeChat is preselected. Both of these preselect a yuan
        // price, which matches the text set just above.
        ivWeixin.setVisibility(Setting.hasWehatPay ? View.VISIBLE : View.GONE);
        payType = Setting.hasWehatPay ? 2 : 1;
    }


    @OnClick({R.id.iv_coinpay, R.id.iv_alipay, R.id.iv_weixin, R.id.tv_pay_sure, R.id.iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv:
                // The banner URL selects an action. A value starting with "http" (which includes
                // "https") opens in the browser. The five known keywords each require a logged-in
                // user and otherwise send the user to login. Any other value does nothing.
                if (banner != null && banner.getUrl() != null && !TextUtils.isEmpty(banner.getUrl())) {
                    if (banner.getUrl().startsWith("http")) {
                        Execute.VisitUrl(context, banner.getUrl());
                    } else {
                        if (banner.getUrl().equals("coins_recharge")) {
                            if (!Setting.IsLogin()) {
                                MobileCircleTools.toLogin(context);
                                return;
                            }
                            MenuBarBase.toCharge(context);
                            return;
                        } else if (banner.getUrl().equals("collage_recharge")) {
                            if (!Setting.IsLogin()) {
                                MobileCircleTools.toLogin(context);
                                return;
                            }
                            MenuBarBase.toNewGroupWindow(context);
                            return;
                        } else if (banner.getUrl().equals("invite_friend")) {
                            if (!Setting.IsLogin()) {
                                MobileCircleTools.toLogin(context);
                                return;
                            }
                            ((Launcher) context).CreateWindow(new InvitationApprenticeViewControl(context,
                                            ((Launcher) context).getWindowLp()), "InvitationApprenticeViewControl",
                                    context.getString(R.string.Invite_apprentice), "");
                            return;
                        } else if (banner.getUrl().equals("exchange_gift")) {
                            if (!Setting.IsLogin()) {
                                MobileCircleTools.toLogin(context);
                                return;
                            }///兑换礼品
                            ((Launcher) context).CreateWindow(new GiftsExchangViewControl(context, ((Launcher) context).getWindowLp()), "GiftsExchangViewControl", context.getString(R.string.exchang_gifts), "");
                            return;
                        } else if (banner.getUrl().equals("open_vip")) {
                            if (!Setting.IsLogin()) {
                                MobileCircleTools.toLogin(context);
                                return;
                            }
                            // Unlike the other keywords, this branch has no `return`, but it
                            // reaches the same `break`, so the effect is the same.
                            MenuBarBase.toMembersIntroductionWindow(context);
                        }
                    }
                }
                break;
            case R.id.iv_coinpay:
                // Each icon case sets `payType`, highlights only its own icon, and switches the
                // price text. Coins show `getCoins()` followed by the coin unit, and both cash
                // methods show "￥" plus `getPrice()`.
                payType = 0;
                ivCoinpay.setBackgroundResource(R.drawable.bg_pay_select);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_normal);
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_normal);
                tvMoney.setText(memberPriceListBean.getCoins() + context.getString(R.string.mobi));
                break;
            case R.id.iv_alipay:
                payType = 1;
                ivCoinpay.setBackgroundResource(R.drawable.bg_pay_normal);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_select);
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_normal);
                tvMoney.setText("￥" + memberPriceListBean.getPrice());
                break;
            case R.id.iv_weixin:
                payType = 2;
                ivCoinpay.setBackgroundResource(R.drawable.bg_pay_normal);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_normal);
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_select);
                tvMoney.setText("￥" + memberPriceListBean.getPrice());
                break;
            case R.id.tv_pay_sure:
                if (payType == 0) {
                    // The balance check allows an exact match. With a price of 30 coins, a balance
                    // of 30 pays, while 29 opens the recharge dialog instead.
                    if (Setting.getUserInfo(context).MoBi >= memberPriceListBean.getCoins()) {
                        payByMobi();
                    } else {
                        AppUtils.showDialogRecharge(context);
                    }
                } else if (payType == 1) {
                    // Set before the payment starts so that whatever handles the result can tell a
                    // user-info refresh is expected.
                    EventBusAction.Current_Action = "RERESHUSERINFO";
                    // A flag of 1 passes -2 to the payment manager, and any other flag passes -3.
                    // The Alipay and WeChat branches map the flag the same way.
                    if (memberPriceListBean.getFlag() == 1) {
                        new AlipayManager(memberPriceListBean.getPrice() + "", memberPriceListBean.getName(), -2, context).PayByAlipay();
                    } else {
                        new AlipayManager(memberPriceListBean.getPrice() + "", memberPriceListBean.getName(), -3, context).PayByAlipay();
                    }
                } else if (payType == 2) {
                    EventBusAction.Current_Action = "RERESHUSERINFO";
                    if (memberPriceListBean.getFlag() == 1) {
                        new WechatManager(memberPriceListBean.getPrice() + "", memberPriceListBean.getName(), -2, context, 1).payByWeichat();
                    } else {
                        new WechatManager(memberPriceListBean.getPrice() + "", memberPriceListBean.getName(), -3, context, 1).payByWeichat();
                    }
                }

                break;
        }
    }

    @OnClick(R.id.linkPayTips)
    public void clickLinkPayTips() {
        Execute.VisitUrl(getContext(), Execute.getLoginedUrl(Constant.sUrlPayTips));
    }

    /**
     * Sends the coin upgrade as a form map. The fingerprint covers the user name with the flag
     * appended as text, so a user "abc" buying flag 1 signs "abc1".
     */
    private void payByMobi() {
        Map map = new HashMap<>();
        String url = Setting.WebRoot + "api/DaLong/MemberUpgradeByCoins.aspx";
        String fingerPrint = com.garnetor.data.UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName + memberPriceListBean.getFlag());
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("Flag", memberPriceListBean.getFlag());
        map.put("Channel", Setting.initChannel(context));
        map.put("fingerPrint", fingerPrint);
        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onSuccess(String result, String method) {
                try {
                    Common common = Execute.parseJson(Common.class, result);
                    // The server message is shown whether or not the upgrade succeeded. Only
                    // `getSuccess() == 1` refreshes the launcher section, broadcasts
                    // "RERESHUSERINFO" and closes the window. Any other value leaves it open.
                    if (common != null) {
                        if (!TextUtils.isEmpty(common.getMessage())) {
                            Setting.ShowMessage(context, common.getMessage());
                        }
                        if (common.getSuccess() == 1) {
                            if (Launcher.getInstance(context) != null) {
                                Launcher.getInstance(context).refreshMobileCircle(6);
                            }
                            EventBus.getDefault().post("RERESHUSERINFO");
                            Close();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Network failures, start and stop are ignored here, so a failed coin payment leaves
            // the window open with no message.
            @Override
            public void onFail(NetworkUtils.NetworkFialEnum e, String result, String method) {

            }


            @Override
            public void onStart(String method) {

            }

            @Override
            public void onStop(String method) {

            }
        });
    }
}
