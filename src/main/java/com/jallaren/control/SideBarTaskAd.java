/*
 * Builds a sidebar widget that shows one fixed image and opens the mobile circle on page 2 when
 * clicked. The constructor applies the layout params, then runs initView, which sizes the image
 * from lp.width, then initData and adjustEffect, which are both empty here. refresh only re-runs
 * initData, so the image never changes.
 */
package com.jallaren.control;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.RootWiget;
import com.jallaren.ad.ToastUtils;
import com.bumptech.glide.Glide;

public class SideBarTaskAd extends AbsoluteLayout implements RootWiget {
    private AbsoluteLayout.LayoutParams lp;
    private Context context;
    private ImageView iv_head;


    public SideBarTaskAd(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        // lp must be stored before initView runs, because initView reads its width.
        this.lp = lp;
        this.setLayoutParams(lp);

        initView();
        initData();

        adjustEffect();
    }

    /**
     * Shows one fixed image, square at lp.width on both sides.
     */
    private void initView() {
        iv_head = new ImageView(context);
        iv_head.setScaleType(ImageView.ScaleType.FIT_XY);

        Execute.setLayoutParams(iv_head, lp.width, lp.width);
        addView(iv_head);

        // Loaded once here; nothing reloads it later.
        Glide.with(context).load(R.drawable.task_turn).into(iv_head);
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
        // A long click only shows a toast and opens nothing.
        ToastUtils.showToast(context.getString(R.string.recycle_delete_icon));
    }

    @Override
    public void onClick() {
        // Opens the mobile circle on page 2, the same target as the second image of the rotating
        // ad widget.
        MenuBarBase.toMobileCircle(context, 2);
    }
}
