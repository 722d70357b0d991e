/*
 * Lets a logged-in user redeem a gift code, guarded by an on-screen check code they must retype.
 * The constructor subscribes to EventBus, builds the form and wires the commit button to exchange.
 * exchange checks the retyped code, signs the request with a fingerprint of user name plus gift
 * code and posts it to the exchange endpoint. When the server reports a missing address, the
 * address window opens, and a later SUBMIT_ADDRESS event fills in the check code and calls
 * exchange again. Closing the window unsubscribes.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.MobileTool.EventBusAction;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.miraria.control.FontedTextView;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 礼品兑换
 */
public class GiftsExchangViewControl extends SuperWindow {
    private EditText mEdit_gifts_code;
    private RelativeLayout mLl_checkRemeber;
    private EditText mEdit_checkRemeber;
    private Button mBtn_commit;
    private View mRootView;
    private Context context;
    private AbsoluteLayout.LayoutParams lp;
    private TextView mTv_gifts_code;
    private RelativeLayout mLl_gifts_code;
    private TextView mTv_checkRemeber_tips;
    private TextView mTv_checkRemeber;
    private TextView mTv_tips1;
    private TextView mTv_tips2;
    private ProgressHelper mProgressHelper;
    private FontedTextView tv_address;

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        this.rcWnd = Setting.GetRect(lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // Guarded so that a repeated close does not try to unregister a second time.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public GiftsExchangViewControl(Context ctx, android.widget.AbsoluteLayout.LayoutParams lp) {
        super(ctx);
        this.context = ctx;
        this.lp = lp;
        // Subscription lasts from construction until FireCloseWindows.
        EventBus.getDefault().register(this);
        this.setLayoutParams(lp);
        // initView must come before initEvent, which attaches a listener to the mBtn_commit it
        // looks up.
        initView();
        initEvent();
    }

    private void initEvent() {
        mBtn_commit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Setting.IsLogin()) {
                    MobileCircleTools.toLogin(context);
                    return;
                } else {
                    exchange();
                }

            }
        });
    }


    private void initView() {
        // The guard makes a second call do nothing, so the root view is inflated and added only
        // once.
        if (mRootView == null) {
            mRootView = View.inflate(context, R.layout.view_gifts_exchange, null);
            mLl_gifts_code = mRootView.findViewById(R.id.ll_gifts_code);
            MobileCircle.setViewSize(mLl_gifts_code, 0, 0, 60, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            mTv_gifts_code = mRootView.findViewById(R.id.tv_gifts_code);
            MobileCircle.setViewSize(mTv_gifts_code, 14, 0, 0, new int[]{0, 0, 0, 0}, new int[]{15, 0, 0, 0});
            mEdit_gifts_code = mRootView.findViewById(R.id.edit_gifts_code);
            MobileCircle.setViewSize(mEdit_gifts_code, 14, 0, 0, new int[]{0, 0, 0, 0}, new int[]{10, 0, 10, 0});
            mLl_checkRemeber = mRootView.findViewById(R.id.ll_checkRemeber);
            MobileCircle.setViewSize(mLl_checkRemeber, 0, 0, 60, new int[]{0, 0, 0, 0}, new int[]{0, 0, 0, 0});
            mTv_checkRemeber_tips = mRootView.findViewById(R.id.tv_checkRemeber_tips);
            MobileCircle.setViewSize(mTv_checkRemeber_tips, 14, 0, 0, new int[]{0, 0, 0, 0}, new int[]{15, 0, 0, 0});
            mTv_checkRemeber = mRootView.findViewById(R.id.tv_checkRemeber);
            MobileCircle.setViewSize(mTv_checkRemeber, 14, 0, 0, new int[]{10, 5, 10, 5}, new int[]{0, 0, 15, 0});
            mEdit_checkRemeber = mRootView.findViewById(R.id.edit_checkRemeber);
            MobileCircle.setViewSize(mEdit_checkRemeber, 14, 0, 0, new int[]{0, 0, 0, 0}, new int[]{10, 0, 10, 0});
            mBtn_commit = mRootView.findViewById(R.id.btn_commit);
            mBtn_commit.setTextSize(Setting.RatioFont(18));
            Execute.setLayoutParams(mBtn_commit, Setting.int400, Setting.int56);

            mTv_tips1 = mRootView.findViewById(R.id.tv_tips1);
            MobileCircle.setViewSize(mTv_tips1, 14, 0, 0, new int[]{0, 0, 0, 0}, new int[]{15, 30, 0, 0});
            mTv_tips2 = mRootView.findViewById(R.id.tv_tips2);
            MobileCircle.setViewSize(mTv_tips2, 10, 0, 0, new int[]{0, 0, 0, 0}, new int[]{15, 10, 10, 0});
            // A fresh check code that the user must copy into mEdit_checkRemeber before exchange
            // accepts the request.
            mTv_checkRemeber.setText(Setting.GenerateCheckCode());

            //地址
            tv_address = mRootView.findViewById(R.id.tv_address);
            tv_address.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_address.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the address window on request, with false, where the server-driven
                    // path passes true.
                    MenuBarBase.toAddressWindow(context, false);

                }
            });
            addView(mRootView);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String action) {
        if ("SUBMIT_ADDRESS".equals(action)) {// 提交获取到地址，再次兑换
            // Clears the shared pending action so it is not handled a second time.
            EventBusAction.Current_Action = null;
            // Copies the displayed check code into the input so the retry passes the check without
            // the user retyping it.
            mEdit_checkRemeber.setText(mTv_checkRemeber.getText().toString().trim());
            exchange();
        }
    }

    private void exchange() {
        String code = mEdit_gifts_code.getText().toString().trim();
        String remeber = mEdit_checkRemeber.getText().toString().trim();
        String tv = mTv_checkRemeber.getText().toString().trim();
        // Comparison is exact after trimming, so shown "AB12" with typed "ab12" fails. Any failure
        // shows a new code, which must be typed for the next attempt.
        if (TextUtils.isEmpty(remeber) || !tv.equals(remeber)) {
            Setting.ShowMessage(context, context.getString(R.string.VerifyIsNeed));
            mTv_checkRemeber.setText(Setting.GenerateCheckCode());
            return;
        }
        Map<String, String> map = new HashMap<>();
        String userName = Setting.getUserInfo(context).UserName;
        // The fingerprint covers the user name joined to the gift code, e.g. user "amy" and code
        // "X9" give the input "amyX9".
        String fingerPrint = UserInfo.getFingerPrint(userName + code);
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("fingerPrint", fingerPrint);
        map.put("Code", code);
        String url = Setting.WebRoot + "api/ExchangeCode.aspx";
        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String url) {
                // Progress is created on start and discarded on stop, so each request gets its
                // own.
                if (mProgressHelper == null) {
                    mProgressHelper = new ProgressHelper();
                }
                mProgressHelper.showProgress(context, true);
            }

            @Override
            public void onStop(String url) {
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
            }

            @Override
            public void onSuccess(String result, String url) {

                Common parseJson = Execute.parseJson(Common.class, result);
                if (parseJson != null) {
                    // Success 0 shows the server message as a toast, 1 shows it in a dialog, and 2
                    // means no address is on file; any other value or an unparsable body shows
                    // nothing.
                    if (parseJson.getSuccess() == 0) {
                        ToastUtils.showLongToast(parseJson.getMessage());
                    } else if (parseJson.getSuccess() == 1) {
                        CommonDialog commonDialog = new CommonDialog(context);
                        commonDialog.setTitle(context.getString(R.string.Tips))
                                .setMessage(parseJson.getMessage())
                                .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();

                                    }
                                }).show();
                    } else if (parseJson.getSuccess() == 2) {
                        ToastUtils.showLongToast(getResources().getString(R.string.address_is_null));
                        if (Launcher.getInstance(context).getHandler() != null) {
                            // Opens the address window 600 ms after the toast; skipped when the
                            // launcher has no handler.
                            Launcher.getInstance(context).getHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    MenuBarBase.toAddressWindow(context, true);

                                }
                            }, 600);
                        }
                    }
                }
                // Runs after every successful HTTP answer, whatever the Success value, and also
                // when the body could not be parsed.
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).refreshMobileCircle(3);
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum nfe, String error, String url) {
                // Transport failures only show a generic network error; the check code on screen
                // is kept.
                ToastUtils.showLongToast(R.string.net_error);
            }
        });
    }
}
