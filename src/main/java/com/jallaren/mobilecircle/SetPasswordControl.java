/*
 * A window where the user types a new password twice and submits it. The password is either set
 * for a phone number or, when pageType is 4, used to bind that phone to a single sign-on account.
 * The submit click runs checkPassWords, which stores the accepted password in str_pwd, and then
 * setPwd or bindSSoLogin sends it with str_phone through MobileCircleDataHelper. On success both
 * save the phone and password into the user info, call AppUtils.loginDL and close the window. When
 * pageType is 1, setPwd instead builds a whole new UserInfo from the response and resets the
 * launcher's windows before doing so.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataParser;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.newmobiletool.AppUtils;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.UserInfo;
import com.jallaren.ad.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordControl extends SuperWindow {
    private View mView;

    private EditText edit_password,edit_repassword;

    private Button btn_submit;

    /**
     * Chooses the submit path (4 binds) and, inside setPwd, whether a full login follows (1).
     * setPwd also sends it to the server.
     */
    int pageType;
    private String str_pwd;
    private String str_code;
    private String str_phone;
    private Context context;
    private ProgressHelper mProgressHelper;
    /**
     * Empty unless a result string is passed. After a full login, an empty value goes to the
     * mobile circle and any other value is handed to toWndForFristStartBanner.
     */
    private String resultCode = "";

    public SetPasswordControl(Context context, final AbsoluteLayout.LayoutParams lp,
                              int pageType, String str_result, final String str_phone) {
        super(context);
        setLayoutParams(lp);
        this.context = context;
        this.pageType = pageType;
        this.str_phone = str_phone;
        if (str_result != null) {
            resultCode = str_result;
        }
        mView = LayoutInflater.from(context).inflate(R.layout.view_resetpassword, null);
        initView();
        // The inflated view fills the window from its top-left corner.
        addView(mView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
    }

    @Override
    public void destory() {

    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        destory();
    }

    private void initView() {
        edit_password = (EditText) mView.findViewById(R.id.edit_password);
        edit_repassword = (EditText) mView.findViewById(R.id.edit_repassword);
        btn_submit = (Button) mView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both fields pass checkPassWords, which also fills str_pwd
                // for both requests.
                if (checkPassWords()) {
                    if(pageType == 4){
                        bindSSoLogin();
                    }else {
                        setPwd();
                    }
                }

            }
        });
    }

    private boolean checkPassWords() {
        String strPass1 = edit_password.getText().toString().trim();
        String strPass2 = edit_repassword.getText().toString().trim();
        // Empty fields are checked first, then a mismatch, then the content rule, so only the
        // first failure is shown.
        if (TextUtils.isEmpty(strPass1) || TextUtils.isEmpty(strPass2)) {
            Setting.ShowMessage(context, context.getString(R.string.password_hint));
            return false;
        }
        if (!strPass1.equals(strPass2)) {
            Setting.ShowMessage(context, context.getString(R.string.TwoPassNotTheSame));
            return false;
        }
        // Example: abc12 is refused as too short, while abc123 passes if HasSpecialChar finds
        // nothing.
        str_pwd = strPass1;
        // This rejects a password that has a special character or is not 6 to 12 characters long.
        if (Setting.HasSpecialChar(str_pwd) || str_pwd.length() < 6 || str_pwd.length() > 12) {
            Setting.ShowMessage(context, context.getString(R.string.PassswordHasSpecChar));
            return false;
        }
        return true;
    }


    private void setPwd() {
        MobileCircleDataHelper.setPwd(context, str_phone, str_pwd, pageType, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String strContent) {
                // The progress helper is created lazily and kept across requests, because onStop
                // only hides it.
                if (mProgressHelper == null) {
                    mProgressHelper = new ProgressHelper();
                }
                mProgressHelper.showProgress(context, true);
            }

            @Override
            public void onStop(String strContent) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                }
            }

            @Override
            public void onSuccess(Object object) {
                try {
                    // The success flag and Message are read from the JSON body. Any message is
                    // toasted whatever the flag, and a body that is not JSON is only logged.
                    JSONObject jsonObject = new JSONObject((String) object);
                    int success = jsonObject.optInt("success");
                    String message = jsonObject.optString("Message");
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showLongToast(message);
                    }
                    if (success == 1) {
                        // A full login: the response is parsed into a new UserInfo that is saved
                        // and made current, and all windows are closed and the user info refreshed
                        // before moving on.
                        if (pageType == 1) {
                            UserInfo userInfo = MobileCircleDataParser.parseUserInfo(context, (String) object, str_phone, str_pwd, true);
                            com.jallaren.Setting.saveUserInfo(context, userInfo);
                            com.jallaren.Setting.setUserInfo(userInfo);
                            /*关闭所有窗口*/
                            Launcher.getInstance(context).CloseAllWindow();
                            Launcher.getInstance(context).refreshUserInfo();
                            MobileCircleTools.closeBeginAndTaskWnd(context);
                            MobileCircleTools.closeUserCenter(context);
                            if (TextUtils.isEmpty(resultCode)) {
                                if (Launcher.getInstance(context) != null) {
                                    Launcher.getInstance(context).updateQQStatus();
                                    MenuBarBase.toMobileCircle(context, 0);
                                }
                            } else {
                                MobileCircleTools.toWndForFristStartBanner(context, resultCode);
                            }
                            AppUtils.loginDL(context);
                        } else {
                            // Other page types keep the current user and only update its phone and
                            // password, including Setting.LoginPass, before saving.
                            Setting.getUserInfo().setCellphoneNum(str_phone);
                            Setting.getUserInfo().setPassword(str_pwd);
                            Setting.LoginPass = str_pwd;
                            com.jallaren.Setting.saveUserInfo(context, Setting.getUserInfo());
                            AppUtils.loginDL(context);
                        }
                        // The window closes only when success is 1; otherwise it stays open for
                        // another try.
                        Close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showLongToast(R.string.net_error);
            }
        });

    }

    private void bindSSoLogin(){
        // Passes the fixed value 1 where setPwd passes pageType.
        MobileCircleDataHelper.bindSSoLogin(context, str_phone, str_pwd, 1, new MobileCircleDataHelper.Callback() {
            @Override
            public void onStart(String strContent) {
                if (mProgressHelper == null) {
                    mProgressHelper = new ProgressHelper();
                }
                mProgressHelper.showProgress(context, true);
            }

            @Override
            public void onStop(String strContent) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                }
            }

            @Override
            public void onSuccess(Object object) {
                // A response that parseJson cannot read gives null, and nothing more is done.
                Common common = Execute.parseJson(Common.class, (String) object);
                // Without a parsed body no message is shown and the window stays open.
                if (common == null) {
                    return;
                }
                if (!TextUtils.isEmpty(common.getMessage())) {
                    ToastUtils.showLongToast(common.getMessage());
                }
                if (common.getSuccess() == 1) {
                    // Posts the bind_phone_success string on the default EventBus, then stores the
                    // phone and password as setPwd does for page types other than 1.
                    EventBus.getDefault().post("bind_phone_success");
                    Setting.getUserInfo().setCellphoneNum(str_phone);
                    Setting.getUserInfo().setPassword(str_pwd);
                    Setting.LoginPass = str_pwd;
                    com.jallaren.Setting.saveUserInfo(context, Setting.getUserInfo());
                    AppUtils.loginDL(context);
                    Close();
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showLongToast(R.string.net_error);
            }
        });
    }
}
