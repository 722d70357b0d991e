/*
 * Shows the user's linked login accounts and payment bindings as two lists inside a
 * pull-to-refresh scroll view, loaded from the server by getSSOLoginList. The lists reload at
 * construction, on pull, on the "bind_phone_success" event and after a successful bind or unbind.
 * A WeChat or QQ row runs a ShareSDK user-info request in goThirdLogin, whose listener posts to
 * handler; handler hands the platform name to getInfoData, which calls bindSSoLogin or unBind. The
 * shared isGoBind flag picks between those two, so it must be set before goThirdLogin runs.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ScrollView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jallaren.MobileBindAlipay;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.adapter.AccountListAdapter;
import com.jallaren.mobilecircle.adapter.PayWayViewAdapter;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.entity.LoginDate;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.garnetor.control.ListViewEX;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户列表界面
 */
public class AccountListControl extends SuperWindow {

    /**
     * Decides whether a pending third-party authorization ends in a bind (true) or an unbind
     * (false); handler also reads it to choose toast text, and getInfoData sets it back to true
     * once an unbind starts.
     */
    private boolean isGoBind=true;

    /**
     * Compared with LoginListBean.getCode() to decide what a tap on a login row does.
     */
    private static final String Code_Phone="Phone";
    private static final String Code_Wechat="Wechat";
    private static final String Code_QQ="QQ";
    private static final String Code_Weibo="Weibo";
    private static final String Code_Facebook="Facebook";
    private static final String Code_Twitter="Twitter";
    private static final String Code_GooglePlus="GooglePlus";

    /**
     * Platform numbers sent to the server by bindSSoLogin through mPlatform; getInfoData sets only
     * PLATFORM_WX or PLATFORM_QQ.
     */
    public static final int PLATFORM_EF=1;//yf
    public static final int PLATFORM_WX=2;//wx
    public static final int PLATFORM_QQ=3;//qq
    public static final int PLATFORM_SINA=4;//wb
    public static final int PLATFORM_Facebook=5;
    public static final int PLATFORM_Twitter=6;
    public static final int PLATFORM_GooglePlus=7;

    private Context context;
    private View mView;
    private ListViewEX listview,listview2;
    private PullToRefreshScrollView scrollView;

    /**
     * Codes the ShareSDK listener posts to handler, so toasts and progress changes run on the
     * handler's thread rather than in the callback.
     */
    private static final int MSG_AUTH_CANCEL = 202;
    private static final int MSG_AUTH_ERROR= 303;
    private static final int MSG_AUTH_COMPLETE = 404;
    /**
     * Starts as 2, the value of PLATFORM_WX, and keeps its last value when getInfoData sees a name
     * other than WeChat or QQ.
     */
    private int mPlatform=2;
    /**
     * Created on the first goThirdLogin; hidden by handler on cancel or error and by the onStop of
     * the bind and unbind requests.
     */
    private ProgressHelper mProgressHelper;

    /**
     * Click handlers index these by row position; they are replaced only when the server returns a
     * non-empty list, so an empty response keeps the previous rows.
     */
    private List<LoginDate.LoginListBean> mLoginList=new ArrayList<LoginDate.LoginListBean>();
    private List<LoginDate.PayListBean> mPayList=new ArrayList<LoginDate.PayListBean>();

    private AccountListAdapter adapter;
    private PayWayViewAdapter adapter2;

    public AccountListControl(Context context, AbsoluteLayout.LayoutParams lpx) {
        super(context);
        this.setLayoutParams(lpx);
        this.context = context;

        // Registered here and unregistered in FireCloseWindows, so message() receives events for
        // as long as the window is open.
        EventBus.getDefault().register(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.view_accountlist, null);

        // initView must run before getSSOLoginList, because the request callbacks use adapter,
        // adapter2 and scrollView.
        initView();

        addView(mView, new AbsoluteLayout.LayoutParams(lpx.width, lpx.height, 0, 0));

        getSSOLoginList();
    }
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams mLayout) {
        this.setLayoutParams(mLayout);
        // rcWnd is recomputed from the new layout so the window's stored rectangle matches its
        // position.
        rcWnd = Setting.GetRect(mLayout);
    }

    //手机绑定成功，重新刷新绑定列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String event){

        // Only this event triggers a reload; any other String posted on the bus is ignored.
        if(event.equals("bind_phone_success")){
            getSSOLoginList();
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // The isRegistered check avoids unregistering an object that is not registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        destory();
    }

    private void initView() {
        scrollView = (PullToRefreshScrollView) mView.findViewById(R.id.scrollView);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The pull indicator is ended by onRefreshComplete in the request's onStop, which
                // runs whether the request succeeds or fails.
                getSSOLoginList();
            }
        });

        listview=(ListViewEX)mView.findViewById(R.id.listview1);
        adapter=new AccountListAdapter(context);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps to mLoginList because the adapter is given the same list in
                // getSSOLoginList.
                final LoginDate.LoginListBean info= mLoginList.get(i);

                if(!info.isHasBind()){
                    // An unbound row starts a bind: phone goes to the Launcher's bind-phone
                    // window, while WeChat and QQ authorize first so the returned user id can be
                    // sent by bindSSoLogin.
                    isGoBind=true;
                    if(Code_Phone.equals(info.getCode())){
                        if(Launcher.getInstance(context)!=null){
                            Launcher.getInstance(context).showBindphoneWindow();
                        }
                    }else if((Code_Wechat).equals(info.getCode())){
                        goThirdLogin(Wechat.NAME);

                    }else if((Code_QQ).equals(info.getCode())){
                        goThirdLogin(QQ.NAME);
                    }

                }else{
                    // A bound row needs confirmation before it is unbound.
                    CommonDialog dialog1=new CommonDialog(context);
                    dialog1.setTitle(context.getString(R.string.Alarm))
                            .setMessage("您确定要解绑"+info.getName()+"?")
                            .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                //解除绑定
                               if((Code_Phone).equals(info.getCode())){
                                    // The phone unbind needs no third-party step: it sends the
                                    // stored cellphone number with SSOType 1.
                                    unBind(Setting.getUserInfo(context).CellphoneNum,1);
                                }else if((Code_Wechat).equals(info.getCode())){
                                    // WeChat and QQ re-authorize to get the openId; with isGoBind
                                    // false, getInfoData sends unBind instead of a bind.
                                    isGoBind=false;
                                    goThirdLogin(Wechat.NAME);
                                }else if((Code_QQ).equals(info.getCode())){
                                    isGoBind=false;
                                    goThirdLogin(QQ.NAME);
                                }else if((Code_Weibo).equals(info.getCode())){
                                    // Weibo only clears the flag and sends no request.
                                    isGoBind=false;

                                }
                            }
                    })
                            .setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }

                            }).show();
                }
            }
        });


        listview2=(ListViewEX)mView.findViewById(R.id.listview2);
        adapter2=new PayWayViewAdapter(context,1);
        listview2.setAdapter(adapter2);
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Payment rows map by position to mPayList, which is given to adapter2 together
                // with the list.
                LoginDate.PayListBean info= mPayList.get(i);

                if(info.getPayCode().equals("Weichat")){//微信支付绑定
                    // Missing fields become empty strings, so toMobileBindWeiChat is never passed
                    // null.
                    String mAccount="";
                    String nickname="";
                    String HeadUrl="";
                   String AccounType="";
                    if(!TextUtils.isEmpty(info.getAccount())){
                        mAccount=info.getAccount();
                    }
                    if(!TextUtils.isEmpty(info.getNickName())){
                        nickname=info.getNickName();
                    }
                    if(!TextUtils.isEmpty(info.getHeadUrl())){
                        HeadUrl=info.getHeadUrl();
                    }
                    if(!TextUtils.isEmpty(info.getName())){
                        AccounType=info.getName();
                    }

                    MenuBarBase.toMobileBindWeiChat(context,mAccount,nickname,HeadUrl,AccounType);

                    // The window closes once the binding screen is opened, so the list reloads
                    // when it is next built.
                    Close();

                }else if(info.getPayCode().equals("Alipay")){//支付宝支付绑定

                    ((Launcher)context).CreateWindow(new MobileBindAlipay(context,((Launcher) context).getWindowLp()), "MobileBindAlipay", context.getString(R.string.binding_Alipay), "");
                    Close();
                }else{//其他的支付方式

                    // Any other pay code opens the row's own bind URL.
                    Execute.VisitUrl(context,info.getBindUrl());
                }
            }
        });
    }

    /**
     * Shows progress, registers a listener that turns ShareSDK results into handler messages, then
     * requests the user's info; the outcome comes back through handler.
     */
    private void goThirdLogin(String platformStr) {
        if (mProgressHelper==null){
            mProgressHelper=new ProgressHelper();
        }

        mProgressHelper.showProgress(context,true);
        Platform plat = ShareSDK.getPlatform(platformStr);
        plat.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform plat, int action,
                                Throwable t) {
                // Only errors on the user-info action are reported; other errors are just printed.
                if (action == Platform.ACTION_USER_INFOR) {
                    handler.sendEmptyMessage(MSG_AUTH_ERROR);
                }
                t.printStackTrace();
            }

            public void onComplete(Platform plat,
                                   int action, HashMap<String, Object> res) {
                if (action == Platform.ACTION_USER_INFOR) {
                    Message msg = new Message();
                    msg.what = MSG_AUTH_COMPLETE;
                    // setIData reads index 0 of this array, the platform name; the response map is
                    // not used.
                    msg.obj = new Object[] {plat.getName(), res};
                    handler.sendMessage(msg);
                }
            }

            public void onCancel(Platform plat, int action) {
                // A cancel is reported only for action 8; other cancels leave the progress shown.
                if (action == 8) {
                    handler.sendEmptyMessage(MSG_AUTH_CANCEL);
                }
            }
        });
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this window.
     * Cancel and error messages hide the progress, while on completion the progress stays up until
     * the bind or unbind request's onStop.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_AUTH_CANCEL: {
                    //取消授权

                    if(isGoBind){
                        ToastUtils.showLongToast(R.string.auth_cancel2);
                    }else{
                        ToastUtils.showLongToast(R.string.unbind_cancle);
                    }
                    if (mProgressHelper!=null){
                        mProgressHelper.hideProgress();
                    }
                } break;
                case MSG_AUTH_ERROR: {
                    //授权失败

                    if(isGoBind){
                        ToastUtils.showLongToast(R.string.auth_error2);
                    }else{
                        ToastUtils.showLongToast(R.string.unbind_fail_des);
                    }
                    if (mProgressHelper!=null){
                        mProgressHelper.hideProgress();
                    }
                } break;
                case MSG_AUTH_COMPLETE: {
                    //成功
                    ToastUtils.showLongToast(R.string.auth_complete);
                    // Passes the message on so the platform name can be pulled out of msg.obj.
                    setIData(msg);

                } break;
            }

        }
    };


    /**
     * A message whose obj is not the expected array throws; the exception is swallowed, so nothing
     * further happens.
     */
    private void setIData(Message msg) {
        try {
            Object[] objs = (Object[]) msg.obj;
            getInfoData((String) objs[0]);
        }catch (Exception e){
        }

    }

    /**
     * Maps the platform name to mPlatform and the unbind SSOType, then uses the stored user id.
     * For example, QQ gives mPlatform 3 and ssoType 3, and then either bindSSoLogin(userId) or
     * unBind(userId, 3). Names other than WeChat and QQ keep ssoType 1.
     */
    private void getInfoData(String name) {
        try {
            Platform platform = ShareSDK.getPlatform(name);
            int ssoType=1;
            if(name.equals(Wechat.NAME)){
                mPlatform= PLATFORM_WX;
                ssoType=2;
            }else if(name.equals(QQ.NAME)){
                mPlatform=PLATFORM_QQ;
                ssoType=3;
            }
            // With no platform or no stored data, nothing is sent, and isGoBind keeps its value.
            if (platform != null && platform.getDb() != null){

                if(isGoBind){
                    bindSSoLogin(platform.getDb().getUserId());
                }else{
                    // Reset before the request, so the next authorization binds unless a confirm
                    // dialog clears it again.
                    isGoBind=true;
                    unBind(platform.getDb().getUserId(),ssoType);
                }
            }
        } catch (Exception e) {
        }
    }



    //获取绑定列表
    private void getSSOLoginList() {
        // The response is a JSON string parsed into LoginDate; each list and its adapter are
        // updated separately, and only when that list is non-empty.
        MobileCircleDataHelper.getSSOLoginList(context, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String method) {
            }

            @Override
            public void onSuccess(Object dataObject) {
                String json= (String) dataObject;
                if (json!=null){
                    LoginDate user = Execute.parseJson(LoginDate.class, json);
                    if (user!=null &&user.getLoginList().size()>0){
                        mLoginList=user.getLoginList();
                        adapter.setContent(mLoginList);
                    }
                    if (user!=null &&user.getPayList().size()>0){
                        mPayList=user.getPayList();
                        adapter2.setContent(mPayList);
                    }
                }
            }

            @Override
            public void onFail(String method) {
                // A failure keeps the rows already shown; onStop still ends the pull refresh.
                ToastUtils.showLongToast(R.string.net_error);
            }

            @Override
            public void onStop(String method) {
                scrollView.onRefreshComplete();
            }
        });
    }

    private void bindSSoLogin(String openId) {
        // Sends the openId, an empty second argument and mPlatform, which getInfoData set just
        // before this call.
        MobileCircleDataHelper.bindSSoLogin(context, openId, "", mPlatform, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String method) {
            }

            @Override
            public void onSuccess(Object dataObject) {
                String json= (String) dataObject;
                // A null or unparseable response makes user null, and nothing more is done.
                Common user = Execute.parseJson(Common.class, json);
                if (user == null) {
                    return;
                }

                // The server message is shown whether or not the bind succeeded.
                if (!TextUtils.isEmpty(user.getMessage())){

                    ToastUtils.showLongToast(user.getMessage());
                }
                // Only a success value of 1 reloads the lists.
                if(user.getSuccess()==1){
                    getSSOLoginList();
                }
            }

            @Override
            public void onFail(String method) {
                ToastUtils.showLongToast(R.string.net_error);
            }

            @Override
            public void onStop(String method) {
                // Ends the progress shown by goThirdLogin, on success and on failure.
                if (mProgressHelper!=null){
                    mProgressHelper.hideProgress();
                }
            }
        });
    }

    /**
     * 解绑
     */
    public void unBind(String openId,final int SSOType){

        Map map = new HashMap<>();
        // The fingerprint input is the user name, openId and SSOType joined as text; user "u1",
        // openId "abc" and type 3 give "u1abc3".
        String code=Setting.getUserInfo(context).UserName+openId+SSOType;
        String fingerPrint=UserInfo.getFingerPrint(code);

        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("OpenId",openId);
        map.put("SSOType",SSOType);
        map.put("fingerPrint", fingerPrint);
        // Posts the form to the server's unbind endpoint; the result is parsed as Common, like the
        // bind result.
        NetworkUtils.goNetWork(context, Setting.WebRoot + "/api/sso/DeBindSSoLogin.aspx", map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String title) {
            }

            @Override
            public void onSuccess(String json, String title) {
                Common user = Execute.parseJson(Common.class, json);
                if (user == null) {
                    return;
                }
                if (!TextUtils.isEmpty(user.getMessage())){

                    ToastUtils.showLongToast(user.getMessage());
                }
                if(user.getSuccess()==1){
                    //设置初始化绑定手机/微信/QQ后，重新请求个人信息接口标识为false
                    com.jallaren.Setting.SetConfig(context,"loginDL_hasInitCloudComputer",false);

                    // SSOType 1 is the phone unbind, so the stored cellphone number is cleared to
                    // match the server.
                    if(SSOType==1){
                        UserInfo mUserInfo=Setting.getUserInfo(context);
                        mUserInfo.setCellphoneNum("");
                        com.jallaren.Setting.setUserInfo(mUserInfo);
                    }
                    getSSOLoginList();
                    // Other subscribers reload user info on this event.
                    EventBus.getDefault().post("RERESHUSERINFO");
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum fial, String method, String msg) {
                ToastUtils.showLongToast(R.string.net_error);
            }

            @Override
            public void onStop(String title) {
                if (mProgressHelper!=null){
                    mProgressHelper.hideProgress();
                }
            }
        });
    }
}
