/*
 * Builds a window for choosing which installed applications appear in the launcher's start menu.
 * The upper grid lists every package returned by SystemInfo.listPackages with a checkbox, and the
 * lower grid shows the chosen ones. Both grids read the shared cbsApplicaton list, which holds
 * listApp positions as decimal strings, and each change rebuilds fresh adapters from it. The
 * constructor reads the stored StartMenuAppList config, and the package list is loaded later
 * through a Handler on the constructing thread's looper, after which the saved entries are matched
 * back to positions. Confirm turns the positions into a comma separated "pname:cname^" string,
 * stores it, reloads the start menu through Launcher and closes the window, keeping the selection
 * to ten entries.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetor.control.CommonDialog;
import com.jallaren.control.CustomCheckBox;
import com.jallaren.control.CustomTextView;
import com.jallaren.control.EventPool;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.WindowButton;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.NoSortHashtable;
import com.garnetor.mobiletool.SystemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A SuperWindow whose children are placed absolutely from the layout params it is given.
 * AdjustPosition recomputes the same geometry, so a change to one layout step has to be made in
 * both places.
 */
public class SettingStartMenuIcon extends SuperWindow {

    private Context context;
    private Setting.Rect rcWnd;
    private TextView labelTitle, labelSelected, txtTips;
    /**
     * Installed packages looked up by int position. It stays null until MessageHandler fills it,
     * and every entry of cbsApplicaton is a position in it.
     */
    private NoSortHashtable listApp;
    private GridView lvSelected;
    private GridView lvApp;
    private WindowButton buttonLogin, buttonCancel;
    /**
     * Raw saved list, read from the config in the constructor and parsed once the packages load.
     * SaveDesktopInfo rebuilds it from the current selection before storing it.
     */
    private String StartMenuAppList = "";
    /**
     * Selected apps as listApp positions in string form, e.g. "3". Its order is the order shown in
     * lvSelected and the order written on save. Entries are Strings, so contains and
     * remove(Object) match by value.
     */
    private List<String> cbsApplicaton = new ArrayList<String>();
    private int listHeight;


    @SuppressWarnings("deprecation")
    public SettingStartMenuIcon(Context context, final AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.context = context;
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        // The height left after the title, label and buttons is split into three equal shares: two
        // for the app grid and one for the selected grid. For example, with lp.height 600 and
        // int60, int30 and int10 equal to 60, 30 and 10, (600 - 60 - 5 - 60 - 10) / 3 gives 155,
        // so lvApp is 310 tall and lvSelected 155.
        listHeight = (lp.height - Setting.int60 - 5 - Setting.int30 * 2 - Setting.int10) / 3;

        // labelTitle，提示信息文本框
        labelTitle = Setting.AddTextView(context, this, Setting.GetText(context, "StartMenuSetTips"), 0, 0, lp.width, Setting.int40, true);
        labelTitle.setTextColor(Color.BLACK);
        labelTitle.setTextSize(Setting.RatioFont(14));
        Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());

        // lvApp，所有应用程序列表
        lvApp = new GridView(context);
        // Integer division, so any remainder of the screen width is dropped from the column count.
        lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);
        lvApp.setTag("lvApp");
        // On each press this sends DesktopClick to the launcher, ignoring failures, and stores the
        // raw screen point in Setting.MouseX and MouseY. Returning false leaves the touch to the
        // GridView, so scrolling and checkbox clicks still work.
        lvApp.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Launcher.getInstance(context).DesktopClick();
                    } catch (Exception e) {
                    }

                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        // Placed directly below the title. Its bottom edge anchors labelSelected, and
        // labelSelected in turn anchors lvSelected and txtTips, so these layout steps must run in
        // this order.
        addView(lvApp, new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight * 2, 0, rcTitle.bottom));
        Setting.Rect rcApp = Setting.GetRect(lvApp.getLayoutParams());

        // labelSelected, 自选应用列表提示
        labelSelected = Setting.AddTextView(context, this, Setting.GetText(context, "StartMenuApplistDesc"), 0, rcApp.bottom,
                rcTitle.width, rcTitle.height, true);
        labelSelected.setTextColor(Color.BLACK);
        labelSelected.setTextSize(Setting.RatioFont(14));
        Setting.Rect rcSelected = Setting.GetRect(labelSelected.getLayoutParams());

        // lvSelected
        lvSelected = new GridView(context);
        lvSelected.setNumColumns(Setting.ScreenWidth / Setting.Ratio(128));
        lvSelected.setTag("lvSelected");
        // Clicking a chosen app opens a one item MenuPanel on the launcher's layer. The item
        // string ends with the key "RemoveAppToStartmenu1" after the colon, and the listener acts
        // only when the event parameter equals that key.
        lvSelected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                @SuppressWarnings("unused")
                int itemPos = (Integer) parent.getItemAtPosition(position);

                Object[] menuArr = new Object[1];
                menuArr[0] = Setting.GetText(context, "MenuRemoveAppToStartmenu") + ":" + "RemoveAppToStartmenu" + 1;
                MenuPanel mp = new MenuPanel(context, menuArr);
                mp.setTag("MenuPanel_" + 1);
                mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                    @Override
                    public void Operate(EventPool.OperateEvent event) {
                        if (event.getPara().toString().equals("RemoveAppToStartmenu" + 1)) {
                            // position is an int, so this calls remove(int) and deletes by index
                            // within the selection, unlike the checkbox handler, which removes a
                            // String by value. The position is the one captured when this menu was
                            // built.
                            cbsApplicaton.remove(position);
                            // A new adapter redraws the upper grid so the removed app's checkbox
                            // shows as unchecked.
                            lvApp.setAdapter(new ApplicationListAdapter(context, listApp));
                            // 刷新文字提示
                            txtTips.setVisibility(cbsApplicaton.size() > 0 ? View.GONE : View.VISIBLE);
                            lvSelected.setAdapter(new SelectedListAdapter(context, cbsApplicaton));
                        }
                    }
                });

                try {
                    // If the launcher or its layer can't be reached, the exception is ignored and
                    // no menu appears.
                    Launcher.getInstance(context).al.addView(mp);
                } catch (Exception err) {
                }


            }
        });
        lvSelected.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Launcher.getInstance(context).DesktopClick();
                    } catch (Exception e) {
                    }

                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        // Placed int10 below the label. txtTips later uses the same top edge so that it lies over
        // this grid.
        addView(lvSelected, new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight, 0, rcSelected.bottom + Setting.int10));
        // 保存
        buttonLogin = Setting.AddWindowButton(context, this, R.drawable.btn_save, Setting.GetText(context, "Confirm"), 10, rcApp.bottom);
        Setting.Rect rcLogin = Setting.GetRect(buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SaveDesktopInfo();
            }
        });
        // 取消
        buttonCancel = Setting.AddWindowButton(context, this, R.drawable.btn_close, Setting.GetText(context, "Cancel"), rcLogin.width * 3 + 10, rcLogin.top);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes without writing the config, so any selection changes made in this window
                // are dropped.
                Setting.CloseWindowInButton(context, v);
            }
        });

        // 设置登录与取消按钮的位置
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height,
                (lp.width - rcLogin.width - rcCancel.width - Setting.int10) / 2, lp.height - rcLogin.height));
        rcLogin = Setting.GetRect(buttonLogin.getLayoutParams());
        // Cancel goes 10 pixels right of Confirm's new right edge, which is why rcLogin is re-read
        // from the updated params first. The pair is centred at the bottom: with lp.width 600, two
        // 100 wide buttons and int10 at 10, Confirm's x is (600 - 100 - 100 - 10) / 2 = 195 and
        // Cancel's is 305, leaving 195 on each side.
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right + 10, rcLogin.top));

        // 获取已选应用数据
        StartMenuAppList = Setting.GetConfig(context, "StartMenuAppList", "");

        // 加载应用列表
        UpdateData();

        // 设置不可穿透
        this.setClickable(true);
        // setClickable makes the window itself consume touches that its children don't take. This
        // listener only records the press point and returns false, so normal click handling still
        // runs.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });

        // 选择文本提示
        txtTips = Setting.AddTextView(context, this, Setting.GetText(context, "StartmenuNoApps"), Setting.int10, rcSelected.bottom + Setting.int10,
                rcWnd.width - Setting.int20, listHeight - Setting.int50, true);
        // txtTips is created after UpdateData, yet RedrawSelectedAppList uses it. This works
        // because the message is dispatched on this thread's looper, which can't happen until the
        // constructor has returned. bringToFront keeps the hint above the empty lvSelected.
        txtTips.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
        txtTips.setTextColor(Color.BLACK);
        txtTips.setBackgroundColor(Color.TRANSPARENT);
        txtTips.bringToFront();
    }

    /**
     * Repeats the constructor's layout for new params. Views keep their content, and the buttons
     * keep their current width and height and are only moved.
     */
    @Override
    public void AdjustPosition(final AbsoluteLayout.LayoutParams lp) {
        setLayoutParams(lp);
        rcWnd = Setting.GetRect(lp);
        listHeight = (lp.height - Setting.int60 - 5 - Setting.int30 * 2 - Setting.int10) / 3;
        labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int40));
        Setting.Rect rcTitle = Setting.GetRect(labelTitle.getLayoutParams());

        lvApp.setNumColumns(Setting.ScreenWidth / Setting.ListColsWidth);

        lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight * 2, 0, rcTitle.bottom));
        Setting.Rect rcApp = Setting.GetRect(lvApp.getLayoutParams());

        labelSelected.setLayoutParams(Setting.CreateLayoutParams(0, rcApp.bottom, rcTitle.width, rcTitle.height));
        Setting.Rect rcSelected = Setting.GetRect(labelSelected.getLayoutParams());

        lvSelected.setNumColumns(Setting.ScreenWidth / Setting.int96);
        lvSelected.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, listHeight, 0, rcSelected.bottom + Setting.int10));

        txtTips.setLayoutParams(Setting.CreateLayoutParams(Setting.int10, rcSelected.bottom + Setting.int10, rcWnd.width - Setting.int20, listHeight - Setting.int50));

        // 设置登录与取消按钮的位置
        Setting.Rect rcLogin = Setting.GetRect(buttonLogin);
        Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
        buttonLogin.setLayoutParams(new AbsoluteLayout.LayoutParams(rcLogin.width, rcLogin.height,
                (lp.width - rcLogin.width - rcCancel.width - Setting.int10) / 2, lp.height - rcLogin.height));
        rcLogin = Setting.GetRect(buttonLogin.getLayoutParams());
        buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width, rcLogin.height, rcLogin.right + 10, rcLogin.top));
    }

    private Handler messageHandler;

    /**
     * The worker thread only posts an empty message. handleMessage then runs on the looper of the
     * thread that called this method, so the package list is loaded and the adapters are set on
     * that thread after the current call finishes.
     */
    private void UpdateData() {
        Looper looper = Looper.myLooper();
        messageHandler = new MessageHandler(looper);
        new Thread() {
            public void run() {
                messageHandler.sendMessage(Message.obtain());
            }
        }.start();
    }

    /**
     * 刷新已选应用列表
     */
    private void RedrawSelectedAppList(String strSelectedApp) {
        // Wrapping in commas and collapsing ",," turns the stored text into comma separated
        // entries with empty pieces skipped below. For example ",a:b^,c:d^," becomes
        // ",,a:b^,c:d^,," then ",a:b^,c:d^,", and split gives "", "a:b^" and "c:d^".
        String[] arrSelectedApp = ("," + strSelectedApp + ",").replace(",,", ",").split(",");
        for (int i = 0; i < arrSelectedApp.length; i++) {
            // Each saved entry is compared with every package. A match stores that package's
            // position j once, so repeated entries add nothing and entries that match no installed
            // package are dropped.
            for (int j = 0; j < listApp.size(); j++) {
                com.garnetor.mobiletool.SystemInfo.PInfo dp = (com.garnetor.mobiletool.SystemInfo.PInfo) listApp.get(j);
                String para = arrSelectedApp[i];
                if (para.equals(""))
                    continue;
                String[] info = Setting.GetFileTitle(para);
                // Entries that Setting.GetFileTitle doesn't return as exactly two parts are
                // skipped. Only the first part is compared with "pname:cname".
                if (info != null && info.length == 2) {
                    String btnCode = info[0];
                    if (btnCode.equals(dp.pname + ":" + dp.cname) && !cbsApplicaton.contains(j + "")) {
                        cbsApplicaton.add(j + "");
                    }
                }
            }
        }

        // 刷新文字提示
        txtTips.setVisibility(cbsApplicaton.size() > 0 ? View.GONE : View.VISIBLE);
        // The new adapter shares cbsApplicaton itself, so it shows the positions just collected in
        // saved order.
        lvSelected.setAdapter(new SelectedListAdapter(context, cbsApplicaton));
    }

    // 保存开始菜单应用列表，并打开
    private void SaveDesktopInfo() {
        // Any exception skips the remaining steps silently, so the window stays open unless Close
        // was reached.
        try {
            // The list is written only when it holds at most 10 entries. Otherwise a message is
            // shown and the window stays open with the selection unchanged.
            if (cbsApplicaton.size() <= 10) {
                // The string starts with "," and every entry ends in "^,". With two apps chosen it
                // becomes ",p1:c1^,p2:c2^,", the form RedrawSelectedAppList parses; an empty
                // selection stores ",".
                StartMenuAppList = ",";
                for (int i = 0; i < cbsApplicaton.size(); i++) {
                    // Each position string is parsed back to an int and looked up in listApp, so
                    // the saved order follows the selection order.
                    com.garnetor.mobiletool.SystemInfo.PInfo dp = (com.garnetor.mobiletool.SystemInfo.PInfo) listApp.get(Setting.parseInt(cbsApplicaton.get(i)));
                    StartMenuAppList += dp.pname + ":" + dp.cname + "^,";
                }
                Setting.SetConfig(context, "StartMenuAppList", StartMenuAppList);

                // 重新加载开始菜单
                Launcher.getInstance(context).ReloadStartMenu();

                // 成功关闭窗口
                Close();
            } else
                Setting.ShowMessage(context, Setting.GetText(context, "StartMenuAddMoreTen"));
        } catch (Exception err) {
        }
    }

    // 恢复默认设置
    private void ResetDesktopInfo() {
        // Asks for confirmation first. Confirm clears the stored list, reloads the start menu
        // (ignoring failures) and closes the window. Cancel only dismisses the dialog. Neither
        // branch touches cbsApplicaton.
        new CommonDialog(context).setTitle(Setting.GetText(context, "Alarm"))
                .setMessage(Setting.GetText(context, "ConfirmRestoreStartMenu"))
                .setIconId(R.drawable.icon_question)
                .setPositiveButton(Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Setting.SetConfig(context, "StartMenuAppList", "");
                        try {
                            Launcher.getInstance(context).ReloadStartMenu();
                        } catch (Exception err) {
                        }
                        Close();
                    }
                })
                .setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * 移动应用列表适配层
     *
     */
    public class ApplicationListAdapter extends BaseAdapter {
        private NoSortHashtable list;

        /**
         * The context argument is not kept; the views use the outer window's context.
         */
        public ApplicationListAdapter(Context context, NoSortHashtable l) {
            list = l;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row shows icon, checkbox and name side by side. A recycled row gets its tag, click
         * listener and checked state set again on every call, because the same view may now stand
         * for a different position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LinearLayout myLayout1 = new LinearLayout(context);
                myLayout1.setOrientation(LinearLayout.HORIZONTAL);
                holder = new ViewHolder();

                holder.cbSelect = new CustomCheckBox(context);
                holder.cbSelect.setFocusable(false);// 让focus焦点无效
                holder.cbSelect.setFocusableInTouchMode(false);
                holder.cbSelect.setTextColor(Color.BLACK);
                holder.cbSelect.setSingleLine();
                holder.cbSelect.setLayoutParams(new AbsListView.LayoutParams(Setting.int30, Setting.int50));

                holder.txtName = new CustomTextView(context);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
                holder.txtName.setSingleLine();
                holder.txtName.setTextSize(Setting.RatioFont(13));
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Setting.int50));

                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int45, Setting.int45));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                myLayout1.addView(holder.icon);
                myLayout1.addView(holder.cbSelect);
                myLayout1.addView(holder.txtName);

                convertView = myLayout1;
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.cbSelect.setTag(position + "");
            holder.cbSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pos = ((CheckBox) v).getTag().toString();
                    if (((CheckBox) v).isChecked()) {
                        // The position comes from the checkbox tag set above. Once ten apps are
                        // selected, a new check is undone and a notice shown; unchecking removes
                        // the matching string by value.
                        if (cbsApplicaton.size() >= 10) {
                            ((CheckBox) v).setChecked(false);
                            Setting.ShowMessage(context, Setting.GetText(context, "StartMenTenAppNotice"));
                            return;
                        } else
                            cbsApplicaton.add(pos);
                    } else
                        cbsApplicaton.remove(pos);
                    // 刷新文字提示
                    txtTips.setVisibility(cbsApplicaton.size() > 0 ? View.GONE : View.VISIBLE);
                    lvSelected.setAdapter(new SelectedListAdapter(context, cbsApplicaton));
                }
            });
            com.garnetor.mobiletool.SystemInfo.PInfo dp = (com.garnetor.mobiletool.SystemInfo.PInfo) list.get(position);
            if (dp != null) {
                // The checked state comes from cbsApplicaton, not from the view, so setting a new
                // adapter is enough to refresh every checkbox.
                holder.cbSelect.setChecked(cbsApplicaton.contains(position + ""));
                holder.txtName.setText(Setting.Substring(dp.appname, 10, ".."));
                holder.icon.setImageBitmap(com.garnetor.mobiletool.SystemInfo.GetAppIcon(context, dp));
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            CustomCheckBox cbSelect;
            TextView txtName;
        }
    }

    /**
     * Runs on the looper handed over by UpdateData. It loads every package into listApp, fills the
     * upper grid and then maps the stored string to positions, which needs listApp to be set
     * first.
     */
    class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            listApp = com.garnetor.mobiletool.SystemInfo.listPackages(context);
            lvApp.setAdapter(new ApplicationListAdapter(context, listApp));

            RedrawSelectedAppList(StartMenuAppList);
        }
    }

    /**
     * 自选应用列表适配层
     *
     */
    public class SelectedListAdapter extends BaseAdapter {
        private List<String> list;

        /**
         * Every shown call passes cbsApplicaton itself, so the count follows later edits to the
         * selection. getView reads cbsApplicaton directly, which matches list because they are the
         * same object.
         */
        public SelectedListAdapter(Context context, List<String> l) {
            list = l;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            // Returns the position as an Integer, which is the type the lvSelected click handler
            // casts the item to.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                LinearLayout myLayout = new LinearLayout(context);
                myLayout.setOrientation(LinearLayout.VERTICAL);
                myLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                holder.txtName = new CustomTextView(context);
                holder.txtName.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.txtName.setTextColor(Color.BLACK);
                holder.txtName.setSingleLine();
                holder.txtName.setEllipsize(TextUtils.TruncateAt.END);
                holder.txtName.setTextSize(Setting.RatioFont(13));
                holder.txtName.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Setting.int25));

                holder.icon = new ImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int45, Setting.int45));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                myLayout.addView(holder.icon);
                myLayout.addView(holder.txtName);

                convertView = myLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setVisibility(View.VISIBLE);
            // A position in this grid indexes cbsApplicaton, and the string found there is parsed
            // into a listApp position; entry "7" shows the package at listApp position 7.
            com.garnetor.mobiletool.SystemInfo.PInfo dp = (com.garnetor.mobiletool.SystemInfo.PInfo) listApp.get(Setting.parseInt(cbsApplicaton.get(position)));
            // If setting the icon or name throws, the cell keeps whatever a recycled view showed
            // before.
            try {
                holder.icon.setImageBitmap(com.garnetor.mobiletool.SystemInfo.GetAppIcon(context, dp));
                holder.txtName.setText(dp.appname);
            } catch (Exception err) {
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
            TextView txtName;
        }
    }
}
