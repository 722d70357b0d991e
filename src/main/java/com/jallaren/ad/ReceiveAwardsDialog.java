/*
 * Shows a non-cancelable reward popup after a task is finished. The constructor sizes the window,
 * and onCreate builds the view through initView, which fills the title and reward line from the
 * TaskBean and places a fetched express ad. The chained setters must be called before the first
 * show, because initView reads the task and listeners only when the dialog is created. show
 * refuses to open over a finishing or destroyed Activity, and dismiss swallows failures.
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
import com.garnetor.mobiletool.StringUtil;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class ReceiveAwardsDialog extends Dialog {
    protected Context context;
    /**
     * Dialog width in pixels, fixed in the constructor and reused in initView to size the ad area.
     */
    private int width;
    private int height;
    /**
     * Read only in initView; when it is null, the layout's default title and reward text stay in
     * place.
     */
    private TaskInfo.TaskBean taskBean;

    private View.OnClickListener confirmListener = null;

    /**
     * When set, it replaces the default dismiss on the cancel button, so the listener itself must
     * close the dialog if that is wanted.
     */
    private View.OnClickListener cancleListener = null;

    public ReceiveAwardsDialog(Context context) {
        super(context, R.style.dialog);
        try {
            this.context = context;
            Window dialogWindow = this.getWindow();
            // Multiplying before dividing keeps integer precision; for example, a 720-pixel screen
            // gives 720 * 960 / 1080 = 640.
            width = Setting.screenWidth * 960 / 1080;
            height = WindowManager.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = width;
            lp.height = height;
            dialogWindow.setAttributes(lp);
            // Back presses and outside taps are ignored, so the dialog closes only through its
            // buttons or a direct dismiss call.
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
        View view = View.inflate(context, R.layout.dialog_receive_awards_money, null);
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

        // The image is inset by dp_12 on each side and kept at 16:9. With a width of 960 and dp_12
        // at 36 px, it is 888 wide and 888 * 9 / 16 = 499 high, because integer division drops the
        // .5.
        int imageWidth = (int) (width - 2 * context.getResources().getDimension(R.dimen.dp_12));
        int imageHeight = imageWidth * 9 / 16;

        Execute.setLayoutParams(rl_view, width, imageHeight);
        Execute.setLayoutParams(rl_ad, width, imageHeight);
        Execute.setLayoutParams(iv_ad, imageWidth, imageHeight);

        if (taskBean != null && !TextUtils.isEmpty(taskBean.getName())) {
            tv_title.setText("恭喜您完成" + taskBean.getName() + "任务");
        }

        String desTxt = "";
        // Money is checked after coins, so money that converts to a nonzero value replaces the
        // coin text. For example, 100 coins with money "0.5" give "+0.5元", while 100 coins with
        // money "0" give "+100金币".
        if (taskBean != null && taskBean.getCoins() != 0) {
            desTxt = "+" + taskBean.getCoins() + "金币";
        }
        if (taskBean != null && StringUtil.toFloat(taskBean.getMoney()) != 0) {
            desTxt = "+" + taskBean.getMoney() + "元";
        }
        // The reward text is inserted into the receive_awards_des resource and rendered as HTML;
        // when it is empty, the layout default is kept.
        if (!TextUtils.isEmpty(desTxt)) {
            tv_reward_des.setText(Html.fromHtml(context.getResources().getString(R.string.receive_awards_des, desTxt)));
        }

        TTNativeExpressAd mTTAd = ToutiaoAdManager.getInstance().getAd("YOUR_AD_CODE_ID", 3);
        // When no ad is returned, the area is hidden. Otherwise the container is cleared first, so
        // only this one ad view remains.
        if (mTTAd != null) {
            rl_view.setVisibility(View.VISIBLE);
            rl_view.removeAllViews();
            rl_view.addView(mTTAd.getExpressAdView());
        } else {
            rl_view.setVisibility(View.GONE);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancleListener!=null){
                    cancleListener.onClick(v);
                }else {
                    ReceiveAwardsDialog.this.dismiss();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, and the dialog closes afterwards whether or not a
                // listener was set.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                ReceiveAwardsDialog.this.dismiss();
            }
        });
        return view;
    }

    @Override
    public void show() {
        Activity activity = (Activity) context;
        if (activity != null) {
            if (activity.isFinishing()) {
                return;
            }
            // isDestroyed exists only from API 17, so older devices check isFinishing alone.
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
        // Any exception from the base dismiss is caught and ignored, so the click handlers can
        // call it freely.
        try {
            super.dismiss();
        } catch (Exception ex) {

        }
    }

    /**
     * This takes effect only before the first show, because onCreate reads the task once while
     * building the view.
     */
    public ReceiveAwardsDialog setTaskBean(TaskInfo.TaskBean taskBean) {
        this.taskBean = taskBean;
        return this;
    }

    public ReceiveAwardsDialog setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public ReceiveAwardsDialog setCancleListener(View.OnClickListener cancleListener) {
        this.cancleListener = cancleListener;
        return this;
    }
}
