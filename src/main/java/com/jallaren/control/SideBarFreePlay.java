/*
 * Shows a fixed free-play icon that, when tapped, opens a game app for logged-in users and sends
 * everyone else to login. It has no data to load, so `refresh` and `adjustEffect` leave the view
 * unchanged.
 */
package com.jallaren.control;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.newmobiletool.AppUtils;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.RootWiget;
import com.jallaren.ad.ToastUtils;

public class SideBarFreePlay extends AbsoluteLayout implements RootWiget {
    private AbsoluteLayout.LayoutParams lp;
    private Context context;
    private ImageView iv_head;


    public SideBarFreePlay(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        this.lp = lp;
        this.setLayoutParams(lp);

        initView();
        initData();

        adjustEffect();
    }

    private void initView() {
        iv_head = new ImageView(context);
        iv_head.setImageResource(R.drawable.icon_dl_free_play);

        iv_head.setScaleType(ImageView.ScaleType.FIT_XY);


        // The width is passed for both dimensions, so the icon is always square and ignores
        // `lp.height`.
        Execute.setLayoutParams(iv_head, lp.width, lp.width);
        addView(iv_head);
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
        if (!Setting.IsLogin()) {
            MobileCircleTools.toLogin(context);
            return;
        }

        // Only reached after the login check above returns early for logged-out users.
        AppUtils.openGameApp(context, 2, "2");
    }
}
