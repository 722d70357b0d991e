/*
 * Runs a phone verification step: the user enters a phone number, requests an SMS code, types the
 * code, and moves on to the set-password window. The get-code button checks the number and asks
 * the server to send a code; on success it disables itself and shows a 90-second countdown. The
 * next button checks the number and the code, then asks the server to verify them. On success it
 * opens the password window with pageType, resultCode and the phone number, and closes itself.
 * pageType goes to both server calls, and both calls share one lazily created progress dialog.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.tool.StringUtils;
import com.garnetor.mobiletool.Execute;
import com.jallaren.task.Constant;
import com.jallaren.ad.ToastUtils;

public class SmsVerificationControl extends SuperWindow {
    private Context context;
    private TextView tv_accountname;
    private View mView;
    int pageType;// 2 编辑密码 3忘记密码 4绑定手机
    private AbsoluteLayout.LayoutParams lp;
    private EditText edit_accountname;
    private Button btn_getIdentifyCode;
    private EditText edit_identifyCode;
    private Button btn_next;
    private ProgressHelper mProgressHelper;
    private String str_account;
    public static final int EDITPWD = 2;
    public static final int FORGETPWD = 3;
    public static final int REGISTER = 1;
    public static final int BINDPHONE = 4;

    /**
     * resultCode is only replaced when non-null. Field initializers run before this body, so a
     * null argument leaves the empty-string default in place.
     */
    public SmsVerificationControl(final Context context, AbsoluteLayout.LayoutParams lp, int pageType, String resultCode) {
        super(context);
        this.setLayoutParams(lp);
        this.context = context;
        this.pageType = pageType;

        if (resultCode != null) {
            this.resultCode = resultCode;
        }

        // The view is inflated without a parent, so its root layout params are dropped; the
        // addView call at the end gives it the window's full width and height at the origin.
        mView = LayoutInflater.from(context).inflate(R.layout.view_smsverification, null);
        initView();

        TextView linkLaws = (TextView) mView.findViewById(R.id.linkLaws);
        TextView linkPrivate = (TextView) mView.findViewById(R.id.linkPrivate);
        linkLaws.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both links open their page in a browser through Execute.getLoginedUrl rather
                // than the raw constant.
                Execute.VisitUrl(context, Execute.getLoginedUrl(Constant.sUrlLaws));
            }
        });
        linkPrivate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Execute.VisitUrl(context, Execute.getLoginedUrl(Constant.sUrlPrivate));

            }
        });
        this.addView(mView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
    }

    private void initView() {
        tv_accountname = (TextView) mView.findViewById(R.id.tv_accountname);
        edit_accountname = (EditText) mView.findViewById(R.id.edit_accountname);
        btn_getIdentifyCode = (Button) mView.findViewById(R.id.btn_getIdentifyCode);// 获取验证码
        edit_identifyCode = (EditText) mView.findViewById(R.id.edit_identifyCode);// 短信验证码
        btn_next = (Button) mView.findViewById(R.id.btn_next);// 下一步
        btn_getIdentifyCode.setOnClickListener(new OnClickListener() { // 获取短信验证码

            @Override
            public void onClick(View v) {
                // The number is read again on every click, so a number edited after an earlier
                // send is the one that gets the code.
                str_account = edit_accountname.getText().toString().trim();
                if (checkAccount()) {
                    sendSMS();
                }
            }
        });

        btn_next.setOnClickListener(new OnClickListener() {// 下一步

            @Override
            public void onClick(View v) {
                str_account = edit_accountname.getText().toString().trim();
                str_code = edit_identifyCode.getText().toString().trim();
                // The && short-circuits, so with a bad number only the phone error toast shows and
                // the code is not checked.
                if (checkAccount() && checkSmsCode()) {
                    verifyCode();
                }
            }
        });

        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }
    }

    /**
     * Checks the str_account field, not the edit box, so callers must copy the text into it first;
     * on failure it shows a toast and returns false.
     */
    private boolean checkAccount() {
        boolean isOk = StringUtils.isPhone(str_account);
        if (!isOk) {
            ToastUtils.showLongToast(context.getString(R.string.erroe_phone));
            return false;
        }
        return true;
    }

    /**
     * Only the BETWEEN result passes; any other result from checkSmsCode shows the "verification
     * needed" toast.
     */
    private boolean checkSmsCode() {
        StringUtils.StringCode stringCode = StringUtils.checkSmsCode(str_code);
        if (stringCode != StringUtils.StringCode.BETWEEN) {
            ToastUtils.showLongToast(context.getString(R.string.VerifyIsNeed));
            return false;
        }
        return true;
    }

    /**
     * Sends the stored number and code together with pageType. The callbacks show and hide the
     * progress dialog around the request.
     */
    private void verifyCode() {
        MobileCircleDataHelper.verifyCode(context, str_account, str_code, pageType,
                new MobileCircleDataHelper.Callback() {
                    @Override
                    public void onStart(String url) {
                        if (mProgressHelper == null) {
                            mProgressHelper = new ProgressHelper();
                        }
                        mProgressHelper.showProgress(context, true);
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showLongToast(R.string.net_error);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The raw result is cast to String and parsed as Common. The server
                        // message is shown whether or not verification succeeded.
                        Common common = Execute.parseJson(Common.class, (String) result);
                        if (!TextUtils.isEmpty(common.getMessage())) {
                            ToastUtils.showLongToast(common.getMessage());
                        }
                        // The window closes on success even when no Launcher instance exists, in
                        // which case the password window is not shown.
                        if (common.getSuccess() == 1) {
                            if (Launcher.getInstance(context) != null) {
                                Launcher.getInstance(context).showSetPwdWindow(pageType, resultCode, str_account);
                            }
                            Close();
                        }
                    }

                    @Override
                    public void onStop(String url) {
                        if (mProgressHelper != null) {
                            mProgressHelper.hideProgress();
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for the stored number. The page type is sent so the server can handle
     * each flow.
     */
    private void sendSMS() {
        MobileCircleDataHelper.sendVerifyCode(context, str_account,
                pageType, new MobileCircleDataHelper.Callback() {
                    @Override
                    public void onStart(String url) {
                        if (mProgressHelper == null) {
                            mProgressHelper = new ProgressHelper();
                        }
                        mProgressHelper.showProgress(context, true);
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showLongToast(R.string.net_error);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Common common = Execute.parseJson(Common.class, (String) result);
                        // One MyCount is created and then reused for later sends; start() runs it
                        // again from the full 90000 ms with 1000 ms ticks.
                        if (common.getSuccess() == 1) {
                            btn_getIdentifyCode.setEnabled(false);
                            if (myCount == null)
                                myCount = new MyCount(90000, 1000);
                            myCount.start();
                            edit_identifyCode.requestFocus();
                            times = 1;
                        }
                        // The message toast comes after the success handling, so it still shows
                        // when the send fails.
                        if (!TextUtils.isEmpty(common.getMessage())) {
                            ToastUtils.showLongToast(common.getMessage());
                        }
                    }

                    @Override
                    public void onStop(String url) {
                        if (mProgressHelper != null) {
                            mProgressHelper.hideProgress();
                        }
                    }
                });
    }

    // 自定义计时器
    int times = 0;

    /**
     * An inner class, so it can reach btn_getIdentifyCode and context; it shows the seconds left
     * on the button until the timer ends.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables the button, so another code can be
            // requested.
            btn_getIdentifyCode.setText(context.getString(R.string.tpl_get_verify_code));
            btn_getIdentifyCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: with 89400 ms left the label reads 89 followed by the
            // seconds string.
            btn_getIdentifyCode.setText(millisUntilFinished / 1000 + context.getString(R.string.second));
        }
    }

    MyCount myCount;
    private String str_code;

    /**
     * Moves or resizes the window: it stores the params, updates rcWnd from them, and sizes the
     * inner view to fill it from 0,0.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lpPosition) {
        this.lp = lpPosition;
        this.setLayoutParams(lp);
        this.rcWnd = Setting.GetRect(lp);
        mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lpPosition.width, lpPosition.height));
    }

    public void destory() {
    }

    /**
     * Passed on unchanged to showSetPwdWindow after verification succeeds; stays empty unless the
     * constructor received a non-null value.
     */
    String resultCode = "";

    public void FireCloseWindows() {// 点击关闭时会销毁资源
        // Base close handling runs first, then the local destory hook.
        super.FireCloseWindows();
        destory();
    }
}
