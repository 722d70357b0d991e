package com.jallaren.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallaren.launcher.Launcher;
import com.jallaren.R;
import com.jallaren.Setting;

/**
 * 悬浮状态栏：由任务栏 appBar 和用于展开/收起的按钮 floatbarBtn 组成
 */
@SuppressLint("DrawAllocation")
public class FloatStatusBar extends AbsoluteLayout {

    /**
     * Starts at -1 so the first toggle makes it 0, which is even, meaning the first click hides
     * the app bar.
     */
    private int startCount = -1;
    private boolean isShowAppBar = true;
    private FloatStartMenu floatStartMenu;
    private WindowManager.LayoutParams mFloatStartMenuParams;
    private AppBar appBar;
    private int floatBarWidth;
    private ImageButtonEx floatbarBtn;
    private ImageView imgTips = null;
    /**
     * Static, so once the tips are dismissed the state is shared by every instance in the process.
     */
    private static boolean hasShowTips = false;
    private Context context;
    private WindowManager mWM;
    /**
     * In extend mode the floating window is Ratio(79) taller to make room for the help tips image
     * above the bar.
     */
    private boolean isExtendMode;

    public FloatStatusBar(Context mainContext, LayoutParams lp, WindowManager mWM) {
        super(mainContext);
        context = mainContext;
        setLayoutParams(lp);   //设置容器
        this.mWM = mWM;

        floatBarWidth = Setting.Ratio(21);
        appBar = new AppBar(context, new LayoutParams(lp.width - floatBarWidth, Setting.AppBarHeight, 0, 0), true, this);
        appBar.setTag("floatStartMenu");
        appBar.setOnClickFloatBarListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent event) {
                if (event.getPara().toString().equals("StartBtn")) {
                    DisplayStartMenu();
                }
            }
        });
        addView(appBar);

        floatbarBtn = new ImageButtonEx(context, Setting.GetSkinedDrawableString("floatbar_btn_toright"), new LayoutParams(floatBarWidth, Setting.AppBarHeight, lp.width - floatBarWidth, 0));
        floatbarBtn.setTag("floatbarBtn");
        floatbarBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switchFloatBar();
            }
        });
        addView(floatbarBtn);

        setEffect(true);
        showHelpTips();
    }

    protected void switchFloatBar() {
        // 点击次数的奇偶决定任务栏显示或隐藏
        startCount++;
        hasShowTips = true;
        isExtendMode = false;
        showAppBar(startCount % 2 == 1);
        setEffect(startCount % 2 == 1);

        if (imgTips != null) {
            imgTips.setVisibility(View.INVISIBLE);
            // The tips are persisted as seen, so showHelpTips skips them on later starts.
            Setting.SetConfig(context, "HasShowHelpTips", "true");
        }
    }

    private void showHelpTips() {
        hasShowTips = Setting.GetConfig(context, "HasShowHelpTips", "false").equals("true");

        if (!hasShowTips) {
            isExtendMode = true;
            // Resizes the window to the taller extend-mode height before the tips image is added
            // into that extra space.
            adjustPosition();
            imgTips = Setting.AddImageView(context, this, R.drawable.floattips, Setting.ScreenWidth - Setting.Ratio(319), 0, Setting.Ratio(319), Setting.Ratio(79));
            imgTips.setTag("ImageTips");
            // While the tips are showing, a tap anywhere on the bar dismisses them and performs
            // the first toggle.
            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(context.getApplicationContext(), Setting.GetText(context, "FloatHelpTips"), Toast.LENGTH_LONG).show();
                    imgTips.setVisibility(View.GONE);
                    switchFloatBar();
                }
            });
        }
    }

    public void DisplayStartMenu() {
        // The start menu is only created and toggled while the floating bar is enabled.
        if (Setting.IsShowFloatBar) {
            if (floatStartMenu != null) {
                floatStartMenu.setVisibility(floatStartMenu.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
            } else {
                // The overlay is created lazily on first use and then only toggled between visible
                // and invisible.
                floatStartMenu = new FloatStartMenu(context, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Setting.Ratio(426), 0, 0), mWM);
                mFloatStartMenuParams = new WindowManager.LayoutParams();
                mFloatStartMenuParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mFloatStartMenuParams.height = Setting.Ratio(426);
                mFloatStartMenuParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                // Not focusable, so the overlay does not take key input away from the app
                // underneath.
                mFloatStartMenuParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mFloatStartMenuParams.format = PixelFormat.TRANSLUCENT;
                mFloatStartMenuParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                mFloatStartMenuParams.x = 0;
                // Anchored bottom-left and raised by the bar height so the menu sits just above
                // the floating bar.
                mFloatStartMenuParams.y = Setting.AppBarHeight;
                mWM.addView(floatStartMenu, mFloatStartMenuParams);
            }

        }
    }

    private void setEffect(boolean isShowEffect) {
        // Skin alpha while the bar is shown; fully opaque (255) while only the button is visible.
        floatbarBtn.setAlpha(isShowEffect ? Setting.AppBarAlpha : 255);
        int color = Setting.AppBarColor;
        // A color of -1 means no tint.
        if (color == -1) {
            floatbarBtn.setColorFilter(null);
        } else {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            floatbarBtn.setColorFilter(Setting.IsAdjustStatusBar ? filter : null);
        }
    }

    public void CloseWindow(String name) {
        name = Setting.GetWindowName(name); //取得窗体名称
        for (int i = 0; i < getChildCount(); i++) {
            if (this.getChildAt(i).getTag() == null)
                continue;
            String wndName = this.getChildAt(i).getTag().toString();    //取得窗体名称
            if (wndName.equals(name)) {
                this.removeViewAt(i);
            }
        }
    }

    protected void fixPosition() {
        // Only the collapsed state needs its window size restored here.
        if (!isShowAppBar) {
            adjustPosition();
        }
    }

    private void showAppBar(boolean isShow) {
        isShowAppBar = isShow;
        // Toggling the bar always closes an open start menu.
        if (floatStartMenu != null)
            floatStartMenu.setVisibility(View.INVISIBLE);
        appBar.setVisibility(isShow ? VISIBLE : INVISIBLE);
        floatbarBtn.setImageRes(context, isShow ? Setting.GetSkinedDrawableString("floatbar_btn_toright") : Setting.GetSkinedDrawableString("floatbar_btn_toleft"));
        adjustPosition();
    }

    private void updateFloatViewLayout(int width, int height) {
        try {
            // mFloatBarParams is only set once the bar window has been added; before that no
            // resize is attempted.
            if (Launcher.mFloatBarParams != null) {
                Launcher.mFloatBarParams.width = width;
                Launcher.mFloatBarParams.height = height;
                // Exceptions from the window manager are swallowed so a resize attempt never
                // crashes the bar.
                mWM.updateViewLayout(FloatStatusBar.this, Launcher.mFloatBarParams);
            }
        } catch (Exception ignored) {
        }
    }

    private void adjustPosition() {
        if (appBar.getVisibility() == VISIBLE) {
            // When expanded the window spans the full width; when collapsed it shrinks to just the
            // toggle button.
            int height = Setting.AppBarHeight + (isExtendMode ? Setting.Ratio(79) : 0);
            updateFloatViewLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            updateFloatViewLayout(floatBarWidth, Setting.AppBarHeight);
        }
    }

    private void adjustControlsPosition() {
        if (appBar.getVisibility() == VISIBLE) {
            // Controls are pushed to the bottom of the window, so in extend mode the top Ratio(79)
            // pixels are left free for the tips image.
            int height = Setting.AppBarHeight + (isExtendMode ? Setting.Ratio(79) : 0);
            // Refreshes Setting.ScreenWidth, which is read just below, for example after a
            // rotation.
            Setting.GetRealScreenSize(context);
            appBar.AdjustPosition(new LayoutParams(Setting.ScreenWidth - floatBarWidth, Setting.AppBarHeight, 0, height - Setting.AppBarHeight));
            floatbarBtn.setLayoutParams(new LayoutParams(floatBarWidth, Setting.AppBarHeight, Setting.ScreenWidth - floatBarWidth, height - Setting.AppBarHeight));

            if (!hasShowTips) {
                if (imgTips != null) {
                    imgTips.setLayoutParams(Setting.CreateLayoutParams(Setting.ScreenWidth - Setting.Ratio(319), 0, Setting.Ratio(319), Setting.Ratio(79)));
                }
            }
        } else {
            floatbarBtn.setLayoutParams(new LayoutParams(floatBarWidth, Setting.AppBarHeight, 0, 0));
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only runs once the window params and children exist, so an early layout pass cannot
        // touch them.
        if (changed && (Launcher.mFloatBarParams != null && appBar != null && mWM != null)) {
            adjustControlsPosition();
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // The window size is reapplied on each show, because size changes made while the bar was
        // hidden are not yet reflected.
        if (visibility == VISIBLE)
            adjustPosition();
        // Any change in visibility also closes the start menu.
        if (floatStartMenu != null)
            floatStartMenu.setVisibility(View.INVISIBLE);
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        adjustPosition();
        super.onAttachedToWindow();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        adjustPosition();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE) {
            adjustPosition();
        }
        super.onWindowVisibilityChanged(visibility);
    }

}
