/*
 * Shows a non-cancelable reward popup with a caller-supplied title, an HTML description and a
 * fetched express ad, sized to 960/1080 of the screen width. Each time the view is built, it reads
 * and flips a stored flag. As a result, successive dialogs alternate between a single-button
 * style, which shows the check text and close icon, and a style that shows the bottom bar and
 * divider. The cancel and check controls only close the dialog, while confirm and the close icon
 * also post a MessageEvent through EventBusUtil. show skips finishing or destroyed Activities, and
 * dismiss ignores failures.
 */
package com.jallaren.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Execute;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class RewardMoneyDialog extends Dialog {
    protected Context context;
    private int width;
    private int height;

    private String title;
    private String title_des;


    public RewardMoneyDialog(Context context) {
        super(context, R.style.dialog);
        try {
            this.context = context;
            Window dialogWindow = this.getWindow();
            // Multiplying before dividing keeps integer precision; a 1080-pixel screen gives 960.
            width = Setting.screenWidth * 960 / 1080;
            height = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = width;
            lp.height = height;
            dialogWindow.setAttributes(lp);
            // Back presses and outside taps are ignored, so only the dialog's controls or a direct
            // dismiss call close it.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addContentView(
                initView(context),
                new ViewGroup.LayoutParams(width, height));
    }

    private View initView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.dialog_reward_money, null);
        RelativeLayout ll_view = view.findViewById(R.id.ll_view);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_reward_des = view.findViewById(R.id.tv_reward_des);
        ImageView iv_ad = view.findViewById(R.id.iv_ad);
        TextView tv_ad_title = view.findViewById(R.id.tv_ad_title);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        RelativeLayout rl_ad = view.findViewById(R.id.rl_ad);
        RelativeLayout rl_view = view.findViewById(R.id.rl_view);
        LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
        View view_line = view.findViewById(R.id.view_line);
        TextView tv_check = view.findViewById(R.id.tv_check);
        ImageView iv_close = view.findViewById(R.id.iv_close);

        //每次显示时在单按钮和双按钮样式之间交替
        String buttonKey = "isSingleButton";
        // The flag defaults to "true", so the first dialog built uses the single-button style.
        // Only the exact string "true" counts as true.
        String value = Setting.GetConfig(RewardMoneyDialog.this.context, buttonKey, "true");
        boolean isSingleButton = value.equals("true");
        // The opposite value is stored before the style is applied, so the next dialog created
        // gets the other style. initView runs once per instance from onCreate, so three dialogs in
        // a row show true, false, true.
        if (isSingleButton) {
            Setting.SetConfig(RewardMoneyDialog.this.context, buttonKey, "false");
        } else {
            Setting.SetConfig(RewardMoneyDialog.this.context, buttonKey, "true");
        }
        // The single style hides the bottom bar and divider and shows tv_check and iv_close. The
        // other style does the reverse, so exactly one set is visible.
        if (isSingleButton) {
            ll_bottom.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
            tv_check.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            tv_check.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
        }

        // The ad image is inset by dp_12 on each side at a 16:9 ratio; a width of 960 with dp_12
        // at 36 px gives 888 by 499.
        int imageWidth = (int) (width - 2 * context.getResources().getDimension(R.dimen.dp_12));
        int imageHeight = imageWidth * 9 / 16;

        Execute.setLayoutParams(rl_view, width, imageHeight);
        Execute.setLayoutParams(rl_ad, width, imageHeight);
        Execute.setLayoutParams(iv_ad, imageWidth, imageHeight);

        // A null or empty title or description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(title_des)) {
            // Every "<br>" is removed before HTML parsing, so those breaks do not appear; for
            // example, "a<br>b" renders as "ab".
            tv_reward_des.setText(Html.fromHtml(title_des.replace("<br>", "")));
        }

        // When the manager returns no ad, the area is hidden. Otherwise the container is cleared
        // first, so only this ad view remains.
        TTNativeExpressAd mTTAd = ToutiaoAdManager.getInstance().getAd("YOUR_AD_CODE_ID", 3);
        if (mTTAd != null) {
            rl_view.setVisibility(View.VISIBLE);
            rl_view.removeAllViews();
            rl_view.addView(mTTAd.getExpressAdView());
        } else {
            rl_view.setVisibility(View.GONE);
        }
        // Cancel closes the dialog without posting any event, just like tv_check below.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardMoneyDialog.this.dismiss();
            }
        });
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardMoneyDialog.this.dismiss();
            }
        });
        // The dialog is dismissed first and then the event is posted; iv_close below does the
        // same, so confirm and close are handled alike.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardMoneyDialog.this.dismiss();
                EventBusUtil.sendEvent(new MessageEvent<>(6));
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardMoneyDialog.this.dismiss();
                EventBusUtil.sendEvent(new MessageEvent<>(6));
            }
        });
        return view;
    }

    @Override
    public void show() {
        // This requires an Activity context. isDestroyed is checked only on API 17 and later,
        // where it exists.
        Activity activity = (Activity) context;
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Exceptions from the base dismiss are swallowed, so the click handlers can call it
        // freely.
        try {
            super.dismiss();
        } catch (Exception ex) {

        }
    }


    /**
     * Both setters take effect only when called before the first show, because the text is applied
     * once in onCreate.
     */
    public RewardMoneyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public RewardMoneyDialog setTitleDes(String title_des) {
        this.title_des = title_des;
        return this;
    }

}
