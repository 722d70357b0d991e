/*
 * A settings window that stacks three parts from the top down: a menu bar, a one-line hint text
 * and a settings detail view. The constructor and AdjustPosition compute the same geometry, with
 * each part placed below the bottom edge of the one before it. Closing the window may award coins
 * for a first-use task and detaches the settings view.
 */
package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.control.ControlPanelTopMenuBar;
import com.jallaren.control.SettingDetail;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.umeng.analytics.MobclickAgent;

public class ControlPanel extends SuperWindow {
    private com.jallaren.control.ControlPanelTopMenuBar tmb;
    /**
     * Reused as a running cursor: it first holds the menu bar's bounds, then the hint text's
     * bounds, and only its bottom is read to place the next part.
     */
    private com.jallaren.Setting.Rect rcTmb;
    private TextView txtInfo;
    private SettingDetail mSetting;

    public void AdjustPosition(AbsoluteLayout.LayoutParams p) {
        setLayoutParams(p);
        this.rcWnd = Setting.GetRect(p);
        // The menu bar must be resized before its bounds are read on the next line, or the hint
        // text would be placed under the old bar height.
        this.tmb.AdjustPosition(new AbsoluteLayout.LayoutParams(this.rcWnd.width, Setting.int120, 0, 0));
        this.rcTmb = Setting.GetRect(this.tmb);
        this.txtInfo.setLayoutParams(new AbsoluteLayout.LayoutParams(p.width, Setting.Ratio(75), Setting.int20, this.rcTmb.bottom));
        this.rcTmb = Setting.GetRect(this.txtInfo);
        View view = this.mSetting.getView();
        // Same rule as the constructor: the settings view starts int40 above the hint text's
        // bottom and grows by int40, so its bottom edge still lands at p.height.
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(p.width, (p.height - this.rcTmb.bottom) + Setting.int40, 0, this.rcTmb.bottom - Setting.int40));
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public ControlPanel(Context c, AbsoluteLayout.LayoutParams p) {
        super(c);
        this.context = c;
        this.rcWnd = Setting.GetRect(p);
        setLayoutParams(p);
        MobclickAgent.onEvent(c, "Control_Panel");
        this.tmb = new com.jallaren.control.ControlPanelTopMenuBar(c, new AbsoluteLayout.LayoutParams(this.rcWnd.width, Setting.int120, 0, 0));
        addView(this.tmb);
        this.rcTmb = Setting.GetRect(this.tmb);
        this.txtInfo = Setting.AddTextView(c, this, c.getString(R.string.ControlAdjust), Setting.int20, this.rcTmb.bottom, p.width, Setting.Ratio(75));
        this.txtInfo.setTextColor(Color.parseColor("#003399"));
        this.txtInfo.setTextSize(Setting.RatioFont(17));
        this.txtInfo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.rcTmb = Setting.GetRect(this.txtInfo);
        this.mSetting = new SettingDetail(c, p.width, p.height);
        // The settings view overlaps the hint text by int40. For example, with p.height 1000, a
        // text bottom of 200 and int40 of 40, the view is placed at y 160 with height 840, so it
        // ends at 1000.
        addView(this.mSetting.getView(), new AbsoluteLayout.LayoutParams(p.width, (p.height - this.rcTmb.bottom) + Setting.int40, 0, this.rcTmb.bottom - Setting.int40));
    }

    public void FireCloseWindows() {
        super.FireCloseWindows();
        // Coins are only added when isCompleteNovice returns true for the "ControlPanel" key,
        // using the stored user's name.
        if (MobileCircleDataHelper.isCompleteNovice(this.context, "ControlPanel")) {
            MobileCircleDataHelper.addCoins(this.context, Setting.getUserInfo(this.context).UserName, "ControlPanel");
        }
        if (this.mSetting != null) {
            this.mSetting.onDetachedFromWindow();
        }
    }
}
