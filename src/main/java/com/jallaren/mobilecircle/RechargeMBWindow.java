/*
 * Builds a recharge screen inside a SuperWindow. It fetches the recharge options and banner ads
 * from the server, lists the options with the first one preselected, and starts a WeChat or Alipay
 * payment for the selected option. EventBus links the parts: the window registers in its
 * constructor and shows the price of any posted RechargeListBean. It closes itself when the string
 * it stored in EventBusAction.Current_Action before paying is posted back as an event.
 * Construction order matters, because initView binds the views that the toast line, getData and
 * adjustView then use. FireCloseWindows undoes the EventBus registration and releases the adapter
 * and the header view.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.RechargeAdapter;
import com.jallaren.mobilecircle.entity.RechargeInfo;
import com.jallaren.mobilecircle.tool.AlipayManager;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.WechatManager;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.mobilecircle.view.BannerView;
import com.jallaren.MobileTool.EventBusAction;
import com.jallaren.newmobiletool.AppUtils;
import com.garnetor.mobiletool.Execute;
import com.jallaren.task.Constant;
import com.garnetor.control.CommonDialog;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeMBWindow extends SuperWindow {
    @BindView(R.id.banner)
    BannerView bannerView;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.ll_group_sure)
    LinearLayout ll_group_sure;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.rl_buttom)
    RelativeLayout rlButtom;
    @BindView(R.id.rl_me)
    RelativeLayout rlMe;
    @BindView(R.id.rl_pay)
    RelativeLayout rlPay;
    @BindView(R.id.rl_toast)
    RelativeLayout rl_toast;
    @BindView(R.id.tv_money)
    FontedTextView tvMoney;
    @BindView(R.id.tv_money_tips)
    FontedTextView tvMoneyTips;
    @BindView(R.id.tv_pay_sure)
    FontedTextView tvPaySure;
    @BindView(R.id.tv_pay_tips)
    FontedTextView tvPayTips;
    @BindView(R.id.tv_tips)
    FontedTextView tvTips;
    /**
     * Header view placed inside rlMe. It is created in initView and destroyed and nulled in
     * FireCloseWindows, where the null check keeps a second close from calling onDestroy again.
     */
    private CommenInfo commenInfo;
    private Context context;
    private RechargeAdapter mAdapter;
    private View mRootView;
    /**
     * Last applied window size; adjustView derives the banner height from its width.
     */
    private AbsoluteLayout.LayoutParams lp;

    public RechargeMBWindow(Context context, AbsoluteLayout.LayoutParams lp, boolean showToast) {
        super(context);
        this.context = context;
        this.lp = lp;
        // The registration is undone in FireCloseWindows, and both message subscribers below
        // depend on it.
        EventBus.getDefault().register(this);
        setLayoutParams(lp);
        // initView must run before the toast check and getData, because it binds rl_toast and the
        // views that the network callback fills.
        initView();
        // rl_toast keeps its layout visibility unless showToast is true; the iv_close click hides
        // it again.
        if (showToast) {
            rl_toast.setVisibility(VISIBLE);
        }
        getData();
        adjustView();
    }

    /**
     * The true initialiser runs before the constructor body, and initView then overwrites it with
     * Setting.hasWehatPay. So when the WeChat icon is hidden, the pay button uses Alipay until the
     * user taps a payment icon.
     */
    private boolean isWechatPay = true;

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        // Like RechargeSuccessWindow, this stores lp, so adjustView sizes the banner from the
        // new layout params.
        this.lp = lp;
        this.setLayoutParams(lp);
        this.rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        // The adapter also gets the new size, and notifyDataSetChanged rebinds every existing row
        // so they pick it up.
        mAdapter.AdjustPosition(lp);
        mAdapter.notifyDataSetChanged();
        adjustView();
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // Checking first means a repeated close skips the unregistration instead of unregistering
        // a subscriber that is no longer registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (commenInfo != null) {
            commenInfo.onDestroy();
            commenInfo = null;
        }
        mAdapter.destory();
    }

    private void adjustView() {
        // The banner keeps a 1080:306 aspect ratio with integer division; a width of 720 gives 720
        // * 306 / 1080 = 204 pixels of height.
        Execute.setLayoutParams(bannerView, lp.width, lp.width * 306 / 1080);
    }

    /**
     * Delivered on the main thread, so touching views and calling Close are allowed here. Only the
     * value stored in Current_Action before payment is acted on; it is cleared first, then
     * RERESHUSERINFO is posted before the window closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String action) {
        if ("Pay_Recharge_MB_Success".equals(action)) {
            EventBusAction.Current_Action = null;
            EventBus.getDefault().post("RERESHUSERINFO");
            Close();
        }
    }

    /**
     * Runs on the main thread for any RechargeListBean posted on EventBus, and shows its real
     * price with ￥ prepended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(RechargeInfo.RechargeListBean bean) {
        if (!TextUtils.isEmpty(bean.getRealPrice() + "")) {
            tvMoney.setText("￥" + bean.getRealPrice());
        }
    }

    private void initView() {
        mRootView = View.inflate(context, R.layout.activity_recharge, null);
        addView(mRootView);
        // Binding to mRootView fills the fields and wires the click handlers. It must follow
        // inflate and addView, and it must precede the lines below that use recyclerview, rlMe and
        // ivWeixin.
        ButterKnife.bind(this, mRootView);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new RechargeAdapter(context);
        recyclerview.setAdapter(mAdapter);
        commenInfo = new CommenInfo(context);
        // The header is told to hide its recharge part before its view is added to rlMe.
        commenInfo.setRechargeGone();
        rlMe.addView(commenInfo.getView());
        // The WeChat icon's visibility and the initial payment method both follow
        // Setting.hasWehatPay.
        ivWeixin.setVisibility(Setting.hasWehatPay ? VISIBLE : GONE);
        isWechatPay = Setting.hasWehatPay;
    }

    /**
     * Posts the user name and a fingerprint derived from it to the recharge-list endpoint. Only
     * onSuccess acts, so a failed request leaves the list and the banner as initialised.
     */
    public void getData() {
        final Map<String, String> map = new HashMap<>();
        String fingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName);
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("fingerPrint", fingerPrint);
        NetworkUtils.goNetWork(context, Setting.WebRoot + "/api/DaLong/GetRechargeList.aspx", map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String tag) {
            }

            @Override
            public void onStop(String tag) {
            }

            @Override
            public void onSuccess(String json, String tag) {
                // A null parse result or an empty recharge list ends here, before the ads are
                // read, so ads appear only when there is at least one recharge option.
                final RechargeInfo info = Execute.parseJson(RechargeInfo.class, json);
                if (info == null || info.getRechargeList() == null || info.getRechargeList().size() <= 0)
                    return;
                // The first option is marked selected before the adapter receives the list, and
                // its price is shown, so the pay button has a selection without a tap.
                info.getRechargeList().get(0).setSelected(true);
                tvMoney.setText("￥" + info.getRechargeList().get(0).getRealPrice());
                mAdapter.addAllData(info.getRechargeList());
                if (info.getAdList() == null || info.getAdList().size() <= 0) {
                    return;
                }
                bannerView.setVisibility(VISIBLE);
                List<View> list = new ArrayList<>();
                // Each ad gets one full-size ImageView stretched with FIT_XY; Glide shows the
                // color_eb placeholder until the icon loads.
                for (int i = 0; i < info.getAdList().size(); i++) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context).load(info.getAdList().get(i).getIconurl()).placeholder(R.color.color_eb).into(imageView);
                    list.add(imageView);
                    // finalI copies the loop index so each click listener reads its own ad; info
                    // is declared final for the same reason.
                    final int finalI = i;
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null or empty URL does nothing. A URL starting with http is opened
                            // as a page, and any other value is matched against fixed keywords,
                            // with unknown keywords ignored.
                            if (info.getAdList().get(finalI).getUrl() == null || TextUtils.isEmpty(info.getAdList().get(finalI).getUrl())) {
                                return;
                            }
                            if (info.getAdList().get(finalI).getUrl().startsWith("http")) {
                                Execute.VisitUrl(context, info.getAdList().get(finalI).getUrl());
                            } else {
                                // coins_recharge and over_night trigger nothing. Every other
                                // keyword needs a login, and a logged-out user is sent to the
                                // login screen instead.
                                if (info.getAdList().get(finalI).getUrl().equals("coins_recharge")) {
                                    return;
                                } else if (info.getAdList().get(finalI).getUrl().equals("collage_recharge")) {
                                    if (!Setting.IsLogin()) {
                                        MobileCircleTools.toLogin(context);
                                    } else {
                                        MenuBarBase.toNewGroupWindow(context);
                                    }
                                } else if (info.getAdList().get(finalI).getUrl().equals("invite_friend")) {
                                    if (!Setting.IsLogin()) {
                                        MobileCircleTools.toLogin(context);
                                    } else {
                                        ((Launcher) context).CreateWindow(
                                                new InvitationApprenticeViewControl(context, ((Launcher) context).getWindowLp()),
                                                "InvitationApprenticeViewControl", context.getString(R.string.Invite_apprentice), "");
                                    }
                                } else if (info.getAdList().get(finalI).getUrl().equals("exchange_gift")) {
                                    if (Setting.IsLogin()) {
                                        ((Launcher) context).CreateWindow(
                                                new GiftsExchangViewControl(context, ((Launcher) context).getWindowLp()),
                                                "GiftsExchangViewControl", context.getString(R.string.exchang_gifts), "");
                                    } else
                                        MobileCircleTools.toLogin(context);
                                } else if (info.getAdList().get(finalI).getUrl().equals("open_vip")) {
                                    if (!Setting.IsLogin()) {
                                        MobileCircleTools.toLogin(context);
                                    } else {
                                        MenuBarBase.toMembersIntroductionWindow(context);
                                    }
                                } else if (info.getAdList().get(finalI).getUrl().equals("over_night")) {
                                    // no action for this banner type
                                } else if (info.getAdList().get(finalI).getUrl().equals("free_play")) {
                                    if (!Setting.IsLogin()) {
                                        MobileCircleTools.toLogin(context);
                                    } else {
                                        AppUtils.openGameApp(context, 2, "2");
                                    }
                                }
                            }
                        }
                    });
                }
                bannerView.setViewList(list);
                // Swiping and auto-looping are enabled only with two or more ads; a single ad
                // stays fixed.
                if (info.getAdList().size() > 1) {
                    bannerView.setEnableScroll(true);
                    bannerView.startLoop(true);
                } else {
                    bannerView.setEnableScroll(false);
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String message, String tag) {
            }
        });

    }

    @OnClick(R.id.linkPayTips)
    public void clickLinkPayTips() {
        // The pay-tips URL goes through Execute.getLoginedUrl before it is visited.
        Execute.VisitUrl(getContext(), Execute.getLoginedUrl(Constant.sUrlPayTips));
    }

    /**
     * Handles the two payment icons, the two confirm buttons and the toast close icon. Clicks
     * arrive through the debouncing listeners set up in RechargeMBWindow_ViewBinding.
     */
    @OnClick({R.id.iv_weixin, R.id.iv_alipay, R.id.tv_pay_sure, R.id.ll_group_sure, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_weixin:
                // Choosing an icon swaps the two backgrounds and sets isWechatPay, which the
                // tv_pay_sure branch reads.
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_select);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_normal);
                isWechatPay = true;
                break;
            case R.id.iv_alipay:
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_normal);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_select);
                isWechatPay = false;
                break;
            case R.id.ll_group_sure:
                // Nothing happens when no option is selected; otherwise the group window opens
                // with the selected option's real price.
                RechargeInfo.RechargeListBean bean1 = mAdapter.getItemSelected();
                if (bean1 != null) {
                    MenuBarBase.toCommitGroupMBWindow(bean1.getRealPrice(), context);
                }
                break;
            case R.id.tv_pay_sure:
                RechargeInfo.RechargeListBean bean = mAdapter.getItemSelected();
                if (bean != null) {
                    // An option with flag -1 whose real price is below its original price is
                    // refused. For orgPrice 10 and realPrice 5, a dialog names 10 as the minimum
                    // and the return skips the payment.
                    if (bean.getFlag() == -1 && bean.getRealPrice() < bean.getOrgPrice()) {
                        new CommonDialog(context)
                                .setTitle(context.getString(R.string.Alarm))
                                .setMessage("最低充值金额不得小于" + bean.getOrgPrice() + "元，请重新输入")
                                .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                        return;
                    }
                    // The payment title is a fixed prefix followed by the option's title.
                    String title = "酷币充值：" + bean.getTitle();
                    // Set before the payment starts, so that when this same string is later posted
                    // on EventBus, message(String) clears it and closes this window.
                    EventBusAction.Current_Action = "Pay_Recharge_MB_Success";
                    if (isWechatPay) {
                        // Both managers receive the real price converted to text, the title, the
                        // option's flag and the context.
                        new WechatManager(bean.getRealPrice() + "", title, bean.getFlag(), context, 6).payByWeichat();
                    } else {
                        new AlipayManager(bean.getRealPrice() + "", title, bean.getFlag(), context).PayByAlipay();
                    }
                }
                break;
            case R.id.iv_close:
                // Only hides the toast strip; the selection and the payment method stay as they
                // are.
                rl_toast.setVisibility(GONE);
                break;
        }
    }

}
