package com.jallaren.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.jallaren.Setting;

@SuppressLint("DrawAllocation")
public class FloatStartMenu extends AbsoluteLayout {

    private StartMenu startMenu;
    private Context context;

    /**
     * 构造方法
     *
     * @param mainContext 主页上下文对象
     * @param lp          布局配置
     * @param mWM         窗口管理器
     */
    public FloatStartMenu(Context mainContext, LayoutParams lp, WindowManager mWM) {
        super(mainContext);
        // Mirrors the constructor's startMenu setup.
        context = mainContext;
        //设置容器
        setLayoutParams(lp);
        //创建开始菜单
        startMenu = new StartMenu(context, new LayoutParams(Setting.Ratio(284), Setting.Ratio(426), 0, 0), this);
        // The tag is the name used when looking this child up among the container's children.
        startMenu.setTag("StartMenu");
        addView(startMenu);
        setClickable(true);
        // A tap on the container area outside the menu hides the whole overlay. The menu itself is
        // a child, so its own clicks do not reach here.
        setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                v.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 隐藏开始菜单
     *
     * @param isShow 未使用
     */
    public void DisplayStartMenu(boolean isShow) {
        DisplayStartMenu();
    }

    /**
     * 隐藏开始菜单
     */
    public void DisplayStartMenu() {
        this.setVisibility(INVISIBLE);
    }
}
