/*
 * Builds a black, absolutely positioned panel with a tab strip across the top and two list views
 * stacked in the same area below it: one of installed apps and one of running services. A tab
 * click finds the child lists by their "lv" tag prefix. It shows only the list whose tag equals
 * the event parameter and refills that list's adapter from SystemInfo. Long-pressing an app row
 * opens a MenuPanel on the launcher, and the name chosen there routes to launching, uninstalling,
 * showing details or creating a shortcut. AdjustPosition relies on tp and both lists, which the
 * constructor creates.
 */
package com.jallaren.control.TaskManage;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallaren.control.EventPool;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.TabPage;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.SystemInfo;
import com.jallaren.Setting;
import com.jallaren.TaskManager;


public class TaskManagerCtrl extends AbsoluteLayout {
    @SuppressWarnings("unused")
    public final static boolean DEBUG = true;

    @SuppressWarnings("unused")
    public final static String TAG = "TaskManager";
    /**
     * Rectangle derived from the layout params; its width and height size both lists.
     */
    private Setting.Rect rcWnd;
    private ListView lvApp, lvService;
    /**
     * Height of the tab strip; the lists get the remaining height and sit below it.
     */
    private int tapHeight;
    private TabPage tp;
    private Context context;

    /**
     * With a 480x800 rect and tapHeight 50, each list becomes 480x750 at y 55. That is 5 pixels
     * lower than the constructor places it, at the same height.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams Params) {
        setLayoutParams(Params);
        rcWnd = Setting.GetRect(Params);
        tp.AdjustPosition(Params);
        lvApp.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height - tapHeight, 0, tapHeight + 5));
        lvService.setLayoutParams(new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height - tapHeight, 0, tapHeight + 5));

    }

    public TaskManagerCtrl(Context context, final LayoutParams Params) {
        super(context);
        this.context = context;
        setLayoutParams(Params);
        setBackgroundColor(Color.BLACK);
        rcWnd = Setting.GetRect(Params);
        tapHeight = Setting.int50;
        lvApp = new ListView(context);
        // The tab listener finds this list by its tag, so the tag must start with "lv" and equal
        // the tab's parameter.
        lvApp.setTag("lvApp");
        lvApp.setVisibility(View.VISIBLE);
        lvApp.setBackgroundColor(Color.parseColor("#dedfde"));
        // On ACTION_DOWN this calls the launcher's DesktopClick and stores the raw screen
        // coordinates in Setting.MouseX and MouseY. Returning false lets the list still scroll and
        // handle clicks.
        lvApp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // If the launcher call throws, the exception is dropped and the coordinates
                    // are still recorded.
                    try {
                        Setting.GetLauncher(context).DesktopClick();
                    } catch (Exception ignored) {
                    }
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        lvApp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter must supply SystemInfo.PInfo items, or this cast throws.
                SystemInfo.PInfo dp = (SystemInfo.PInfo) parent.getItemAtPosition(position);
                final String pname = dp.pname;
                final String cname = dp.cname;
                final String appname = dp.appname;
                // The text after each colon matches a name compared in the listener below.
                Object[] menuArr = new Object[]{
                        Setting.GetText(context, "MenuOpenApp") + ":OpenApp",
                        Setting.GetText(context, "MenuUninstallApp") + ":UninstallApp",
                        Setting.GetText(context, "MenuCreateShutCut") + "-:CreateShutCut",
                        Setting.GetText(context, "MenuDetailApp") + ":DetailApp",
                };
                MenuPanel mp = new MenuPanel(context, menuArr);
                mp.setTag("MenuPanel_1");
                // Dispatches on the chosen item's name; any other name does nothing.
                mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                    public void Operate(EventPool.OperateEvent event) {
                        String menuName = event.getPara().toString();
                        if (menuName.equals("OpenApp")) {
                            Execute.ExcuteApp(context, pname, cname);
                        } else if (menuName.equals("UninstallApp")) {
                            Execute.UnInstallApp(context, pname);
                        } else if (menuName.equals("DetailApp")) {
                            Setting.showInstalledAppDetails(context, pname);
                        } else if (menuName.equals("CreateShutCut")) {
                            CreateShutCut(pname, cname);
                        }

                    }
                });
                // If the launcher lookup throws, no menu appears, yet the long press is still
                // consumed.
                try {
                    Setting.GetLauncher(context).al.addView(mp);
                } catch (Exception ignored) {
                }
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
        lvService = new ListView(context);
        lvService.setTag("lvService");
        lvService.setBackgroundColor(Color.parseColor("#dedfde"));
        // Starts hidden because the application tab is the first one shown.
        lvService.setVisibility(View.INVISIBLE);
        lvService.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        Setting.GetLauncher(context).DesktopClick();
                    } catch (Exception ignored) {
                    }
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        tp = new TabPage(context, new LayoutParams(Params.width, tapHeight, 0, 0));
        // The last argument of each tab equals a list tag, which is how a tab click selects its
        // list.
        tp.AddTab(tp.new TabButtonData("application", "apps_icon", Setting.GetText(context, "TaskApp"), "lvApp"));
        tp.AddTab(tp.new TabButtonData("service", "services_icon", Setting.GetText(context, "TaskService"), "lvService"));
        tp.setOnTabButtonClickListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                String pWndName = event.getPara().toString();
                for (int i = 0; i < getChildCount(); i++) {
                    // Untagged children and children whose tag lacks the "lv" prefix, such as the
                    // tab strip, are skipped before the ListView cast.
                    if (getChildAt(i).getTag() != null) {
                        String wndName = getChildAt(i).getTag().toString();
                        if (wndName.startsWith("lv")) {
                            ListView lv = (ListView) getChildAt(i);
                            lv.setVisibility((wndName.equals(pWndName)) ? View.VISIBLE : View.INVISIBLE);
                            if (wndName.equals(pWndName)) {
                                // The adapter is rebuilt on every switch, so each visit re-reads
                                // the data. For apps, InitInstalledPackages refills
                                // SystemInfo.InstalledPackages first.
                                if (wndName.equals("lvService")) {
                                    lvService.setAdapter(new TaskListAdapters.ServiceListAdapter(context,
                                            SystemInfo.getRunningServices()));
                                } else if (wndName.equals("lvApp")) {
                                    SystemInfo.InitInstalledPackages(context, true);
                                    lvApp.setAdapter(new TaskListAdapters.InstallListAdapter(context,
                                            SystemInfo.InstalledPackages));
                                }
                            }
                        }
                    }
                }
            }
        });
        tp.Show();
        // Lists are added after the tab strip and placed directly under it at y = tapHeight.
        addView(tp, new LayoutParams(Params.width, tapHeight, 0, 0));
        addView(lvApp, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height - tapHeight, 0, tapHeight));
        addView(lvService, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height - tapHeight, 0, tapHeight));

        // The first app list comes from listPackages, before any tab click rebuilds it.
        lvApp.setAdapter(new TaskListAdapters.InstallListAdapter(context, SystemInfo.listPackages(context)));
        // Selects the application tab so that it matches lvApp being the visible list.
        tp.SwitchTo("TabButton_application");
    }

    /**
     * The launcher's AddShortCut is called with a null third argument. On true, this shows a
     * success message and closes the parent, which must be a TaskManager; on false, it shows the
     * failure text. Any exception, including a failed cast, is swallowed silently.
     */
    private void CreateShutCut(String packageName, String className) {
        try {
            if(Setting.GetLauncher(context).AddShortCut(packageName,className,null)) {
                Setting.ShowMessage(context, Setting.GetText(context, "CreateShutCutSuccess"));
                ((TaskManager)getParent()).Close();
            }
            else
                Setting.ShowMessage(context, Setting.GetText(context, "MenuCreateShutCutFailure"));
        } catch (Exception ignored) {
        }

    }
}
