/*
 * Builds a top bar of three text buttons over a background strip; each button opens a popup
 * MenuPanel whose chosen item key is routed back to the parent LanguageMaster. The buttons are
 * placed left to right, each from the rectangle of the one before, so File must be laid out before
 * View and View before Tool. A click first records a popup anchor in Setting.MouseX and
 * Setting.MouseY, then builds its menu from "label:key" strings, and the menu listener dispatches
 * on the key. The constructor also marks the stored voice and background music choices in
 * Setting's menu status.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.LanguageMaster;
import com.jallaren.R;
import com.jallaren.Setting;


public class LanguageTopMenuBar extends AbsoluteLayout {
    /**
     * Inset used on every side of the background strip, so its width is lp.width - 2 * padding; a
     * bar 480 wide gives a strip 472 wide.
     */
    private int padding = 4;
    private Context context;
    private ImageView imgBg;
    private ImageButtonEx btnFile, btnView, btnTool;


    public LanguageTopMenuBar(Context context, AbsoluteLayout.LayoutParams lp) {
        super(context);
        this.setLayoutParams(lp);
        this.context = context;

        imgBg = Setting.AddImageView(context, this, R.drawable.clearbg, padding, padding, lp.width - padding * 2, Setting.int56);
        btnFile = new ImageButtonEx(context, Setting.GetText(context, "BtnOpeate"), R.drawable.clearbg, 0, 0, false);
        btnFile.SetTextColor(Color.LTGRAY);
        // The File button is wider when the language is English; its x of padding + int4 puts it
        // just inside the strip.
        addView(btnFile, new AbsoluteLayout.LayoutParams(Setting.IsEnglish ? Setting.int120 : Setting.int100, Setting.int32, padding + Setting.int4, padding));
        // This rectangle is read straight after addView, and its width and height are reused for
        // the View and Tool buttons so all three match.
        Setting.Rect rcFile = Setting.GetRect(btnFile);
        btnFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMousePosition(v);
                ShowFileMenu();
            }
        });

        btnView = new ImageButtonEx(context, Setting.GetText(context, "BtnStyle"), R.drawable.clearbg, 0, 0, false);
        btnView.SetTextColor(Color.LTGRAY);
        // View sits int4 to the right of File's right edge, on the same top line.
        addView(btnView, new AbsoluteLayout.LayoutParams(rcFile.width, rcFile.height, rcFile.right + Setting.int4, rcFile.top));
        Setting.Rect rcView = Setting.GetRect(btnView);
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMousePosition(v);
                ShowSortMenu();
            }
        });

        btnTool = new ImageButtonEx(context, Setting.GetText(context, "BtnTool"), R.drawable.clearbg, 0, 0, false);
        btnTool.SetTextColor(Color.LTGRAY);
        addView(btnTool, new AbsoluteLayout.LayoutParams(rcFile.width, rcFile.height, rcView.right + Setting.int4, rcFile.top));
        btnTool.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMousePosition(v);
                ShowToolMenu();
            }
        });

        // VoiceEngines is a comma list of "label:key" pairs turned into one group string, so
        // "A:x,B:y" gives "voice_x,voice_y,"; an entry without a colon makes menuPara[1] throw.
        String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
        String voices = "";
        for (int i = 0; i < voice.length; i++) {
            String[] menuPara = voice[i].split(":");
            voices += "voice_" + menuPara[1] + ",";
        }
        // The stored speaker is marked within the voice group, and its default depends on
        // Setting.IsEnglish.
        String VoiceSpeaker = Setting.GetConfig(context, "VoiceSpeaker", Setting.IsEnglish ? "mary" : "vixq");
        Setting.setMenuStatus(voices, "voice_" + VoiceSpeaker);
        String BgMusicSetting = Setting.GetConfig(context, "BgMusicSetting", "NoBgMusicSetting");
        // The two background music keys form one group, and the stored key, defaulting to
        // NoBgMusicSetting, is the one marked.
        Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", BgMusicSetting);
    }

    /**
     * Repeats the constructor's layout for new parameters, in the same chained order, but gives
     * File a width of int100 whatever the language.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.setLayoutParams(lp);
        imgBg.setLayoutParams(Setting.CreateLayoutParams(padding, padding, lp.width - padding * 2, Setting.int56));
        btnFile.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int100, Setting.int32, padding + Setting.int4, padding));
        Setting.Rect rcFile = Setting.GetRect(btnFile);
        btnView.setLayoutParams(new AbsoluteLayout.LayoutParams(rcFile.width, rcFile.height, rcFile.right + Setting.int4, rcFile.top));
        Setting.Rect rcView = Setting.GetRect(btnView);
        btnTool.setLayoutParams(new AbsoluteLayout.LayoutParams(rcFile.width, rcFile.height, rcView.right + Setting.int4, rcFile.top));
    }

    /*选择声音事件*/
    protected void ShowSortMenu() {
        String[] voice = Setting.GetText(context, "VoiceEngines").split(",");
        Object[] voiceMenu = new Object[voice.length];
        for (int i = 0; i < voice.length; i++) {
            String[] menuPara = voice[i].split(":");
            // Each entry becomes "label:voice_key", so the listener can recognise voice keys by
            // their prefix.
            voiceMenu[i] = menuPara[0] + ":voice_" + menuPara[1];
        }
        Object[] voiceEnglishMenu = new Object[]{
                Setting.GetText(context, "MenuEnglishMan") + ":eng_henry",
                Setting.GetText(context, "MenuEnglishWoman") + ":eng_mary"
        };
        // In TranslateMode only the two English voices are offered; any other mode offers the
        // configured list.
        Object[] menuArr = Setting.OperateMode.equals("TranslateMode") ? voiceEnglishMenu : voiceMenu;
        try {
            MenuPanel mp = new MenuPanel(context, menuArr);
            mp.setTag("MenuPanel_1");
            mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                public void Operate(EventPool.OperateEvent event) {
                    String menuName = event.getPara().toString();
                    // The prefix is cut off by length, "voice_" being 6 and "eng_" 4, so
                    // "eng_mary" becomes "mary"; the cast requires this bar's parent to be a
                    // LanguageMaster.
                    if (menuName.startsWith("voice_")) {
                        ((LanguageMaster) getParent()).SetVoice(menuName.substring(6));
                    } else if (menuName.startsWith("eng_")) {
                        ((LanguageMaster) getParent()).SetEnglishVoice(menuName.substring(4));
                    }
                }
            });
            // Any exception while building or adding the menu is swallowed, so a failed click
            // shows nothing.
            Setting.GetLauncher(context).al.addView(mp);
        } catch (Exception e) {
        }
    }

    protected void ShowToolMenu() {
        // The first element is itself an array holding a parent entry and an array of its child
        // entries, which forms a submenu; the second is a plain entry.
        Object[] menuArr = new Object[]{
                new Object[]{
                        Setting.GetText(context, "MenuBgMusicSetting") + "-:BgMusicSetting",
                        new Object[]{
                                Setting.GetText(context, "MenuHaveBgMusicSetting") + ":HaveBgMusicSetting",
                                Setting.GetText(context, "MenuNoBgMusicSetting") + ":NoBgMusicSetting"
                        }
                },
                Setting.GetText(context, "MenuRestoreDefaultSetting") + ":RestoreDefault"
        };
        try {
            MenuPanel mp = new MenuPanel(context, menuArr);
            mp.setTag("MenuPanel_1");
            mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                public void Operate(EventPool.OperateEvent event) {
                    String menuName = event.getPara().toString();
                    // Both music keys are passed through unchanged as the setting value.
                    if (menuName.equals("HaveBgMusicSetting") || menuName.equals("NoBgMusicSetting")) {
                        ((LanguageMaster) getParent()).SetBgMusicSetting(menuName);
                    } else if (menuName.equals("RestoreDefault")) {
                        // The desk background is restored through Setting first, and only then is
                        // the parent asked to reapply its paper.
                        Setting.RestoreDeskBg(context);
                        ((LanguageMaster) getParent()).SetPaper();
                    } else if (menuName.equals("Usage")) {
                        Setting.GetLauncher(context).CreateWindow("Usage", Setting.GetText(context, "WndUsage"), "");
                    }
                }
            });
            Setting.GetLauncher(context).al.addView(mp);
        } catch (Exception e) {
        }
    }

    //生成文件菜单
    protected void ShowFileMenu() {
        Object[] menuArr = new Object[]{
                Setting.GetText(context, "MenuTranslateMode") + ":TranslateMode",
                Setting.GetText(context, "MenuChangeSoundMode") + ":ChangeSoundMode",
                Setting.GetText(context, "MenuChatMode") + ":ChatMode"
        };
        try {
            MenuPanel mp = new MenuPanel(context, menuArr);
            mp.setTag("MenuPanel_1");
            mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                public void Operate(EventPool.OperateEvent event) {
                    String menuName = event.getPara().toString();
                    // Each mode sets a voice before switching, an English voice for TranslateMode
                    // and the same default voice for the other two.
                    if (menuName.equals("TranslateMode")) {
                        ((LanguageMaster) getParent()).SetEnglishVoice("mary");
                        ((LanguageMaster) getParent()).TranslateMode();
                    } else if (menuName.equals("ChangeSoundMode")) {
                        ((LanguageMaster) getParent()).SetVoice("vixq");
                        ((LanguageMaster) getParent()).ChangeSoundMode();
                    } else if (menuName.equals("ChatMode")) {
                        ((LanguageMaster) getParent()).SetVoice("vixq");
                        ((LanguageMaster) getParent()).ChatMode();
                    }
                }
            });
            Setting.GetLauncher(context).al.addView(mp);
        } catch (Exception e) {
        }
    }

    /**
     * The anchor x is the button's left edge plus int4, and y is the bar's bottom plus its height,
     * one bar height below the bar; on any exception the previous values stay.
     */
    private void SetMousePosition(View v) {
        try {
            Setting.Rect rt = Setting.GetRect((LanguageTopMenuBar) v.getParent());
            Setting.MouseX = Setting.GetRect(v).left + Setting.int4;
            Setting.MouseY = rt.bottom + rt.height;
        } catch (Exception e) {
        }
    }
}
