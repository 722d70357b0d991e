/*
 * Shows a floating, draggable notification card inside an AbsoluteLayout and fills its content
 * area either from a RemoteViews or from a package name plus a Notification. It applies a bubble
 * background image from local storage, or asks the Launcher to download it. Every close goes
 * through the Launcher's closeNewsWnd with code 3. Dragging shifts the window by touch deltas in
 * raw screen coordinates. Tapping the content leaves full screen, closes the card and opens the
 * status bar 400 ms later.
 */
package com.jallaren.control;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.newmobiletool.NotificationHelper;
import com.garnetor.mobiletool.SystemInfo;
import com.garnetor.control.MyImageView;

import java.io.File;

public class NotificationPopWnd extends AbsoluteLayout {

    private Context context;
    private LinearLayout ll_notification;
    private MyImageView mIv_close;
    private LinearLayout ll_bg;
    private LinearLayout ll_top;
    /**
     * Set to true before each RemoteViews scan and cleared by EnumGroupViews when any TextView has
     * text.
     */
    private boolean isEmpty;
    /**
     * Refers to this window itself; the touch listener moves it.
     */
    private View vp;

    /**
     * Keeps the last raw position between events, and each MOVE shifts the window by the delta
     * since the previous event. For example, with last (100,200) and now (130,190), left grows by
     * 30 and top shrinks by 10. It returns true for every event so that the gesture's later MOVE
     * events keep arriving.
     */
    public View.OnTouchListener movingEventListener = new View.OnTouchListener() {
        int lastX;
        int lastY;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Draws the dragged card above its sibling views.
                    vp.bringToFront();
                    lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
                    lastY = (int) event.getRawY();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;

                    int l = vp.getLeft() + dx;
                    int t = vp.getTop() + dy;

                    // a full-screen-wide window is not moved
                    if (vp.getWidth() != Setting.ScreenWidth) {
                        // The new params keep the current size and change only the position.
                        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(vp.getWidth(), vp.getHeight(), l, t);
                        vp.setLayoutParams(layoutParams);
                    }

                    // Resetting the reference point after each move keeps deltas from adding up
                    // twice.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();

                    break;
                }
            }
            return true;
        }

    };
    private View mRootView;

    /**
     * Sizes the root view to the given width, and to the given height minus Setting.int10, pinned
     * at 0,0 inside this layout. The x and y of the argument are ignored.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams layoutParams) {
        mRootView.setLayoutParams(new LayoutParams(layoutParams.width, layoutParams.height - Setting.int10, 0, 0));
        mRootView.requestLayout();
    }

    public NotificationPopWnd(final Context context, LayoutParams lp) {
        super(context);
        this.context = context;
        this.setLayoutParams(lp);
        mRootView = View.inflate(context, R.layout.notification_pop_layout, null);
        addView(mRootView);
        mIv_close = (MyImageView) mRootView.findViewById(R.id.iv_close);
        ll_notification = (LinearLayout) findViewById(R.id.ll_notification);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);

        // The content area's width and height come from dimension resources, overriding whatever
        // the layout file sets.
        ViewGroup.LayoutParams layoutParams = ll_notification.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.news_pop_width);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.cell_height);
        ll_notification.setLayoutParams(layoutParams);

        // The close icon removes this window only when the Launcher instance is available.
        mIv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).closeNewsWnd(NotificationPopWnd.this, 3);
                }
            }
        });

        ll_notification.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开notification
                Launcher.getInstance(context).fullScreen(false);//取消全屏
                // The status bar opens after a 400 ms delay, once full screen has been left. The
                // window itself is closed at once without waiting for it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotificationHelper.openStatusBar(context);//打开
                    }
                }, 400);
                Launcher.getInstance(context).closeNewsWnd(NotificationPopWnd.this, 3);
            }
        });
        // Must be set before the touch listener is registered, since the listener moves vp.
        vp = this;
        setBackground();
        setOnTouchListener(movingEventListener);
    }

    /**
     * Applies the RemoteViews into a new view, using ll_notification as its parent, then scans it.
     * If no TextView holds text, the window closes itself rather than showing a blank card.
     * Otherwise the new view replaces the content. Exceptions are swallowed, so on failure the
     * previous content stays.
     */
    public void initData(RemoteViews views) {
        try {
            View vp = views.apply(context, ll_notification);
            isEmpty = true;
            EnumGroupViews(vp);
            if (isEmpty) {
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).closeNewsWnd(NotificationPopWnd.this, 3);
                }
            } else {
                ll_notification.removeAllViews();
                ll_notification.addView(vp);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the bubble URL from the Launcher's static field and falls back to the saved
     * "NotifyBubble" config. The last path segment serves as the file name under
     * Setting.CurrentAppPath, so ".../bubbles/blue.png" maps to CurrentAppPath + "blue.png". A URL
     * containing "default" keeps the layout's own background. If the file is missing, a download
     * is requested, and this call does not reapply anything afterwards.
     */
    public void setBackground() {
        if (Launcher.getInstance(context) == null) {
            return;
        }
        //设置背景
        String mCurrentNotifyBubbleUrl = Launcher.mCurrentNotifyBubbleUrl;
        if (TextUtils.isEmpty(mCurrentNotifyBubbleUrl)) {
            mCurrentNotifyBubbleUrl = Setting.GetConfig(context, "NotifyBubble", "");
        }
        if (!TextUtils.isEmpty(mCurrentNotifyBubbleUrl) && !mCurrentNotifyBubbleUrl.contains("default")) {
            String[] ss = mCurrentNotifyBubbleUrl.split("/");
            if (new File(Setting.CurrentAppPath + ss[ss.length - 1]).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(Setting.CurrentAppPath + ss[ss.length - 1]);
                ll_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));
                // Clears the top strip's background so only the bubble image shows.
                ll_top.setBackgroundDrawable(null);
            } else {
                Launcher.getInstance(context).downloadNotifyBg(mCurrentNotifyBubbleUrl);
            }
        }
    }

    /**
     * Builds a card from the app icon, the ticker text, the formatted post time and an open button
     * that launches the package. When the ticker text is empty, nothing is replaced and the
     * existing content remains.
     */
    public void initData(final String packageName, Notification notification) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.notification_pop_layout2, null);
        ImageView iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
        TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
        TextView tv_time = (TextView) inflate.findViewById(R.id.tv_time);
        TextView tv_openapp = (TextView) inflate.findViewById(R.id.tv_openapp);
        Drawable appIcon = SystemInfo.getAppIcon(context, packageName);
        if (appIcon != null) {
            iv_icon.setBackgroundDrawable(appIcon);
        }
        CharSequence title = notification.tickerText;
        String time = Setting.FormatTime(notification.when);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_time.setText(time);
            tv_openapp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Execute.ExcuteApp(context, packageName);
                }
            });
            try {
                ll_notification.removeAllViews();
                ll_notification.addView(inflate);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Walks the tree depth first, recoloring every TextView gray (Buttons included, as they extend
     * TextView). It clears isEmpty when any of them has text. A root that is not a ViewGroup is
     * left untouched.
     */
    private void EnumGroupViews(View vp) {
        if (vp instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) vp;
            for (int i = 0, size = vg.getChildCount(); i < size; i++) {
                View viewChild = vg.getChildAt(i);
                if (viewChild instanceof ViewGroup) {
                    EnumGroupViews(viewChild);
                } else if (viewChild instanceof TextView) {
                    TextView tv = (TextView) viewChild;
                    tv.setTextColor(Color.parseColor("#8a8a8a"));
                    if (!TextUtils.isEmpty(tv.getText().toString())) {
                        isEmpty = false;
                    }
                }
            }
        }
    }

}
