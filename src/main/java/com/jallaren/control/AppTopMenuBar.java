/*
 * Shows a menu strip with a background image and three text buttons placed left to right. Each
 * button stores a screen position in Setting.MouseX/MouseY and then adds a MenuPanel to the
 * launcher's root layout. The bar expects its parent to be an InstalledApps: the file and sort
 * menus read that parent's currentSort and hasTapPage, and the menus send chosen commands back to
 * its methods (CreateSort, UpdateSort, Close, AddOrMoveApp and others) or to launcher and system
 * settings. The constructor also reports the saved voice and background-music choices through
 * Setting.setMenuStatus. AdjustPosition re-lays out the children for a new size.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.InstalledApps;
import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.R;
import com.jallaren.Setting;

public class AppTopMenuBar extends AbsoluteLayout {

    private Context context;
    private ImageView imgBg;
    private ImageButtonEx btnFile, btnView, btnTool;

    /**
     * Lays out the buttons in a chain: the view button sits right of the file button with an int4
     * gap, and the tool button right of the view button, both copying the file button's size. The
     * file button always gets int100 width here, while the constructor uses int120 when the
     * language is English.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, Setting.int56));
        btnFile.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int100, Setting.int32, Setting.int4, Setting.int8));
        Setting.Rect rcFile = Setting.GetRect(btnFile);
        btnView.setLayoutParams(new AbsoluteLayout.LayoutParams(rcFile.width, rcFile.height, rcFile.right + Setting.int4, rcFile.top));
        Setting.Rect rcView = Setting.GetRect(btnView);
        btnTool.setLayoutParams(new AbsoluteLayout.LayoutParams(rcFile.width, rcFile.height, rcView.right + Setting.int4, rcFile.top));
    }

    /**
     * This constructor creates no child views and leaves imgBg and the buttons null.
     * AdjustPosition and the menus need the two-argument constructor.
     */
    public AppTopMenuBar(Context MainContext) {
        super(MainContext);
    }

    public AppTopMenuBar(final Context MainContext, AbsoluteLayout.LayoutParams lp) {
        super(MainContext);
        this.setLayoutParams(lp);
        context = MainContext;
        imgBg = Setting.AddImageView(context, this, R.drawable.menubg, 0, 0, lp.width, Setting.int56);

        btnFile = new ImageButtonEx(context, Setting.GetText(context, "BtnFile"), R.drawable.clearbg, 0, 0, false);
        btnFile.SetTextColor(Color.BLACK);
        // The file button's width depends on the language. The other two buttons copy its measured
        // size through rcFile, so all three are always the same size.
        this.addView(btnFile, new AbsoluteLayout.LayoutParams(Setting.IsEnglish ? Setting.int120 : Setting.int100, Setting.int32, Setting.int4, Setting.int8));
        // The rect is read right after addView so the following buttons can be placed against it.
        final Setting.Rect rcFile = Setting.GetRect(btnFile);
        btnFile.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SetMousePosition(v);
                ShowFileMenu();
            }
        });

        btnView = new ImageButtonEx(context, Setting.GetText(context, "BtnSort"), R.drawable.clearbg, 0, 0, false);
        btnView.SetTextColor(Color.BLACK);
        this.addView(btnView, new AbsoluteLayout.LayoutParams(rcFile.width, rcFile.height, rcFile.right + Setting.int4, rcFile.top));
        final Setting.Rect rcView = Setting.GetRect(btnView);
        btnView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SetMousePosition(v);
                ShowSortMenu();
            }
        });

        btnTool = new ImageButtonEx(context, Setting.GetText(context, "BtnTool"), R.drawable.clearbg, 0, 0, false);
        btnTool.SetTextColor(Color.BLACK);
        this.addView(btnTool, new AbsoluteLayout.LayoutParams(rcFile.width, rcFile.height, rcView.right + Setting.int4, rcFile.top));
        btnTool.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SetMousePosition(v);
                ShowToolMenu();
            }
        });
        // VoiceEngines is a comma-separated list of "name:id" pairs. For example, "A:a,B:b" builds
        // "voice_a,voice_b,". An entry with no colon makes menuPara[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
        String voices = "";
        for (int i = 0; i < voice.length; i++) {
            String[] menuPara = voice[i].split(":");
            voices += "voice_" + menuPara[1] + ",";
        }
        // If no speaker has been saved, the default depends on the language setting.
        String VoiceSpeaker = Setting.GetConfig(context, "VoiceSpeaker", Setting.IsEnglish ? "mary" : "vixq");
        // Passes the full set of voice commands together with the saved one, so the menu can mark
        // the current choice.
        Setting.setMenuStatus(voices, "voice_" + VoiceSpeaker);
        String BgMusicSetting = Setting.GetConfig(context, "BgMusicSetting", "NoBgMusicSetting");
        Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", BgMusicSetting);
    }

    private void ShowSortMenu() {
        // The cast requires the parent to be an InstalledApps. Any other parent throws
        // ClassCastException, which nothing in this method catches.
        boolean hasTapPage = ((InstalledApps) this.getParent()).hasTapPage;
        // One Update and one Delete entry is made per AppList key, in AppList order, formatted as
        // "key:Update_key" and "key:Delete_key".
        Object[] menuUpdate = new Object[Setting.AppList.size()];
        Object[] menuDelete = new Object[Setting.AppList.size()];
        for (int hsIndex = 0; hsIndex < Setting.AppList.size(); hsIndex++) {
            String key = ((String) Setting.AppList.getKey(hsIndex)).trim();
            menuDelete[hsIndex] = key + ":Delete_" + key;
            menuUpdate[hsIndex] = key + ":Update_" + key;
        }
        // Without a tab page, both submenus become empty-string placeholders and the CreateSort
        // label gets a "-" suffix, so the array always has four entries.
        Object[] menuArr = new Object[] {
                Setting.GetText(context, "MenuCreateSort") + (hasTapPage ? "" : "-") + ":CreateSort",
                !hasTapPage ? "" : new Object[] {
                        Setting.GetText(context, "MenuUpdateSort") + ":UpdateSort",
                        menuUpdate
                },
                !hasTapPage ? "" : new Object[] {
                        Setting.GetText(context, "MenuDeleteSort") + "-:DeleteSort",
                        menuDelete
                },
                Setting.GetText(context, "MenuSmartSort") + ":SmartSort"
        };
        MenuPanel mp = new MenuPanel(context, menuArr);
        mp.setTag("MenuPanel_1");
        mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                String menuName = event.getPara().toString();
                // The contains tests run in this order. For "Delete_" and "Update_", replace
                // strips the prefix to get the key back, so "Delete_Games" calls
                // DeleteSort("Games").
                if (menuName.contains("MoveTo_")) {
                } else if (menuName.equals("CreateSort")) {
                    ((InstalledApps) AppTopMenuBar.this.getParent()).CreateSort();
                } else if (menuName.contains("Delete_")) {
                    ((InstalledApps) AppTopMenuBar.this.getParent()).DeleteSort(menuName.replace("Delete_", ""));
                } else if (menuName.contains("Update_")) {
                    ((InstalledApps) AppTopMenuBar.this.getParent()).UpdateSort(menuName.replace("Update_", ""));
                } else if (menuName.contains("SmartSort")) {
                    ((InstalledApps) AppTopMenuBar.this.getParent()).SmartSort(false);
                }
            }
        });
        // Failure to attach the panel is swallowed; the menu simply doesn't appear.
        try {
            Launcher.getInstance(context).al.addView(mp);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each of the three handled commands calls a launcher background method and then closes the
     * parent InstalledApps.
     */
    private void ShowToolMenu() {
        Object[] menuArr = new Object[] {
                Setting.GetText(context, "MenuAppBackground") + ":AppBackground",
                Setting.GetText(context, "MenuAppBackgroundOnline") + ":AppBackgroundOnline",
                Setting.GetText(context, "MenuClearAppBackground") + ":ClearAppBackground"
        };
        MenuPanel mp = new MenuPanel(context, menuArr);
        mp.setTag("MenuPanel_1");
        mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                String menuName = event.getPara().toString();
                if (menuName.equals("AppBackground")) {
                    Launcher.getInstance(context).SetAppBackground(true);
                    ((InstalledApps) AppTopMenuBar.this.getParent()).Close();
                } else if (menuName.equals("ClearAppBackground")) {
                    Launcher.getInstance(context).SetAppBackground(false);
                    ((InstalledApps) AppTopMenuBar.this.getParent()).Close();
                } else if (menuName.equals("AppBackgroundOnline")) {
                    Launcher.getInstance(context).AppBackgroundOnline();
                    ((InstalledApps) AppTopMenuBar.this.getParent()).Close();
                } else if (menuName.equals("ShowRecommendPanel")) {
                }
            }
        });
        try {
            Launcher.getInstance(context).al.addView(mp);
        } catch (Exception ignored) {
        }
    }

    private void ShowFileMenu() {
        // The current sort code controls the last two entries. For "OtherApp", the AppSettings
        // label has no "-" suffix and AddAppOrRemove becomes an empty placeholder; for any other
        // code both are shown. A null currentSort throws NullPointerException on equals.
        String code = ((InstalledApps) this.getParent()).currentSort;
        Object[] menuArr = new Object[] {
                Setting.GetText(context, "MenuAppOperate") + "-:AppOperate",
                Setting.GetText(context, "MenuSysSettings") + ":SysSettings",
                Setting.GetText(context, "MenuAppSettings") + (code.equals("OtherApp") ? "" : "-") + ":AppSettings",
                code.equals("OtherApp") ? "" : Setting.GetText(context, "MenuAddAppOrRemove") + ":AddAppOrRemove"
        };
        MenuPanel mp = new MenuPanel(context, menuArr);
        mp.setTag("MenuPanel_1");
        mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
            public void Operate(EventPool.OperateEvent event) {
                String menuName = event.getPara().toString();
                if (menuName.equals("AppOperate"))
                    Setting.ShowMessage(context, Setting.GetText(context, "AppFileTips") + Setting.GetText(context, "AddAppTips"));
                else if (menuName.equals("SysSettings"))
                    Execute.OpenSettingDlg(context, "android.settings.SETTINGS");
                else if (menuName.equals("AppSettings"))
                    Execute.OpenSettingDlg(context, "android.settings.APPLICATION_SETTINGS");
                else if (menuName.equals("AddAppOrRemove")) {
                    // Any exception from AddOrMoveApp is swallowed, so a failed add or move leaves
                    // the menu and screen unchanged.
                    try {
                        ((InstalledApps) AppTopMenuBar.this.getParent()).AddOrMoveApp();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
        try {
            Launcher.getInstance(context).al.addView(mp);
        } catch (Exception ignored) {
        }
    }

    /**
     * Places the menu anchor at the button's left edge plus int4, and one bar height below the
     * bar's bottom. For example, with bottom 56 and height 56, MouseY becomes 112. If anything
     * throws, the previous Setting values stay in place.
     */
    private void SetMousePosition(View v) {
        try {
            Setting.Rect rt = Setting.GetRect((AppTopMenuBar) v.getParent());
            Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
            Setting.MouseY = rt.bottom + rt.height;
        } catch (Exception ignored) {
        }
    }

}
