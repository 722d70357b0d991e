/*
 * Shows a window where the user authorizes a WeChat account through ShareSDK, enters a real name
 * and binds both to the logged-in user on the server. A tap on the WeChat row shows a progress
 * dialog and requests the user's info. The platform callbacks post messages to a Handler, and its
 * user-info branch copies the open id, avatar and nickname into the shared fields and onto the
 * views. The confirm button checks those fields and sends one bind request. A success code of 1
 * from the server closes the window. The progress helper is shared by both flows and is dropped
 * each time it is hidden.
 */
package com.jallaren;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.tool.StringUtils;
import com.garnetor.mobiletool.Execute;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class MobileBindWeiChat extends SuperWindow implements PlatformActionListener {
    private Context context;
    private AbsoluteLayout.LayoutParams lp;
    private View mRootView;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_weichat_name)
    FontedTextView tvWeichatName;
    @BindView(R.id.img_user_head)
    ImageView img_user_head;
    private ProgressHelper mProgressHelper;

    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    /**
     * These four values start out as the caller's values and are overwritten when authorization
     * completes. The confirm button refuses to bind while opeanId is empty, so an empty open id
     * from the caller means the user must authorize first.
     */
    private String opeanId="";
    private String wechatNickName="";
    private String wechatHeadPath="";
    private String realName="";

    /**
     * The fields are assigned before initView because initView reads wechatNickName, realName and
     * wechatHeadPath to prefill the views. An empty value leaves its view at the layout default.
     */
    public MobileBindWeiChat(Context context, AbsoluteLayout.LayoutParams lp, String opeanId,String wechatNickName,String wechatHeadPath,String realName) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.opeanId=opeanId;
        this.wechatNickName=wechatNickName;
        this.wechatHeadPath=wechatHeadPath;
        this.realName=realName;
        this.setLayoutParams(lp);
        initView();
    }

    /**
     * The Handler is built in a field initializer with the no-arg constructor, so it is tied to
     * the looper of the thread that constructs the window. The platform callbacks only post
     * messages here, so every view update runs on that thread. Each branch hides the progress
     * helper and sets it to null, so the next click creates a new one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTH_CANCEL: {
                    try {
                        if (mProgressHelper != null) {
                            mProgressHelper.hideProgress();
                            mProgressHelper = null;
                        }
                    }catch (Exception e){}
                    ToastUtils.showLongToast(context, R.string.auth_cancel);

                }
                break;
                case MSG_AUTH_ERROR: {
                    if (mProgressHelper != null) {
                        mProgressHelper.hideProgress();
                        mProgressHelper = null;
                    }
                    ToastUtils.showLongToast(context, R.string.auth_error);
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    if (mProgressHelper != null) {
                        mProgressHelper.hideProgress();
                        mProgressHelper = null;
                    }
                    ToastUtils.showLongToast(context, R.string.auth_complete);
                    setIData(msg);
                }
                break;
            }
        }
    };

    /**
     * msg.obj is the two-element array built in onComplete, holding the platform name and the
     * result map. Only the name is used, and the user data is then read back from the platform's
     * own store.
     */
    private void setIData(Message msg) {
        if (msg != null){
            Object[] objs = (Object[]) msg.obj;
            getInfoData((String)objs[0]);
        }
    }

    /**
     * The platform's local store is the source, so these values reflect the account that showUser
     * just authorized. If getPlatform returns null, the fields and views keep their old contents.
     */
    private void getInfoData(String platName){
        Platform weixin = ShareSDK.getPlatform(platName);
        if (weixin != null) {
            opeanId =weixin.getDb().getUserId();
            wechatHeadPath=weixin.getDb().getUserIcon();
            wechatNickName=weixin.getDb().getUserName();
            tvWeichatName.setText(wechatNickName);
            GlideUtil.loadImage(context, wechatHeadPath, R.drawable.ic_setting_user, img_user_head);
        }
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        this.lp = lp;
        // rcWnd is recomputed from the new params. The inflated root view is resized to fill the
        // window from its own origin.
        this.rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
    }

    private void initView(){
        // The layout is inflated and attached before binding, because ButterKnife looks the
        // annotated views up inside mRootView.
        this.addView(mRootView = View.inflate(context, R.layout.layout_bind_weichat, null));
        ButterKnife.bind(this, mRootView);
        if (!TextUtils.isEmpty(wechatNickName)){
            tvWeichatName.setText(wechatNickName);
        }
        if (!TextUtils.isEmpty(realName)){
            etName.setText(realName);
        }
        if (!TextUtils.isEmpty(wechatHeadPath)){
            GlideUtil.loadImage(context, wechatHeadPath, R.drawable.ic_setting_user, img_user_head);
        }
    }

    @OnClick({ R.id.rl_wechat, R.id.tv_ensure})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.rl_wechat:
                if (mProgressHelper == null){
                    mProgressHelper = new ProgressHelper();
                }
                // The progress stays visible until the handler receives a cancel, error or
                // complete message for the user-info action.
                mProgressHelper.showProgress(context, true);
                Platform weiXin = ShareSDK.getPlatform(Wechat.NAME);
                authorize(weiXin);

                break;
            case R.id.tv_ensure:
                // The open id is checked first, so a user who has neither authorized nor typed a
                // name only sees the authorization prompt. The name is tested after trimming,
                // which means a name made only of spaces is rejected.
                if (TextUtils.isEmpty(opeanId)){
                    ToastUtils.showLongToast(context,"请先微信授权登录");
                    return;
                }
                if (TextUtils.isEmpty(etName.getText().toString().trim())){
                    ToastUtils.showLongToast(context,"真实姓名不能为空");
                    return;
                }
                // The untrimmed text is stored and sent, so leading or trailing spaces reach the
                // server.
                realName=etName.getText().toString();
                bindWechat();
                break;
        }
    }

    /**
     * String.valueOf turns a null argument into the text "null", so a missing value is sent as
     * that word. If UTF-8 were reported unsupported, the parameter would be sent empty.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * The listener is set before showUser so that the user-info result reaches this object's
     * onComplete, onCancel and onError.
     */
    private void authorize(Platform plat) {
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    // ACTION_USER_INFOR: user info request started by showUser
    @Override
    public void onCancel(Platform platform, int action) {
        // Other actions are ignored, so the progress dialog is only hidden by a user-info outcome.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[] {platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // The stack trace is printed for every action, including ones that are not forwarded to
        // the handler.
        t.printStackTrace();
    }

    private void bindWechat() {
        if (mProgressHelper == null){
            mProgressHelper = new ProgressHelper();
        }
        mProgressHelper.showProgress(context, true);
        // Every query value is URL-encoded. The fingerprint is computed over the raw concatenation
        // of user name, open id and head path, with no separator. For example, "ab" + "1" and "a"
        // + "b1" produce the same input.
        String userName=Setting.getUserInfo(context).getUserName();
        String url="http://www.apphome.example/api/makemoney/BindWechatPay.aspx?UserName="+encodeParam(userName)+"" +
                "&OpenId="+encodeParam(opeanId)+"&RealName="+encodeParam(realName)+"&NickName="+encodeParam(wechatNickName)+"&headPath="+encodeParam(wechatHeadPath)+"" +
                "&FingerPrint="+encodeParam(UserInfo.getFingerPrint(userName+opeanId+wechatHeadPath));
        NetworkUtils.goNetWork(context, url, null,String.class,false,true, new NetworkUtils.NetworkResult<String>() {

            @Override
            public void onStart(String url) {}

            @Override
            public void onSuccess(String result, String url) {
                Common common = Execute.parseJson(Common.class, result);
                ToastUtils.showLongToast(context,common.getMessage());
                // Only a success code of 1 closes the window. Any other code leaves it open,
                // showing the server's message.
                if (common.getSuccess()==1){
                    Close();
                }
            }

            @Override
            public void onStop(String url) {
                // The progress helper is cleared only here. onSuccess and onFail never touch it.
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum error, String url, String extra) {
                ToastUtils.showLongToast(context, StringUtils.getString(R.string.net_error));
            }

        });
    }
}
