/*
 * Shows a membership introduction panel inside an absolute layout, fetches the member price list
 * from the server, and lets the user buy the tier whose price entry has flag 6, paying with coins
 * or through AlipayManager or WechatManager. Construction inflates the layout, binds views, starts
 * the price request and scales fonts. The price response fills memberPriceListBean and the banner,
 * which the click handler and payByMobi then read. The window registers with EventBus in its
 * constructor and unregisters in FireCloseWindows. A "RERESHUSERINFO_SUCCESS" event closes the
 * window once the user has become a golden member.
 */
package com.jallaren;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.entity.RechargeInfo;
import com.jallaren.mobilecircle.entity.VipPriceList;
import com.jallaren.mobilecircle.tool.AlipayManager;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.WechatManager;
import com.jallaren.MobileTool.EventBusAction;
import com.jallaren.newmobiletool.AppUtils;
import com.garnetor.mobiletool.Execute;
import com.jallaren.task.Constant;
import com.miraria.control.FontedTextView;
import com.garnetor.mobiletool.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends SuperWindow so it can be placed with AbsoluteLayout params; its annotated view fields
 * are filled by MembersIntroductionWindow_ViewBinding when ButterKnife.bind runs in initView.
 */
public class MembersIntroductionWindow extends SuperWindow {
    @BindView(R.id.tv_member)
    FontedTextView tvMember;
    @BindView(R.id.tv_members_type)
    FontedTextView tvMembersType;
    @BindView(R.id.tv_speed)
    FontedTextView tvSpeed;
    @BindView(R.id.tv_introduce_speed)
    FontedTextView tvIntroduceSpeed;
    @BindView(R.id.tv_function)
    FontedTextView tvFunction;
    @BindView(R.id.tv_introduce_function)
    FontedTextView tvIntroduceFunction;
    @BindView(R.id.tv_discount)
    FontedTextView tvDiscount;
    @BindView(R.id.tv_introduce_discount)
    FontedTextView tvIntroduceDiscount;
    @BindView(R.id.tv_upgrade)
    FontedTextView tvUpgrade;
    @BindView(R.id.tv_introduce_upgrade)
    FontedTextView tvIntroduceUpgrade;
    @BindView(R.id.tv_sign)
    FontedTextView tvSign;
    @BindView(R.id.tv_introduce_sign)
    FontedTextView tvIntroduceSign;
    @BindView(R.id.tv_special)
    FontedTextView tvSpecial;
    @BindView(R.id.tv_introduce_special)
    FontedTextView tvIntroduceSpecial;
    @BindView(R.id.tv_pay_sure)
    FontedTextView tv_pay_sure;
    @BindView(R.id.tv_video_sure)
    FontedTextView tv_video_sure;
    @BindView(R.id.iv_coinpay)
    ImageView ivCoinpay;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.tv_money)
    FontedTextView tvMoney;
    /**
     * Inflated layout root. AdjustPosition resizes it, so it must exist before any AdjustPosition
     * call, and both constructors ensure this through initView.
     */
    private View mRootView;
    private AbsoluteLayout.LayoutParams lp;
    private Context context;
    // 0 = coins, 1 = Alipay, 2 = WeChat
    private int payType = 1;

    /**
     * Set by the second constructor, then replaced by the first ad-list entry whenever the price
     * response contains one.
     */
    private RechargeInfo.Banner banner;
    /**
     * Price entry being sold. It is null until a constructor supplies it or analysis finds it, and
     * every icon and pay action returns early while it is null.
     */
    private VipPriceList.MemberPriceListBean memberPriceListBean;

    /**
     * Starts with no price entry, so the pay icons and pay button do nothing until getData's
     * response has been parsed.
     */
    public MembersIntroductionWindow(Context context, AbsoluteLayout.LayoutParams _lp) {
        super(context);
        this.context = context;
        lp = _lp;
        EventBus.getDefault().register(this);
        this.setLayoutParams(lp);
        initView();
    }

    /**
     * Seeds the price entry and banner, but initView still calls getData, whose response can
     * replace both with the server's flag-6 entry and first ad.
     */
    public MembersIntroductionWindow(Context context, AbsoluteLayout.LayoutParams _lp, VipPriceList.MemberPriceListBean memberPriceListBean,RechargeInfo.Banner banner) {
        super(context);
        this.context = context;
        lp = _lp;
        this.memberPriceListBean = memberPriceListBean;
        this.banner = banner;
        // Registering before initView means the subscriber is active for the whole time the window
        // is shown; FireCloseWindows undoes it.
        EventBus.getDefault().register(this);
        this.setLayoutParams(lp);
        initView();
    }

    /**
     * Keeps the window, its cached rectangle and the inflated root the same size. The root is
     * placed at 0,0 with the full width and height, e.g. params of 600x400 give a 600x400 root.
     * Font sizes are then reapplied through adjustView.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams param) {
        this.setLayoutParams(param);
        lp = param;
        rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, param.width, param.height));
        adjustView();
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // The isRegistered check lets FireCloseWindows run more than once without a second
        // unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it may close the window. Only the refresh-success action,
     * for a user who is now a golden member, refreshes the launcher with 6 and closes; other
     * strings and non-members are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String action) {
        if ("RERESHUSERINFO_SUCCESS".equals(action)) {
            if (Setting.getUserInfo().isGoldenMember()){
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).refreshMobileCircle(6);
                }
                Close();
            }
        }
    }

    /**
     * Posts the user name and its fingerprint to the price-list endpoint. Only a non-empty success
     * body is parsed, and the start, stop and failure callbacks are empty, so a failed request
     * leaves the price text as the layout set it.
     */
    public void getData(){
        Map<String, Object> params = new HashMap<>();
        String fingerPrint = com.garnetor.data.UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName);
        params.put("UserName", Setting.getUserInfo(context).UserName);
        params.put("fingerPrint", fingerPrint);
        String sURL = Setting.WebRoot + "api/DaLong/GetMemberPriceList.aspx";
        NetworkUtils.goNetWork(context, sURL, params, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String sURL) {
            }

            @Override
            public void onSuccess(String info, String sURL) {
                if (!TextUtils.isEmpty(info)){
                    analysis(info);
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum fialEnum, String sURL, String error) {
            }

            @Override
            public void onStop(String sURL) {
            }
        });
    }

    /**
     * A null parse result returns at once. Otherwise the banner is updated before the member list
     * is checked, so ads still apply when the list is missing. Every entry with flag 6 is taken in
     * turn, so with two such entries the later one wins, and the label shows ￥ followed by its
     * price.
     */
    private void analysis(String info){
        VipPriceList vipPriceList = Execute.parseJson(VipPriceList.class, info);
        if (vipPriceList == null) return;
        if (vipPriceList.getAdList() != null && vipPriceList.getAdList().size() > 0){
            banner =  vipPriceList.getAdList().get(0);
        }
        if (vipPriceList.getMemberPriceList() == null || vipPriceList.getMemberPriceList().size() <= 0) return;
        for (VipPriceList.MemberPriceListBean memberPriceListBean:vipPriceList.getMemberPriceList()){
            if (memberPriceListBean.getFlag() == 6){
                this.memberPriceListBean = memberPriceListBean;
                tvMoney.setText("￥" + this.memberPriceListBean.getPrice());
            }
        }
    }

    /**
     * Views must be bound before getData, whose callback writes tvMoney, and before the
     * golden-member check greys out and disables the pay button and hides the video button. The
     * default pay type is 2 when Setting.hasWehatPay is set and 1 otherwise, which matches whether
     * the WeChat icon is visible.
     */
    private void initView() {
        View root = View.inflate(context, R.layout.members_introduction, null);
        this.addView(root);
        mRootView = root;
        ButterKnife.bind(this, mRootView);
        getData();
        if (Setting.getUserInfo().isGoldenMember()){
            tv_pay_sure.setText("已激活");
            tv_pay_sure.setBackgroundResource(R.drawable.bg_btn_gray);
            tv_pay_sure.setEnabled(false);
            tv_video_sure.setVisibility(View.GONE);
        }
        adjustView();
        ivWeixin.setVisibility(Setting.hasWehatPay ? View.VISIBLE : View.GONE);
        payType = Setting.hasWehatPay ? 2 : 1;
    }

    /**
     * Scales fonts through Setting.RatioFont: 15 for the type title, 13 for the row titles and 11
     * for their descriptions. Called from initView and after every AdjustPosition.
     */
    private void adjustView() {
        tvMembersType.setTextSize(Setting.RatioFont(15));
        tvMember.setTextSize(Setting.RatioFont(13));
        tvSpeed.setTextSize(Setting.RatioFont(13));
        tvFunction.setTextSize(Setting.RatioFont(13));
        tvDiscount.setTextSize(Setting.RatioFont(13));
        tvUpgrade.setTextSize(Setting.RatioFont(13));
        tvSign.setTextSize(Setting.RatioFont(13));
        tvSpecial.setTextSize(Setting.RatioFont(13));

        tvIntroduceSpeed.setTextSize(Setting.RatioFont(11));
        tvIntroduceFunction.setTextSize(Setting.RatioFont(11));
        tvIntroduceDiscount.setTextSize(Setting.RatioFont(11));
        tvIntroduceUpgrade.setTextSize(Setting.RatioFont(11));
        tvIntroduceSign.setTextSize(Setting.RatioFont(11));
        tvIntroduceSpecial.setTextSize(Setting.RatioFont(11));
    }

    /**
     * Opens the pay-tips page through Execute.getLoginedUrl, using the view's own context.
     */
    @OnClick(R.id.linkPayTips)
    public void clickLinkPayTips() {
        Execute.VisitUrl(getContext(), Execute.getLoginedUrl(Constant.sUrlPayTips));
    }

    /**
     * The three icon cases need a loaded price entry. Each stores the pay type, moves the selected
     * background to the tapped icon and shows the amount: coins followed by the mobi string for
     * coin payment, otherwise ￥ and the price.
     */
    @OnClick({R.id.iv_coinpay, R.id.iv_alipay, R.id.iv_weixin, R.id.tv_pay_sure, R.id.tv_video_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_coinpay:
                if (memberPriceListBean == null) return;
                payType = 0;
                ivCoinpay.setBackgroundResource(R.drawable.bg_pay_select);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_normal);
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_normal);
                tvMoney.setText(memberPriceListBean.getCoins() + context.getString(R.string.mobi));
                break;
            case R.id.iv_alipay:
                if (memberPriceListBean == null) return;
                payType = 1;
                ivCoinpay.setBackgroundResource(R.drawable.bg_pay_normal);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_select);
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_normal);
                tvMoney.setText("￥" + memberPriceListBean.getPrice());
                break;
            case R.id.iv_weixin:
                if (memberPriceListBean == null) return;
                payType = 2;
                ivCoinpay.setBackgroundResource(R.drawable.bg_pay_normal);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_normal);
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_select);
                tvMoney.setText("￥" + memberPriceListBean.getPrice());
                break;
            case R.id.tv_pay_sure:
                // Login is checked before the price entry, so a logged-out user is sent to login
                // even while prices are still loading.
                if (!Setting.IsLogin()) {
                    MobileCircleTools.toLogin(context);
                    return;
                }
                if (memberPriceListBean == null) {
                    return;
                }
                if (payType == 0) {
                    // Coins are spent only when the balance covers the cost, e.g. a balance of 50
                    // against a price of 60 coins opens the recharge dialog instead.
                    if (Setting.getUserInfo(context).MoBi >= memberPriceListBean.getCoins()) {
                        payByMobi();
                    } else {
                        AppUtils.showDialogRecharge(context);
                    }
                } else if (payType == 1) {
                    // Current_Action is set before the payment starts. An entry with flag 1 passes
                    // -2 to the manager and any other flag passes -3.
                    EventBusAction.Current_Action = "RERESHUSERINFO";
                    if (memberPriceListBean.getFlag() == 1) {
                        AlipayManager alipayManager = new AlipayManager(memberPriceListBean.getPrice() + "", memberPriceListBean.getName(), -2, context);
                        alipayManager.PayByAlipay();
                    } else {
                        AlipayManager alipayManager = new AlipayManager(memberPriceListBean.getPrice() + "", memberPriceListBean.getName(), -3, context);
                        alipayManager.PayByAlipay();
                    }
                } else if (payType == 2) {
                    // Mirrors the Alipay branch, with the same -2/-3 choice and a trailing
                    // argument of 1 for WechatManager.
                    EventBusAction.Current_Action = "RERESHUSERINFO";
                    if (memberPriceListBean.getFlag() == 1) {
                        WechatManager alipayManager = new WechatManager(memberPriceListBean.getPrice() + "", memberPriceListBean.getName(), -2, context, 1);
                        alipayManager.payByWeichat();
                    } else {
                        WechatManager alipayManager = new WechatManager(memberPriceListBean.getPrice() + "", memberPriceListBean.getName(), -3, context, 1);
                        alipayManager.payByWeichat();
                    }
                }
                break;
            case R.id.tv_video_sure:
                // Only reachable by non-golden members, because initView hides this button for
                // golden members.
                Launcher.getInstance().showVideoAd();
                break;
        }
    }

    /**
     * The fingerprint is computed over the user name with the flag appended, e.g. the name
     * followed by 6, and is sent with the name, flag and channel.
     */
    private void payByMobi() {
        Map<String, Object> params = new HashMap<>();
        String tmp = com.garnetor.data.UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName + memberPriceListBean.getFlag());
        params.put("UserName", Setting.getUserInfo(context).UserName);
        params.put("Flag", memberPriceListBean.getFlag());
        params.put("Channel", Setting.initChannel(context));
        params.put("fingerPrint", tmp);
        String sURL = Setting.WebRoot + "api/DaLong/MemberUpgradeByCoins.aspx";
        NetworkUtils.goNetWork(context, sURL, params, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String sURL) {
            }

            @Override
            public void onSuccess(String result, String sURL) {
                // A server message is shown whatever the outcome. Only success == 1 refreshes the
                // launcher, posts a user-info refresh and closes. Parse errors are caught and
                // printed, which leaves the window open.
                try {
                    Common commonO = Execute.parseJson(Common.class, result);
                    if (commonO != null) {
                        if (!TextUtils.isEmpty(commonO.getMessage())) {
                            Setting.ShowMessage(context, commonO.getMessage());
                        }
                        if (commonO.getSuccess() == 1) {
                            if (Launcher.getInstance(context) != null) {
                                Launcher.getInstance(context).refreshMobileCircle(6);
                            }
                            EventBus.getDefault().post("RERESHUSERINFO");
                            Close();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum fialEnum, String sURL, String error) {
            }

            @Override
            public void onStop(String sURL) {
            }
        });
    }
}
