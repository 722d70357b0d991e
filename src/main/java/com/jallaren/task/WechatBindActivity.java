/*
 * Lets the signed-in user link a WeChat account by showing a WeChat nickname, an avatar and a
 * real-name field, filled either from Intent extras or from a WeChat authorization run through
 * ShareSDK. ShareSDK callbacks are turned into messages on a handler, and handleMsg closes the
 * progress dialog, shows a toast and, on success, copies the platform's stored user id, name and
 * icon into opeanId, wechatNickName and wechatHeadPath. The confirm button needs a non-empty
 * opeanId and a real name; bindWechat then sends these fields as query parameters of one network
 * request and finishes the activity when the server reports success.
 */
package com.jallaren.task;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.ad.BitmapUtil;
import com.jallaren.ad.WProgressDialog;
import com.jallaren.bean.CommonInfo;
import com.jallaren.launcher.UIUtils;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.garnetor.mobiletool.WeakHandler;
import com.bumptech.glide.Glide;

import java.util.HashMap;

/**
 * The activity is both the ShareSDK listener and the handler's target, so SDK results reach the
 * views only through handler messages or posted Runnables.
 */
public class WechatBindActivity extends BaseXINActivity implements PlatformActionListener, WeakHandler.IHandler {
    @BindView(R.id.tv_title)
    FontedTextView title;
    @BindView(R.id.top_back)
    ImageView top_back;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_weichat_name)
    FontedTextView tvWeichatName;
    @BindView(R.id.img_user_head)
    CircularImage img_user_head;
    private WProgressDialog progressDialog;//微信授权或者服务器传输，进度框
    private static final int MSG_AUTH_CANCEL = 2; //用户取消授权
    private static final int MSG_AUTH_ERROR = 3; //授权出错
    private static final int MSG_AUTH_COMPLETE = 4; //授权成功
    /**
     * Read once in onCreate and null if that read throws; bindWechat and both avatar loads then do
     * nothing.
     */
    private UserInfo loginInfo;
    /**
     * Empty until set from the OpenId extra or by a completed authorization, and the confirm
     * button tests it with TextUtils.isEmpty before binding.
     */
    private String opeanId="";
    private String wechatNickName="";
    private String wechatHeadPath="";
    private String realName="";
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_AUTH_CANCEL:
                 // In the cancel case any exception from dismissing is swallowed, so the cancel
                 // toast still shows.
                 try {
                     if(progressDialog!=null && progressDialog.isShowing()){//dismiss
                         progressDialog.dismiss();
                     }
                 } catch (Exception e) {
                 }
                 ToastUtils.showLongToast(R.string.auth_cancel);
                 break;
            case MSG_AUTH_ERROR:
                if(progressDialog!=null && progressDialog.isShowing()){//dismiss
                    progressDialog.dismiss();
                }
                ToastUtils.showLongToast(R.string.auth_error);
                break;
            case MSG_AUTH_COMPLETE:
                if(progressDialog!=null && progressDialog.isShowing()){//dismiss
                    progressDialog.dismiss();
                }
                ToastUtils.showLongToast(R.string.auth_complete);
                // msg.obj is the two-element array built in onComplete.
                setIData(msg);
                break;
        }
    }
    private  void setIData(Message msg){
        if(null!=msg){
            // Element 0 is the platform name string and element 1 the raw result map, which is not
            // read here.
            Object[] objs = (Object[]) msg.obj;
            String  platform = (String) objs[0];
            getInfoData(platform);
        }
    }

    private void getInfoData(String platform){
        //加入该方法解决Activity destroyed 异常信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (this.isDestroyed()) {
                return;
            }
        }
        if (isFinishing()) {
            return;
        }
        // The user data is read from ShareSDK's stored record for the platform, which the showUser
        // call in authorize fills, not from the result map.
        Platform plat = ShareSDK.getPlatform(platform);
        if(plat!=null&&loginInfo!=null)
        {
            opeanId= plat.getDb().getUserId();
            wechatHeadPath=plat.getDb().getUserIcon();
            wechatNickName=plat.getDb().getUserName();
            tvWeichatName.setText(wechatNickName);
            // The user's own icon, chosen by sex, is shown while the WeChat icon loads, and the
            // loaded image is cropped to a circle.
            Glide.with(this)
                    .load(wechatHeadPath)
                    .placeholder(loginInfo.getUserIcon(sex))
                    .transform(new BitmapUtil.GlideCircleTransform(this))
                    .into(img_user_head);
        }
    }
    /**
     * Built with this activity as its IHandler, so the messages sent to it by the ShareSDK
     * callbacks are handled in handleMsg.
     */
    private Handler handler = new WeakHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wechat);
        ButterKnife.bind(this);
        UIUtils.initSystemBar(this);
        try {
            loginInfo= Setting.getUserInfo();
        } catch (Exception e) {
            // loginInfo stays null here, so the screen still opens but binding and the avatar
            // loads are skipped.
            sex=0;
        }
        // initView needs the view fields that ButterKnife.bind fills, and onparseIntent needs
        // loginInfo for the avatar placeholder, so this order matters.
        initView();
        onparseIntent();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is dismissed here as well, so pressing back during an authorization or
        // request does not leave it showing.
        if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message and Runnable, including those from onError and the auth
        // callbacks, so none runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
        if(progressDialog!=null&&progressDialog.isShowing())progressDialog.dismiss();
    }
    private void initView(){
        updateView();
        title.setText("微信");
    }

    private void updateView(){
        titleBar.setBackgroundResource(R.color.bg_titlebar);
        title.setTextColor(getResources().getColor(R.color.white));
        top_back.setImageResource(R.drawable.ic_arrow_back_white_24dp);
    }
    /**
     * Each extra is optional and a missing one leaves its field at the empty default; an OpenId
     * extra alone is enough to pass the authorization check on confirm.
     */
    private void onparseIntent(){
        Intent intent = getIntent();
        if (intent.hasExtra("NickName")){
            wechatNickName=intent.getStringExtra("NickName");
            tvWeichatName.setText(wechatNickName);
        }
        if (intent.hasExtra("RealName")){
            realName=intent.getStringExtra("RealName");
            etName.setText(realName);
        }
        if (intent.hasExtra("headPath")){
            wechatHeadPath=intent.getStringExtra("headPath");
            // The placeholder needs loginInfo, so the avatar is loaded only when it is present,
            // as in getInfoData.
            if (loginInfo != null)
            Glide.with(this)
                    .load(wechatHeadPath)
                    .placeholder(loginInfo.getUserIcon(sex))
                    .transform(new BitmapUtil.GlideCircleTransform(this))
                    .into(img_user_head);
        }

        if (intent.hasExtra("OpenId")){
            opeanId=intent.getStringExtra("OpenId");
        }

    }
    @OnClick({R.id.top_back, R.id.rl_wechat, R.id.tv_ensure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.rl_wechat:
                // Authorization starts only if the WeChat package is installed; the dialog is
                // created once, reused, and closed in handleMsg or onBackPressed.
                if(Execute.isInstalledApk(this,"com.tencent.mm")){
                    if(progressDialog==null)progressDialog = WProgressDialog.createDialog(this);
                    progressDialog.show();
                    Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                    authorize(weChat);
                }else {
                    ToastUtils.showLongToast("请先安装微信。");
                }
                break;
            case R.id.tv_ensure:
                // Needs an open id from the intent or an authorization, then a real name that is
                // not blank after trimming; the untrimmed text is what gets sent.
                if(TextUtils.isEmpty(opeanId)){
                    ToastUtils.showLongToast("请先微信授权登录");
                }else {
                    if(TextUtils.isEmpty(etName.getText().toString().trim())){
                        ToastUtils.showLongToast("真实姓名不能为空");
                    }else {
                        realName=etName.getText().toString();
                        bindWechat();
                    }

                }

                break;
        }
    }
    /**执行授权,获取用户信息
     * @param platform 平台对象
     */
    private void authorize(Platform platform) {
        // Results come back through onComplete, onError and onCancel, and each of them acts on the
        // result only for ACTION_USER_INFOR.
        platform.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        platform.SSOSetting(false);
        // 获取用户资料
        platform.showUser(null);
    }
    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            // The result is packed into a handler message so the views are updated in handleMsg;
            // obj holds the platform name and then the result map.
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            Object[] objs=new Object[2];
            objs[0]=platform.getName();
            objs[1]=res;
            msg.obj = objs;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(final Platform platform, final int action, final Throwable throwable) {

        // The error dialog is built in a Runnable on the handler and skipped if the activity is
        // already finishing or destroyed.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                    return;
                }
                CommonDialog builder=new CommonDialog(WechatBindActivity.this);
                builder.setMessage("Platform = " + platform.toString() + "\naction = " + action + "\nThrowable = " + throwable.toString());
                builder.setNegativeButton(WechatBindActivity.this.getString(R.string.Cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });

        // Apart from the dialog, a user-info error also goes through handleMsg, which closes the
        // progress dialog and shows the error toast.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        throwable.printStackTrace();

    }

    /**
     * Passed to loginInfo.getUserIcon to pick the placeholder avatar; onCreate sets it to 0 when
     * reading the user info fails.
     */
    int sex = 0;

    /**
     * Returns at once without a logged-in user, since the account name sent to the server comes
     * from loginInfo.
     */
    private  void bindWechat(){
        if(loginInfo==null){
            return;
        }
        if (progressDialog == null)
            progressDialog = WProgressDialog.createDialog(this);
        progressDialog.show();
        String account = loginInfo.getUserName();
        // RealName and NickName are URL encoded, so a name containing & or = cannot change the
        // query. FingerPrint is derived from account+OpenId+headPath only.
        String url = Constant.BindWechat+"?UserName="+account+"&OpenId="+opeanId+
                             "&RealName="+Uri.encode(realName)+"&NickName="+Uri.encode(wechatNickName)+"&headPath="+wechatHeadPath+
                                        "&FingerPrint="+UserInfo.getFingerPrint(account+opeanId+wechatHeadPath);

        // Each callback switches to the main thread before touching the UI; onStop closes the
        // progress dialog.
        NetworkUtils.goNetWork(this, url, null, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStop(String reString) {
                com.jallaren.launcher.UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog!=null)progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(String reString, String tag) {
                // If the reply cannot be parsed into CommonInfo nothing is shown; otherwise the
                // server message is toasted and success equal to 1 closes the screen, while any
                // other value keeps it open for another try.
                final CommonInfo common = Execute.parseJson(CommonInfo.class, reString);
                if(common!=null) {
                    com.jallaren.launcher.UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showLongToast(common.getMessage());
                            if(common.getSuccess()==1){
                                finish();
                            }
                        }
                    });
                }
            }
            @Override
            public void onFail(NetworkUtils.NetworkFialEnum failEnum, String reString, String tag) {
                com.jallaren.launcher.UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request only shows the network error toast, so the user can
                        // press confirm again.
                        ToastUtils.showLongToast(getString(R.string.net_error));
                    }
                });
            }

            @Override
            public void onStart(String tag) {
            }
        });
    }

}
