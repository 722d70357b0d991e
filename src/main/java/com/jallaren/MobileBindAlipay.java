/*
 * Lets a signed-in user view and change the Alipay account and name bound to their profile. On
 * construction the window builds its form and fetches any current binding from the server, filling
 * the fields with whatever comes back. The submit button checks that both fields are filled, asks
 * for confirmation, and then sends a signed GET request. It closes the window when the XML reply
 * reports success. Both requests read XML with `XmlDom` and report network failures with a toast.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

public class MobileBindAlipay extends SuperWindow {

    private AbsoluteLayout.LayoutParams lp;
    private View mRootView;
    private TextView tv_account_tips, tv_name_tips, tv_tips;
    private EditText et_account, et_name;
    private Button btn_commit;

    private void init(Context context, AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        setIsBackClose(true);
        mRootView = View.inflate(context, R.layout.layout_bind_alipay, null);
        // The root view fills the window from its origin. `AdjustPosition` repeats this sizing
        // whenever the window moves.
        addView(mRootView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
        tv_account_tips = mRootView.findViewById(R.id.tv_account_tips);
        tv_name_tips = mRootView.findViewById(R.id.tv_name_tips);
        et_account = mRootView.findViewById(R.id.et_account);
        et_name = mRootView.findViewById(R.id.et_name);
        btn_commit = mRootView.findViewById(R.id.btn_commit);
        tv_tips = mRootView.findViewById(R.id.tv_tips);

        // 字体大小
        tv_account_tips.setTextSize(com.jallaren.Setting.RatioFont(12));
        tv_name_tips.setTextSize(com.jallaren.Setting.RatioFont(12));
        tv_tips.setTextSize(com.jallaren.Setting.RatioFont(12));
        et_account.setTextSize(com.jallaren.Setting.RatioFont(14));
        et_name.setTextSize(com.jallaren.Setting.RatioFont(14));
        btn_commit.setTextSize(com.jallaren.Setting.RatioFont(18));

        // 按钮尺寸
        Execute.setLayoutParams(btn_commit, com.jallaren.Setting.int400, com.jallaren.Setting.int56);

        // Submission always goes through `bind`, which validates the input before anything is
        // sent.
        btn_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });

        // Runs last, after every view is found, because its callback writes into the two edit
        // fields.
        getData();
    }

    /**
     * The account and the name are URL-encoded. The fingerprint is computed over UserName +
     * encoded account + encoded name, so the server must hash the same forms.
     */
    private String getUrl() {
        String account = et_account.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        account = com.jallaren.Setting.UrlEncode(account);
        name = com.jallaren.Setting.UrlEncode(name);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(Setting.WebRoot);
        urlBuilder.append("api/makemoney/BindAlipay.aspx");
        urlBuilder.append("?UserName=");
        urlBuilder.append(Setting.getUserInfo(context).getUserName());
        urlBuilder.append("&Account=");
        urlBuilder.append(account);
        urlBuilder.append("&Name=");
        urlBuilder.append(name);
        urlBuilder.append("&FingerPrint=");
        urlBuilder.append(com.garnetor.data.UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + account + name));
        return urlBuilder.toString();
    }

    private void bind() {
        // Both null checks and both empty checks show the same failure message, so the user is not
        // told which field is missing.
        if (et_account.getText() == null) {
            com.jallaren.Setting.ShowMessage(context, context.getString(R.string.bind_alipay_fail_tips));
            return;
        }
        if (et_name.getText() == null) {
            com.jallaren.Setting.ShowMessage(context, context.getString(R.string.bind_alipay_fail_tips));
            return;
        }

        // Input is trimmed before the emptiness test, so a field holding only spaces is rejected
        // as empty.
        String account = et_account.getText().toString().trim();
        String name = et_name.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            com.jallaren.Setting.ShowMessage(context, context.getString(R.string.bind_alipay_fail_tips));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            com.jallaren.Setting.ShowMessage(context, context.getString(R.string.bind_alipay_fail_tips));
            return;
        }

        // Nothing is sent until the user confirms. Cancel only dismisses the dialog.
        new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.commit_bind_alipay_tips)).setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The URL is built at confirm time from the current field contents. The
                // fingerprint is computed inside `getUrl` over the encoded values.
                String url = getUrl();
                Log.d("devtag", "url = " + url);
                NetworkUtils.goNetWork(context, url, null, String.class,
                        false, true, new NetworkUtils.NetworkResult<String>() {
                            @Override
                            public void onSuccess(String result, String method) {
                                try {
                                    XmlDom xmlDom = new XmlDom(result);
                                    // A non-empty `Tips` text is toasted and triggers a launcher
                                    // refresh, even when the bind failed. The window closes only
                                    // when `Success` parses to 1.
                                    String tips = xmlDom.text("Tips");
                                    int success = StringUtil.toInt(xmlDom.text("Success"));
                                    if (!TextUtils.isEmpty(tips)) {
                                        ToastUtils.showLongToast(tips);
                                        if (Launcher.getInstance(context) != null) {
                                            Launcher.getInstance(context).refreshMobileCircle(4);
                                        }
                                    }
                                    if (success == 1) {
                                        Close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(NetworkUtils.NetworkFialEnum e, String result, String method) {
                                // A failed request leaves the window open with its input intact,
                                // so the user can submit again.
                                ToastUtils.showLongToast(context, context.getString(R.string.net_error));
                            }

                            @Override
                            public void onStart(String method) {

                            }

                            @Override
                            public void onStop(String method) {

                            }
                        });
            }
        }).setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();


    }

    /**
     * The read request signs only the user name, because it carries no account data.
     */
    private String getDataUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(Setting.WebRoot);
        urlBuilder.append("api/makemoney/GetBindAlipay.aspx");
        urlBuilder.append("?UserName=");
        urlBuilder.append(Setting.getUserInfo(context).getUserName());
        urlBuilder.append("&FingerPrint=");
        urlBuilder.append(com.garnetor.data.UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName()));
        return urlBuilder.toString();
    }

    private void getData() {
        String url = getDataUrl();
        NetworkUtils.goNetWork(context, url, null, String.class,
                false, true, new NetworkUtils.NetworkResult<String>() {
                    @Override
                    public void onSuccess(String result, String method) {
                        try {
                            XmlDom xmlDom = new XmlDom(result);
                            try {
                                String Account = xmlDom.text("Account");
                                String Name = xmlDom.text("Name");
                                // Only non-empty values are written, so an empty or missing
                                // element leaves whatever is already in the field unchanged.
                                if (!TextUtils.isEmpty(Account)) {
                                    et_account.setText(Account);
                                }
                                if (!TextUtils.isEmpty(Name)) {
                                    et_name.setText(Name);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(NetworkUtils.NetworkFialEnum e, String result, String method) {
                        ToastUtils.showLongToast(context, context.getString(R.string.net_error));
                    }

                    @Override
                    public void onStart(String method) {

                    }

                    @Override
                    public void onStop(String method) {

                    }
                });
    }

    public MobileBindAlipay(Context context, AbsoluteLayout.LayoutParams lp) {
        // `context` is assigned before `init`, because `init` and the network helpers it starts
        // read that field.
        super(context);
        this.context = context;
        this.lp = lp;
        init(context, lp);
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.lp = lp;
        setLayoutParams(lp);
        // Re-applies the same full-size, origin-anchored params that `init` used, so the form
        // keeps filling the window after a resize.
        mRootView.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
    }
}
