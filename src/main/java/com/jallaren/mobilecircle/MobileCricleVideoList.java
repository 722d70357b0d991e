/*
 * Wraps a MobileCircleListViewControl, created with the value 4 and the given id, whose view fills
 * the whole window. The control is created and resumed in the constructor, resized through
 * AdjustPosition and destroyed when the window closes.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.ad.ToastUtils;

/**
 * 视频列表界面
 *
 */
public class MobileCricleVideoList extends SuperWindow {
    private View mView;
    private Context context;
    MobileCircleBasePageInterface mobileCircleHome;

    public MobileCricleVideoList(Context context, String id, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        mobileCircleHome = new MobileCircleListViewControl(context, 4, id, lp);
        mobileCircleHome.onCreate();
        mobileCircleHome.onResume();
        mView = mobileCircleHome.getView();
        this.addView(mView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
        this.setIsBackClose(true);
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams RectLp) {
        this.setLayoutParams(RectLp);
        // rcWnd is kept in step with the new bounds alongside the layout params.
        rcWnd = Setting.GetRect(RectLp);
        mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, RectLp.width, RectLp.height));
    }

    public void FireCloseWindows() {
        super.FireCloseWindows();
        // The list control is destroyed only after the base close handling has run.
        destory();
    }

    public void destory() {
        mobileCircleHome.onDestroy();
        mView = null;
    }

    public void FireSpecialOperate() {
        // Needs two presses: the first shows a hint toast and sets isCanclose, the next one closes
        // the window.
        if (isCanclose) {
            Close();
        } else {
            ToastUtils.showLongToast(R.string.wnd_back_again);
            isCanclose = true;
        }
    }

}
