/*
 * Shows a payment window for group-sale coin recharges: it fetches the recharge and group-sale
 * lists, shows them in a grid, lets the user choose WeChat or Alipay, and starts the chosen
 * payment. The constructor registers on the default EventBus, inflates and binds the layout, then
 * requests data; getData's success callback picks the starting recharge item and fillData builds
 * the adapter list and the header tips from it. EventBus events carrying a RechargeListBean
 * rebuild the list, and GroupSaleListBean events only refresh the tips. A payment-success string
 * closes the window, and FireCloseWindows removes the EventBus registration.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.adapter.RechargeGroupAdapter;
import com.jallaren.mobilecircle.entity.GroupMBInfo;
import com.jallaren.mobilecircle.tool.AlipayManager;
import com.jallaren.mobilecircle.tool.WechatManager;
import com.jallaren.MobileTool.EventBusAction;
import com.garnetor.mobiletool.Execute;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团下单window 支付
 */

public class CommitGroupMBWindow extends SuperWindow {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_pay_tips)
    FontedTextView tvPayTips;
    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.rl_pay)
    RelativeLayout rlPay;
    @BindView(R.id.tv_money_tips)
    FontedTextView tvMoneyTips;
    @BindView(R.id.tv_money)
    FontedTextView tvMoney;
    @BindView(R.id.tv_pay_sure)
    FontedTextView tvPaySure;
    @BindView(R.id.tv_top_mobi_tips)
    FontedTextView tv_top_mobi_tips;
    @BindView(R.id.tv_top_group_tips)
    FontedTextView tv_top_group_tips;
    @BindView(R.id.tv_top_group_success_tips)
    FontedTextView tv_top_group_success_tips;
    private RechargeGroupAdapter mAdapter;
    private View mRootView;
    /**
     * Overwritten in initView with Setting.hasWehatPay, so the starting channel is Alipay whenever
     * WeChat pay is unavailable.
     */
    private boolean isWechatPay = true;//true:微信支付

    /**
     * Parsed server response; fillData reads it, so fillData needs getData to have succeeded
     * first.
     */
    private GroupMBInfo mGroupMBInfo;

    private Context context;
    private AbsoluteLayout.LayoutParams lp;
    /**
     * Price chosen in an earlier session; 0 means none. getData compares it to item prices with
     * exact equality.
     */
    private double lastSelectParice = 0;
    @BindView(R.id.rl_buttom)
    RelativeLayout rlButtom;

    public CommitGroupMBWindow(Context context, AbsoluteLayout.LayoutParams lp, double lastSelectParice) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.lastSelectParice = lastSelectParice;
        EventBus.getDefault().register(this);
        this.setLayoutParams(lp);
        initView();
        getData();
    }

    /**
     * Resizes the window and its root view to the new bounds, passes them to the adapter, and
     * rebinds every item so cells are measured again at the new size.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        mAdapter.AdjustPosition(lp);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // The check keeps a second close from unregistering a subscriber that is no longer
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for every String posted on the bus, but only the success string set
     * in onViewClicked triggers anything here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String string) {
        //充值拼团成功,刷新用户信息
        if ("Pay_Recharge_MB_Success".equals(string)) {
            // Clears the pending action recorded just before payment started, then asks for a
            // user-info refresh and closes the window.
            EventBusAction.Current_Action = null;
            EventBus.getDefault().post("RERESHUSERINFO");
            Close();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(GroupMBInfo.RechargeListBean rechargeListBean) {
        fillData(rechargeListBean);
    }

    /**
     * Recomputes only the tips for a newly chosen group size; the bonus is ratio × coins of the
     * selected recharge item / 100, e.g. ratio 10 on a 500-coin item gives 50. The adapter must
     * already hold a selected recharge item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(GroupMBInfo.GroupSaleListBean groupSaleListBean) {
        tv_top_group_success_tips.setText("拼单成功后，每人赠送" + groupSaleListBean.getRatio()
                * mAdapter.getItemSelected().getMoBi() / 100 + "酷币");
        tv_top_group_tips.setText("参团人数\n" + groupSaleListBean.getTitle());
    }

    private void initView() {
        mRootView = View.inflate(context, R.layout.group_recharge, null);
        addView(mRootView);
        ButterKnife.bind(this, mRootView);
        recyclerview.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        // Group-size entries take one of the three spans, so they sit three to a row. The header
        // placeholder, the recharge items and the tips line take all three, giving each its own
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object object = mAdapter.getItem(position);
                if (object instanceof GroupMBInfo.GroupSaleListBean) {
                    return 1;
                }
                return 3;
            }
        });
        recyclerview.setLayoutManager(layoutManager);
        mAdapter = new RechargeGroupAdapter(context);
        recyclerview.setAdapter(mAdapter);
        // Hides the WeChat button when WeChat pay is unavailable and makes the default channel
        // follow the same flag.
        ivWeixin.setVisibility(Setting.hasWehatPay ? View.VISIBLE : View.GONE);
        isWechatPay = Setting.hasWehatPay;
    }

    /**
     * Posts the user name and its fingerprint to the group-sale list endpoint. An empty or missing
     * recharge list leaves the grid unfilled, and failures are ignored.
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        String fingerprint = UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName);
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("fingerPrint", fingerprint);
        String url = Setting.WebRoot + "/api/GroupSale/GetGroupSaleList.aspx";
        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String s) {

            }

            @Override
            public void onSuccess(String s, String s1) {
                mGroupMBInfo = Execute.parseJson(GroupMBInfo.class, s);
                if (mGroupMBInfo != null && mGroupMBInfo.getRechargeList() != null && mGroupMBInfo.getRechargeList().size() > 0) {
                    // Starting item: the first one when no earlier price was given, the item whose
                    // price matches it, or else the last one. Prices 6, 30, 68 with an earlier 30
                    // select 30; with 50 they select 68.
                    if (lastSelectParice == 0) {
                        fillData(mGroupMBInfo.getRechargeList().get(0));
                    } else {
                        for (int i = 0; i < mGroupMBInfo.getRechargeList().size(); i++) {
                            GroupMBInfo.RechargeListBean item = mGroupMBInfo.getRechargeList().get(i);
                            if (lastSelectParice == item.getPrice()) {
                                fillData(item);
                                return;
                            }
                        }
                        fillData(mGroupMBInfo.getRechargeList().get(mGroupMBInfo.getRechargeList().size() - 1));
                    }
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum networkFialEnum, String s, String s1) {

            }

            @Override
            public void onStop(String s) {

            }
        });
    }

    /**
     * Builds the adapter list in this order: a null header placeholder, all recharge items, the
     * tips line, then the group entries offered at the item's price. It also marks the passed item
     * selected and refreshes the money and tips text.
     */
    private void fillData(GroupMBInfo.RechargeListBean item) {
        GroupMBInfo info = mGroupMBInfo;
        List<Object> list = new ArrayList<>();
        list.add(null);
        list.addAll(info.getRechargeList());
        list.add("选择参团人数：" + info.getTips());
        item.setSelected(true);
        int index = 0;
        for (GroupMBInfo.GroupSaleListBean bean : info.getGroupSaleList()) {
            // Flag is a comma-wrapped price list; with price 30, ",30," matches ",6,30,68," but
            // not ",300,". Wrapping in commas keeps one price from matching inside another.
            if (bean.getFlag().contains("," + item.getPrice() + ",")) {
                list.add(bean);
                // Only the first matching group entry starts selected and every later match is
                // cleared, so at most one group is selected per fill.
                if (index++ == 0) {
                    bean.setSelected(true);
                } else {
                    bean.setSelected(false);
                }
            }
        }
        mAdapter.addAllData(list);
        tvMoney.setText("￥" + item.getPrice());
        // Group tips are set only when a group entry matched this price, since otherwise nothing is selected.
        if (mAdapter.getItemGroupSelected() != null) {
            tv_top_group_success_tips.setText("拼单成功后，每人赠送" + mAdapter.getItemGroupSelected().getRatio() * mAdapter.getItemSelected().getMoBi() / 100 + "酷币");
            tv_top_group_tips.setText("参团人数\n" + mAdapter.getItemGroupSelected().getTitle());
        }
        // The coin tip comes from the passed item directly rather than from the adapter's
        // selection.
        tv_top_mobi_tips.setText("充值商品\n" + item.getMoBi() + "酷币");
    }

    @OnClick({R.id.iv_weixin, R.id.iv_alipay, R.id.tv_pay_sure})
    public void onViewClicked(View view) {
        // The two pay icons toggle highlight and channel; the confirm button pays for the
        // adapter's selected recharge item.
        switch (view.getId()) {
            case R.id.iv_weixin:
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_select);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_normal);
                isWechatPay = true;
                break;
            case R.id.iv_alipay:
                ivWeixin.setBackgroundResource(R.drawable.bg_pay_normal);
                ivAlipay.setBackgroundResource(R.drawable.bg_pay_select);
                isWechatPay = false;
                break;
            case R.id.tv_pay_sure:
                GroupMBInfo.RechargeListBean selected = mAdapter.getItemSelected();
                // groupSelected must be present; it is used as the order id for either payment
                // channel.
                GroupMBInfo.GroupSaleListBean groupSelected = mAdapter.getItemGroupSelected();
                // Nothing happens unless both a recharge item and a group size are selected.
                if (selected != null && groupSelected != null) {
                    String name = "酷币充值：" + selected.getMoBi();
                    // Recorded before payment starts so the matching success string later reaches
                    // message(String), which clears it again.
                    EventBusAction.Current_Action = "Pay_Recharge_MB_Success";
                    // The amount is the selected item's price as text; the order name carries its
                    // coin count.
                    String payMoney = selected.getPrice() + "";

                    // Both channels receive the same encoded group id and the same raw group id,
                    // but each uses its own notify endpoint.
                    if (isWechatPay) {
                        WechatManager wechatManager = new WechatManager(payMoney
                                ,
                                name,
                                Execute.getEncodeValue(context
                                        , groupSelected.getId() + "",
                                        ""),
                                com.jallaren.Setting.WebRootPayment
                                        + "api/weichat_notify_url.aspx",
                                groupSelected.getId()
                                , context
                                , 6
                        );
                        wechatManager.payByWeichat();
                    } else {
                        AlipayManager pay = new AlipayManager(payMoney + "",
                                name,
                                Execute.getEncodeValue(context
                                        , groupSelected.getId() + "",
                                        ""),
                                com.jallaren.Setting.WebRootPayment
                                        + "api/alipay/alipay_notify_url_GroupSale.aspx",
                                groupSelected.getId()
                                , context);
                        pay.PayByAlipay();
                    }

                }
                break;
        }
    }
}
