/*
 * Shows a settings window where the user picks side bars: an upper checkbox list offers every bar
 * from Setting.SideBars, and a lower list is refilled from the current choice. The picked codes
 * live in toolBars. That string is loaded from the ToolBars config when the window is built and
 * rebuilt whenever the upper list reports a click. Confirm writes the string back, asks the
 * launcher to reload its side bars and closes the window, while Cancel closes it without writing.
 * The constructor and AdjustPosition build the same stack of label, list, label and list, with two
 * buttons centered along the bottom.
 */
package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.control.CheckBoxGroup;
import com.jallaren.control.EventPool;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.WindowButton;
import com.garnetor.mobiletool.NoSortHashtable;

/**
 * 类名：SettingSideBar
 *
 */
public class SettingSideBar extends SuperWindow {
    /**
     * Height of each of the two lists: the window height minus both label rows, a Ratio(60) strip
     * and 5 pixels, then halved.
     */
    private int listHeight;
    private TextView labelSetting;
    private CheckBoxGroup cbgSetting;
    private TextView labelResult;
    private CheckBoxGroup cbgResult;
    private WindowButton buttonLogin;
    private WindowButton buttonCancel;
    /**
     * After a selection event this holds each chosen code followed by a comma, with one leading
     * comma; codes A and B give ",A,B,". Only this value is saved on confirm.
     */
    private String toolBars;
    /**
     * Repeats the constructor's layout for the new bounds. Each label sits directly under the list
     * above it, the lower list copies the upper list's height, and the buttons are recentered on
     * the bottom edge.
     */
    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        listHeight=(lp.height-Setting.Ratio(60)-5-Setting.int40*2)/2;
        labelSetting.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int40));
        Setting.Rect rcLbSetting=Setting.GetRect(labelSetting.getLayoutParams());
        cbgSetting.AdjustPosition(Setting.CreateLayoutParams(0, rcLbSetting.bottom, lp.width, listHeight));
        Setting.Rect rcSetting=Setting.GetRect(cbgSetting.getLayoutParams());
        labelResult.setLayoutParams(Setting.CreateLayoutParams(0, rcSetting.bottom, lp.width, Setting.int40));
        Setting.Rect rcLbResult=Setting.GetRect(labelResult.getLayoutParams());
        cbgResult.AdjustPosition(Setting.CreateLayoutParams(0, rcLbResult.bottom, lp.width, rcSetting.height));
        Setting.Rect rcLogin=Setting.GetRect(buttonLogin);
        Setting.Rect rcCancel=Setting.GetRect(buttonCancel);

        // Centers the pair with a 10-pixel gap. With a width of 480 and two 100-wide buttons,
        // Confirm starts at (480-100-100-10)/2 = 135, which leaves 135 free on each side.
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height,
                (lp.width-rcLogin.width-rcCancel.width-10)/2, lp.height-rcLogin.height));
        // Re-read after the move, so Cancel is placed against Confirm's new right edge and top
        // rather than its old spot.
        rcLogin=Setting.GetRect(buttonLogin.getLayoutParams());
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height,
                rcLogin.right+10, rcLogin.top));
    }
    @SuppressWarnings("unused")
    public SettingSideBar(final Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.setLayoutParams(lp);
        listHeight=(lp.height-Setting.Ratio(60)-5-Setting.int40*2)/2;

        labelSetting=Setting.AddTextView(context, this, Setting.GetText(context,"SideBarSetTips"), 0, 0, lp.width, Setting.int40);
        labelSetting.setTextColor(Color.BLACK);
        labelSetting.setTextSize(Setting.RatioFont(15));
        cbgSetting=Setting.AddCheckBoxGroup(context, this,0, Setting.GetRect(labelSetting.getLayoutParams()).bottom, lp.width, listHeight);

        Setting.Rect rcSetting=Setting.GetRect(cbgSetting.getLayoutParams());
        // Each click in the upper list hands over a table of bars. toolBars is rebuilt from that
        // table's keys alone and the lower list is refilled, so the string matches the last event
        // instead of accumulating.
        cbgSetting.setOnMenuItemClickListener( new EventPool().new OperateEventListener(){
            @SuppressWarnings("rawtypes")
            @Override
            public void Operate(EventPool.OperateEvent event){
                NoSortHashtable nshSideBars=(NoSortHashtable) event.getPara();
                toolBars=",";
                for(int hsIndex=0; hsIndex<nshSideBars.size(); hsIndex++)
                    toolBars +=nshSideBars.getKey(hsIndex)+",";
                cbgResult.SetData(nshSideBars,toolBars,false);
            }
        });
        labelResult=Setting.AddTextView(context, this, Setting.GetText(context,"SideBarSelected"), 0, rcSetting.bottom, lp.width, Setting.int40);
        labelResult.setTextColor(Color.BLACK);
        labelResult.setTextSize(Setting.RatioFont(15));
        cbgResult=Setting.AddCheckBoxGroup(context, this,0, Setting.GetRect(labelResult.getLayoutParams()).bottom, lp.width, rcSetting.height);
        Setting.Rect rcResult=Setting.GetRect(cbgResult.getLayoutParams());
        cbgResult.setOnMenuItemClickListener( new EventPool().new OperateEventListener(){
            @SuppressWarnings("rawtypes")
            @Override
            public void Operate(EventPool.OperateEvent event){
            }
        });

        // These positions are provisional and serve only to read the button sizes. Both buttons
        // are moved to the centered bottom row further down.
        buttonLogin =Setting.AddWindowButton(context,this, R.drawable.btn_save, Setting.GetText(context,"Confirm"),
                10,rcResult.bottom+Setting.int20);
        Setting.Rect rcLogin=Setting.GetRect(buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view)
            {
                ConfirmSubmit();
            } });
        buttonCancel =Setting.AddWindowButton(context,this, R.drawable.btn_close, Setting.GetText(context,"Cancel"),
                rcLogin.width*2+10,rcLogin.top);
        Setting.Rect rcCancel=Setting.GetRect(buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view)
            {
                // Closes without writing the ToolBars config, so list changes are not kept.
                Setting.CloseWindowInButton(context, view);
            } });

        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height,
                (lp.width-rcLogin.width-rcCancel.width-10)/2, lp.height-rcLogin.height));
        rcLogin=Setting.GetRect(buttonLogin.getLayoutParams());
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height,
                rcLogin.right+10, rcLogin.top));

        // Runs last because it fills both lists, which must already exist.
        initBarList();
    }

    private void initBarList()
    {
        // Loads the stored choice, passing Setting.InitSideBars as the default.
        toolBars=Setting.GetConfig(context, "ToolBars", Setting.InitSideBars);
        NoSortHashtable nshSideBars=new NoSortHashtable();
        Setting.BarInfo[] barInfos=Setting.SideBars(context);
        Setting.BarInfo barInfo;
        // Keyed by bar code, with the name as the value. The keys are what later end up in
        // toolBars.
        for (int j = 0; j< barInfos.length; j++) {
            barInfo=barInfos[j];
            nshSideBars.put(barInfo.code,barInfo.name);
        }
        cbgSetting.SetData(nshSideBars,toolBars,true);
        cbgResult.SetData(Setting.GetSideBarsEx(context,toolBars),toolBars,false);
    }
    //确认提交
    private void ConfirmSubmit()
    {
        // Saves toolBars before the launcher reload is requested. If no list click happened, the
        // value loaded in initBarList is written back unchanged.
        Setting.SetConfig(context, "ToolBars",toolBars );
        com.jallaren.launcher.Launcher.getInstance(context).ReloadSideBars();

        Close();
        Setting.ShowMessage(context, Setting.GetText(context,"SideBarSetOK"));
    }

}
