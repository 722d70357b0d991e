/*
 * Shows a rotating ad image that steps through four drawables every five seconds and, when tapped,
 * opens the screen tied to the image currently shown. The constructor builds the image view and
 * starts a self-rescheduling runnable on `bottomAdHandler`; each tick advances `curBottomAdPos`
 * and stores the wrapped index in `adPos`. `onClick` reads `adPos`, so a tap always follows the
 * most recent tick. Users who are not logged in are sent to the login flow instead.
 */
package com.jallaren.control;

import android.content.Context;
import android.os.Handler;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.jallaren.newmobiletool.AppUtils;
import com.garnetor.mobiletool.Execute;
import com.jallaren.task.Constant;
import com.jallaren.control.RootWiget;
import com.jallaren.ad.ToastUtils;
import com.bumptech.glide.Glide;

public class SideBarDLYIcon extends AbsoluteLayout implements RootWiget {
    private AbsoluteLayout.LayoutParams lp;
    private Context context;
    private ImageView iv_head;
    private Handler handler = new Handler();


    public SideBarDLYIcon(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.setLayoutParams(lp);

        initView();
        initData();

        adjustEffect();
    }

    private void initView() {
        // Field initializers run before the constructor body, so `lstBottomAd` is already filled
        // here even though it is declared at the end of the class.
        iv_head = Setting.AddImageView(context, this, lstBottomAd[0], 0, 0, lp.width, lp.height);
        // Switch to the next ad image every 5 seconds while the launcher is alive
        Runnable bottomMenuSwipeRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reschedules itself only from inside this check, so the rotation
                // loop stops for good once the launcher is finishing or destroyed.
                if (context != null && !Launcher.getInstance(context).isDestroyed() && !Launcher.getInstance(context).isFinishing()) {
                    curBottomAdPos++;
                    // The modulo wraps the ever-growing counter onto the list: after five ticks
                    // `curBottomAdPos` is 5 and `adPos` is 5 % 4 = 1, the second image.
                    adPos = (curBottomAdPos % lstBottomAd.length);
                    Glide.with(context).load(lstBottomAd[adPos]).into(iv_head);
                    bottomAdHandler.postDelayed(this, 5000);
                }
            }
        };
        bottomAdHandler.postDelayed(bottomMenuSwipeRunnable, 5000);
    }

    private void initData() {
    }

    @Override
    public void refresh() {
        initData();
    }

    @Override
    public void adjustEffect() {

    }

    @Override
    public void onLongClick() {
        ToastUtils.showToast(context.getString(R.string.recycle_delete_icon));
    }

    @Override
    public void onClick() {
        if (!Setting.isLogined(context)) {
            MenuBarBase.toMobileCircle(context, 1);
            MobileCircleTools.toLogin(context);
            return;
        }

        // Each index matches one entry of `lstBottomAd`; adding an image needs a matching branch
        // here, or a tap while it is shown does nothing.
        if (adPos == 0) {
            AppUtils.showRechargeWindow(context);
        } else if (adPos == 1) {
            MenuBarBase.toMobileCircle(context, 2);
        } else if (adPos == 2) {
            Execute.VisitUrl(context, Execute.getLoginedUrl(Constant.sTableRoll));
        } else if (adPos == 3) {
            MenuBarBase.toMobileCircle(context, 4);
        }
    }

    private Handler bottomAdHandler = new Handler();
    private int curBottomAdPos = 0;

    private int[] lstBottomAd = {R.drawable.task_charge,
            R.drawable.task_red, R.drawable.task_turn, R.drawable.icon_wangka};//广告列表
    private int adPos = 0;
}
