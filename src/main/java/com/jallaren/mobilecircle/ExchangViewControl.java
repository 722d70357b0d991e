/*
 * Shows a window where the user turns a loaded coin balance into a payout through one of three
 * modes held in PayCode ("Alipay", "Wechat" or "Coins"), picking an amount tier from a grid. The
 * constructor inflates and binds the layout, then getData fetches info, and setData renders the
 * current mode through showAlipay, showWeichatpay or showMagicPay. Those methods load the matching
 * price list into the shared adapter and reset selected to 0. The grid handler and the exchange
 * path then read the tier at index selected from the list that matches PayCode, so info, PayCode
 * and selected must stay in step.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.MobileBindAlipay;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.NewExchangeViewAdapter;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.entity.NewExchangeInfo;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.miraria.control.FontedTextView;
import com.garnetor.control.GridViewEX;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;

import java.text.DecimalFormat;

public class ExchangViewControl extends SuperWindow
{
    /**
     * Index of the chosen tier in the price list of the current mode; the grid click handler
     * changes it and each show method resets it to 0 when its list is non-empty.
     */
    private int selected = 0;
    /**
     * Starts as "Alipay", so the first setData renders the Alipay mode; any value other than
     * "Alipay" or "Wechat" is handled as the "Coins" branch in setData and in the exchange
     * dispatch.
     */
    private String PayCode = "Alipay";
    private Context context;
    /**
     * 网络请求加载框
     */
    private ProgressHelper mProgressHelper;
    /**
     * One adapter serves all three modes; each show method swaps in its own list through setData.
     */
    private NewExchangeViewAdapter adapter;
    /**
     * Stays null until a non-null server response is parsed; every method that reads it checks for
     * null, except the grid click handler and doExchange, which are reached only after a tier list
     * has been shown.
     */
    private NewExchangeInfo info;
    
    private AbsoluteLayout.LayoutParams lp;
    
    /**
     * Inflated exchange layout, added as this window's child; AdjustPosition resizes it to fill
     * the window.
     */
    private View mRootView;
    
    @BindView(R.id.gv)
    GridViewEX gv;
    
    @BindView(R.id.iv_pay)
    ImageView ivPay;
    
    @BindView(R.id.tv_account_money)
    FontedTextView tvAccountMoney;
    @BindView(R.id.tv_need_money)
    FontedTextView tvNeedMoney;
    @BindView(R.id.tv_weichat)
    FontedTextView tvWeichat;
    @BindView(R.id.tv_alipay)
    FontedTextView tvAlipay;
    @BindView(R.id.tv_magic)
    FontedTextView tvMagic;
   
    
    @BindView(R.id.tv_pay_account)
    FontedTextView tvPayAccount;
    
    @BindView(R.id.rl_pay)
    RelativeLayout rlPay;
    
    @BindView(R.id.tv_pay_description)
    FontedTextView tvPayDescription;

    @BindView(R.id.line)
    View line;


    
    /**
     * initView must run before getData, because the network callback writes to the bound views and
     * the adapter.
     */
    public ExchangViewControl(Context context, AbsoluteLayout.LayoutParams lp)
    {
        super(context);
        this.context = context;
        this.lp = lp;
        setLayoutParams(lp);
        initView();
        getData();
    }
    
    /**
     * @see com.jallaren.control.SuperWindow#AdjustPosition(android.widget.AbsoluteLayout.LayoutParams)
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams param)
    {
        // Keeps lp and rcWnd in step with the new parameters and sizes the root view to the full
        // width and height at origin 0,0.
        setLayoutParams(param);
        this.lp = param;
        rcWnd = Setting.GetRect(param);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0,param.width, param.height));
    }
    
    /**
     * @see com.jallaren.control.SuperWindow#FireCloseWindows()
     */
    @Override
    public void FireCloseWindows()
    {
        super.FireCloseWindows();
    }
    
    private void initView(){

        // The layout is inflated without a parent and then added, and ButterKnife is bound to it
        // afterwards, so the @BindView fields and the @OnClick handler resolve only once mRootView
        // exists.
        addView(mRootView = View.inflate(context,R.layout.exchange_window,null));
        ButterKnife.bind(this,mRootView);

         adapter = new NewExchangeViewAdapter(context);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the tier that is already selected is ignored, so the adapter is not
                // redrawn for nothing.
                if(selected != position) {
                    //重绘条目
                    selected = position;
                    adapter.setSelectedPosition(position);
                    // The amount comes from the list that matches the mode; Alipay and Wechat
                    // share getPriceInfoList. For example, in Coins mode tapping position 2 shows
                    // the money of the third magic-coins entry.
                    if(PayCode.equals("Coins"))
                        tvNeedMoney.setText(context.getString(R.string.allaccount_money, info.getMagicCoinsPriceInfoList().get(position).getMoney()) );
                    else
                        tvNeedMoney.setText(context.getString(R.string.allaccount_money, info.getPriceInfoList().get(position).getMoney()) );

                }
            }
        });

    }

    private void getData(){
        // The fingerprint for this request is built from the user name alone, while doExchange
        // adds the amount and the mode.
        UserInfo userInfo = Setting.getUserInfo(context);
        String userName = userInfo.getUserName();
        String fingerPprint = UserInfo.getFingerPrint(userName);
        String url = "http://www.appmaker.example/api/makemoney/GetNewExchangeInfos.aspx?UserName=" + userName + "&FingerPrint=" + fingerPprint ;
        NetworkUtils.goNetWork(context,url,null, String.class,false,true,new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String result, String extra) {
                // A null response leaves the previous info in place, yet setData still runs, so an
                // earlier load is rendered again and nothing is shown if there was none.
                if(result != null){
                    info = Execute.parseJson(NewExchangeInfo.class,result);
                }
                setData();
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum nfe, String why, String extra) {
                // On failure info is not touched; the user only sees a toast.
                ToastUtils.showLongToast(context,context.getString(R.string.net_error));
            }

            @Override
            public void onStop(String url) {

            }
        });
    }

    private void setData(){
        if(info != null){
            // The pattern always prints two decimals and at least one integer digit, e.g. 12.5
            // becomes "12.50" and 0.3 becomes "0.30".
            DecimalFormat df=new DecimalFormat("######0.00");
            tvAccountMoney.setText(context.getString(R.string.current_money, df.format(info.getCurrentCoins())) );
            // The mode held in PayCode is rendered again, so a reload after an exchange keeps the
            // user in the same mode but moves the selection back to tier 0.
            if(PayCode.equals("Alipay"))
                showAlipay();
            else if(PayCode.equals("Wechat"))
                showWeichatpay();
            else
                showMagicPay();
        }
    }
    /**
     * The three mode tabs switch the view, tv_exchange starts the check chain for the current
     * mode, and rl_pay opens a binding screen only in the Alipay or Wechat mode; in Coins mode
     * rl_pay is hidden.
     */
    @OnClick({R.id.tv_alipay, R.id.tv_weichat, R.id.tv_magic,R.id.tv_exchange,R.id.rl_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_alipay:
                showAlipay();
                break;
            case R.id.tv_weichat:
                showWeichatpay();
                break;
            case R.id.tv_magic:
                showMagicPay();
                break;
            case R.id.tv_exchange:
                if(PayCode.equals("Alipay"))
                    aliPayExchange();
                else if(PayCode.equals("Wechat"))
                    wechatExchange();
                else
                    magicCoinsExchange();
                break;
            case R.id.rl_pay:
                if (PayCode.equals("Alipay")) {
                    ((Launcher)context).CreateWindow(new MobileBindAlipay(context, ((Launcher)context).getWindowLp()), "MobileBindAlipay", context.getString(R.string.binding_Alipay), "");
                    Close();
                } else if (PayCode.equals("Wechat")) {
                    goBindWechatWindow();
                }
                break;
        }
    }

    private void showAlipay(){
        // The active tab is disabled so another tap on it does nothing, and it is coloured
        // bind_select while the other two tabs are enabled again.
        tvAlipay.setEnabled(false);
        tvWeichat.setEnabled(true);
        tvMagic.setEnabled(true);

        tvAlipay.setTextColor(getResources().getColor(R.color.bind_select));
        tvWeichat.setTextColor(getResources().getColor(R.color.color_1));
        tvMagic.setTextColor(getResources().getColor(R.color.color_1));

        // The account row and its divider are visible in the wallet modes and set to GONE in Coins
        // mode.
        rlPay.setVisibility(VISIBLE);
        line.setVisibility(VISIBLE);
        PayCode = "Alipay";

        if(info != null){
            // An empty account shows a grey icon and a placeholder text instead of the account
            // name.
            if(TextUtils.isEmpty(info.getAlipayAccount())){
                ivPay.setImageResource(R.drawable.alipay_grey);
                tvPayAccount.setText(context.getString(R.string.no_alipay_account)) ;
            }else{
                ivPay.setImageResource(R.drawable.alipay_normal);
                tvPayAccount.setText(info.getAlipayAccount());
            }

            // When the list is null or empty, the adapter contents, selected and the amount text
            // stay as the previous mode left them.
            if(info.getPriceInfoList() != null && info.getPriceInfoList().size() >0 ){
                selected = 0;
                adapter.setData(info.getPriceInfoList(),selected);
                tvNeedMoney.setText(context.getString(R.string.allaccount_money, info.getPriceInfoList().get(selected).getMoney()) );
            }
            // The server tips are rendered as HTML.
            tvPayDescription.setText(Html.fromHtml(info.getAlipayExchangeTips()));
        }else{
            // Without info, only the account row is set to its unbound look; the grid and the tips
            // are not touched.
            ivPay.setImageResource(R.drawable.alipay_grey);
            tvPayAccount.setText(context.getString(R.string.no_alipay_account)) ;

        }
    }

    private void showWeichatpay(){
        tvAlipay.setEnabled(true);
        tvWeichat.setEnabled(false);
        tvMagic.setEnabled(true);

        tvAlipay.setTextColor(getResources().getColor(R.color.color_1));
        tvWeichat.setTextColor(getResources().getColor(R.color.bind_select));
        tvMagic.setTextColor(getResources().getColor(R.color.color_1));

        rlPay.setVisibility(VISIBLE);
        line.setVisibility(VISIBLE);
        PayCode = "Wechat";

        if(info != null){
            // The bound state is checked on the account, but the nickname is what gets displayed.
            if(TextUtils.isEmpty(info.getWeChatAccount())){
                ivPay.setImageResource(R.drawable.weichat_grey);
                tvPayAccount.setText(context.getString(R.string.no_weichat_account)) ;

            }else {
                ivPay.setImageResource(R.drawable.weichat_normal);
                tvPayAccount.setText(info.getWechatNickName());
            }

            if(info.getPriceInfoList() != null && info.getPriceInfoList().size() >0 ){
                selected = 0;
                adapter.setData(info.getPriceInfoList(),selected);
                tvNeedMoney.setText(context.getString(R.string.allaccount_money, info.getPriceInfoList().get(selected).getMoney()) );
            }
            tvPayDescription.setText(Html.fromHtml(info.getWechatExchangeTips()));
        }else{
            ivPay.setImageResource(R.drawable.weichat_grey);
            tvPayAccount.setText(context.getString(R.string.no_weichat_account)) ;
        }
    }

    /**
     * Only the tier list and the tips are updated here, because this mode has no payout account
     * row.
     */
    private void showMagicPay(){
        tvAlipay.setEnabled(true);
        tvWeichat.setEnabled(true);
        tvMagic.setEnabled(false);

        tvAlipay.setTextColor(getResources().getColor(R.color.color_1));
        tvWeichat.setTextColor(getResources().getColor(R.color.color_1));
        tvMagic.setTextColor(getResources().getColor(R.color.bind_select));

        rlPay.setVisibility(GONE);
        line.setVisibility(GONE);
        PayCode = "Coins";


        if(info != null){
            if(info.getMagicCoinsPriceInfoList() != null && info.getMagicCoinsPriceInfoList().size() >0 ){
                selected = 0;
                adapter.setData(info.getMagicCoinsPriceInfoList(),selected);
                tvNeedMoney.setText(context.getString(R.string.allaccount_money, info.getMagicCoinsPriceInfoList().get(selected).getMoney()) );
            }
            tvPayDescription.setText(Html.fromHtml(info.getMagicCoinsExchangeTips()));
        }
    }

    /**
     * Checks run in order and stop at the first that fails: no data, no bound account (the dialog
     * offers binding), balance below the selected tier, then the confirmation dialog.
     */
    private void aliPayExchange(){
        if(info == null){
            return;
        }

        if(info != null && TextUtils.isEmpty(info.getAlipayAccount())){
            new CommonDialog(context)
                    .setTitle(context.getString(R.string.Tips))
                    .setMessage(context.getString(R.string.exchange_unbind_dialog_tips))
                    .setIconId(R.drawable.icon_question)
                    .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Launcher)context).CreateWindow(new MobileBindAlipay(context, ((Launcher)context).getWindowLp()), "MobileBindAlipay", context.getString(R.string.binding_Alipay), "");
                            Close();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
            return;
        }
        // The size test keeps get(selected) in range. Example: a balance of 8.0 and a tier of 10
        // shows the exchenge_tip2 toast and stops, while a balance of 12.0 goes on to
        // confirmation.
        if(info != null && info.getPriceInfoList() != null && info.getPriceInfoList().size() > selected && info.getCurrentCoins() < Double.valueOf(info.getPriceInfoList().get(selected).getMoney())){
            ToastUtils.showLongToast(context,context.getString(R.string.exchenge_tip2));
            return;
        }
        // Without a tier at index selected, nothing happens and no message is shown.
        if(info.getPriceInfoList() != null && info.getPriceInfoList().size() > selected)
             showDialog("支付宝",PayCode);
    }

    private void wechatExchange(){
        if(info == null){
            return;
        }

        // An unbound account goes straight to the WeChat binding screen with no dialog, and that
        // screen closes this window.
        if(info != null && TextUtils.isEmpty(info.getWeChatAccount())){
            goBindWechatWindow();
            return;
        }
        if(info != null && TextUtils.isEmpty(info.getAlipayAccount())){
            new CommonDialog(context)
                    .setTitle(context.getString(R.string.Tips))
                    .setMessage(context.getString(R.string.exchange_unbind_dialog_tips_weichat))
                    .setIconId(R.drawable.icon_question)
                    .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goBindWechatWindow();
                        }
                    })
                    .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
            return;
        }

         // Same balance test as the Alipay path, against the shared price list.
         if(info != null && info.getPriceInfoList() != null && info.getPriceInfoList().size() > selected && info.getCurrentCoins() < Double.valueOf(info.getPriceInfoList().get(selected).getMoney()) ){
            ToastUtils.showLongToast(context,context.getString(R.string.exchenge_tip2));
            return;
        }

        if(info.getPriceInfoList() != null && info.getPriceInfoList().size() > selected)
        showDialog("微信",PayCode);
    }

    /**
     * The coins mode needs no bound account, so only the balance test against the magic-coins list
     * comes before confirmation.
     */
    private void magicCoinsExchange(){
        if(info == null){
            return;
        }

        if(info != null && info.getMagicCoinsPriceInfoList() != null &&  info.getMagicCoinsPriceInfoList().size() > selected && info.getCurrentCoins() <Double.valueOf(info.getMagicCoinsPriceInfoList().get(selected).getMoney())){
            ToastUtils.showLongToast(context,context.getString(R.string.exchenge_tip2));
            return;
        }
        if(info.getMagicCoinsPriceInfoList() != null && info.getMagicCoinsPriceInfoList().size() > selected)
            showExchangeDialog(PayCode);
    }

    /**
     * whichPay is placed into the exchenge_tip3 text; Confirm sends the request in the given mode,
     * and Cancel only lets the dialog dismiss.
     */
    private void  showDialog(String whichPay,String payCode){
        String tip = String.format(context.getString(R.string.exchenge_tip3),whichPay);
        new CommonDialog(context)
        .setTitle(context.getString(R.string.Tips))
                .setMessage(tip)
                .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doExchange(payCode);
                }
        })
                .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Uses a fixed confirmation text but follows the same confirm-then-doExchange flow as the
     * other confirmation dialog.
     */
    private void  showExchangeDialog(String payCode){
        String tip = String.format("您确认要兑换酷币吗？");
        new CommonDialog(context)
                .setTitle(context.getString(R.string.Tips))
                .setMessage(tip)
                .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doExchange(payCode);
                    }
                })
                .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
    /**
     * The progress helper is created on demand and set back to null in onStop, so each request
     * shows a fresh one.
     */
    private void doExchange(String mPayCode) {
        if (mProgressHelper == null) {
            mProgressHelper = new ProgressHelper();
        }
        mProgressHelper.showProgress(context, true);
        UserInfo userInfo = Setting.getUserInfo(context);
        String userName = userInfo.getUserName();
        String url = null;
        // The amount is read at send time from the list that matches mPayCode at index selected.
        // The fingerprint is computed over userName, amount and mode joined together; for example,
        // user "u1", amount 10 and mode "Coins" give "u110Coins".
        if(mPayCode.equals("Coins"))
            url = "http://www.appmaker.example/api/makemoney/ExchangeNew.aspx?UserName=" + userName + "&Coins=" + info.getMagicCoinsPriceInfoList().get(selected).getMoney()
                +"&PayCode=" + mPayCode + "&FingerPrint=" + UserInfo.getFingerPrint(userName + info.getMagicCoinsPriceInfoList().get(selected).getMoney() + mPayCode);
        else
         url = "http://www.appmaker.example/api/makemoney/ExchangeNew.aspx?UserName=" + userName + "&Coins=" + info.getPriceInfoList().get(selected).getMoney()
                +"&PayCode=" + mPayCode + "&FingerPrint=" + UserInfo.getFingerPrint(userName + info.getPriceInfoList().get(selected).getMoney() + mPayCode);

        NetworkUtils.goNetWork(context, url, null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStop(String str) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
            }

            @Override
            public void onSuccess(String result, String extra) {
                Common common = Execute.parseJson(Common.class, result);
                // On success the data is fetched again, which re-renders the balance and resets
                // the selection, and the launcher is told to refresh; the result dialog is shown
                // whether or not the exchange succeeded.
                if (common.getSuccess() == 1){
                    getData();
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).refreshMobileCircle(4);
                    }
                }
                showDialog(common,mPayCode);

            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum nfe, String why, String extra) {
                // Only a toast is shown here; hiding the progress is left to onStop.
                ToastUtils.showLongToast(context,context.getString(R.string.net_error));
            }

            @Override
            public void onStart(String str) {

            }
        });
    }
    /**
     * The title depends on the outcome and, on success, on the mode; the message text comes from
     * the server.
     */
    private void showDialog(final Common common,final String mPayCode) {
        CommonDialog commonDialog = new CommonDialog(context);
        if(common.getSuccess() == 1){
            if(mPayCode.equals("Coins"))
                commonDialog.setTitle("兑换申请成功");
            else
                commonDialog.setTitle(context.getString(R.string.exchenge_tip1));
        }else{
            commonDialog.setTitle(context.getString(R.string.IeConfirmDlg));
        }
        commonDialog.setMessage(common.getMessage());
        commonDialog.setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm closes the window only after a successful exchange, so after a failure
                // the user can try again.
                if (common.getSuccess() == 1){
                    Close();
                }
            }
        });
        commonDialog.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        commonDialog.show();
    }

    private void goBindWechatWindow(){
        // Returns without navigating when nothing has been loaded.
        if(info == null)
            return;
        // Empty strings stand in for missing fields, so toMobileBindWeiChat never receives null
        // values from info.
        String account ="";
        String nickName = "";
        String headUrl = "";
        String name = "";
        if(!TextUtils.isEmpty(info.getWeChatAccount()))
            account = info.getWeChatAccount();
        if(!TextUtils.isEmpty(info.getWechatNickName()))
            nickName = info.getWechatNickName();
        if(!TextUtils.isEmpty(info.getWeChatHeadUrl()))
            headUrl = info.getWeChatHeadUrl();
        if(!TextUtils.isEmpty(info.getWeChatName()))
            name = info.getWeChatName();

        MenuBarBase.toMobileBindWeiChat(context,account,nickName,headUrl,name);
        // The exchange window is closed once the binding screen has been requested.
        Close();
    }


}
