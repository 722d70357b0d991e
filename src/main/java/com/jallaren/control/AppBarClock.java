/*
 * Shows a clock label on a bar: a background image sits under a centered, single-line white text
 * view, and a Handler calls showClock once per second to rebuild the text from the shared
 * Setting.TimeFormat value. The constructor builds the views and starts that loop. It also
 * installs two listeners: a touch listener that records where a press lands, and a long-press
 * listener that builds a nested menu of alarm, display and ring options and adds it to the
 * launcher's root layout. Menu choices are passed on to launcher or Setting methods such as
 * setTimeFormat, while showClock only reads Setting.TimeFormat on each tick. The formatters are
 * static, so all instances share them.
 */
package com.jallaren.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.launcher.Launcher;
import com.jallaren.MobileTool.ChineseCalendar;
import com.garnetor.mobiletool.Execute;
import com.jallaren.R;
import com.jallaren.Setting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
class AppBarClock extends AbsoluteLayout {
    /**
     * sdfDateFormat has no value here. Each constructor call sets it from the localized
     * "DateFormat" pattern, so the most recently built instance decides the date format for every
     * instance.
     */
    private static SimpleDateFormat sdfDateFormat, sdfHHMMSS = new SimpleDateFormat("HH:mm:ss");
    /**
     * The leading space in the pattern is part of the output, so 9:05 shows as " 09:05".
     */
    private static SimpleDateFormat sdfHHMM = new SimpleDateFormat(" HH:mm");
    private ImageView img;
    private Context context;
    private TextView text;
    private ViewGroup menuWnd;
    /**
     * Step counter for the "Alternate" mode. showClock keeps it between 0 and 1001 and uses its
     * value modulo 4 to pick which of four formats to show.
     */
    private int timerCount;
    private Handler handler = new Handler();
    /**
     * The runnable re-posts itself 1000 ms after each run, so one post from the constructor keeps
     * the clock ticking every second on the handler's thread.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            showClock();
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Holds the last text written to the label, so showClock can compare a new string against it
     * before calling setText.
     */
    private String clockInfo;

    /**
     * Exposes the background image so other code can change or restyle it.
     */
    ImageView GetImageView() {
        return img;
    }

    AppBarClock(final Context context, AbsoluteLayout.LayoutParams lp, final ViewGroup menuWnd) {
        super(context);
        this.context = context;
        this.menuWnd = menuWnd;
        this.setLayoutParams(lp);
        sdfDateFormat = new SimpleDateFormat(Setting.GetText(context, "DateFormat"));
        // The XP style uses its own bar image; any other style gets clearbg. The image and the
        // text both fill the full lp size from 0,0.
        img = Setting.AddImageView(context, this,
                (Setting.style == Setting.SystemStyle.XP) ? R.drawable.appmenubar1_xp : R.drawable.clearbg, 0, 0, lp.width, lp.height);
        text = Setting.AddTextView(context, this, "", 0, 0, lp.width, lp.height);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setTextSize(Setting.RatioFont(16));
        text.setSingleLine();
        // The text was added after the image at the same bounds; bringToFront keeps it drawn on
        // top.
        text.bringToFront();
        // Start the once-per-second clock refresh.
        handler.postDelayed(runnable, 0);
        this.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Each entry is a "label:command" string. A nested Object[] of {header string,
                // Object[] children} forms a submenu. The Operate listener below compares the
                // event parameter with the command words after the colons, such as "HalfClock" or
                // "AddWebRing".
                Object[] menuArr = new Object[] {
                        new Object[] {
                                Setting.GetText(context, "MenuClockAlarmSetting") + ":ClockAlarmSetting",
                                new Object[] {
                                        Setting.GetText(context, "MenuNoClock") + ":NoClock",
                                        Setting.GetText(context, "MenuHalfClock") + ":HalfClock",
                                        Setting.GetText(context, "MenuOClock") + "-:OClock",
                                        Setting.GetText(context, "MenuVoiceAlarm") + ":VoiceAlarm",
                                        Setting.GetText(context, "MenuMusicAlarm") + ":MusicAlarm", },
                        },
                        new Object[] {
                                Setting.GetText(context, "MenuCloseShowSetting") + ":CloseShowSetting",
                                new Object[] {
                                        Setting.GetText(context, "MenuHMS") + ":HMS",
                                        Setting.GetText(context, "MenuHM") + ":HM",
                                        Setting.GetText(context, "MenuYMD") + ":YMD",
                                        Setting.GetText(context, "MenuLuner") + ":Luner",
                                        Setting.GetText(context, "MenuWeek") + ":Week",
                                        Setting.GetText(context, "MenuAlternate") + ":Alternate", },
                        }, Setting.GetText(context, "MenuAlarmHoursSet") + "..:AlarmHoursSet",
                        Setting.GetText(context, "MenuClockSetting") + "-:ClockSetting",
                        Setting.GetText(context, "MenuAddWebRing") + ":AddWebRing",
                        Setting.GetText(context, "MenuRestoreDefaultRing") + ":RestoreDefaultRing", };
                // Any exception while building or attaching the panel is swallowed, so the long
                // press is still consumed (returns true) even if no menu appears.
                try {
                    MenuPanel mp = new MenuPanel(context, menuArr);
                    mp.setTag("MenuPanel_1");
                    mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
                        public void Operate(EventPool.OperateEvent event) {
                            String menuName = event.getPara().toString();
                            // Commands are sorted into groups: alarm interval words go to
                            // setAlarmMode, sound words go to setAlarmBeep, and display words go
                            // to setTimeFormat. The display words are the same values showClock
                            // tests.
                            if (menuName.equals("NoClock") || menuName.equals("HalfClock") || menuName.equals("OClock"))
                                Setting.GetLauncher(context).setAlarmMode(menuName);
                            else if (menuName.equals("VoiceAlarm") || menuName.equals("MusicAlarm"))
                                Setting.GetLauncher(context).setAlarmBeep(menuName);
                            else if (menuName.equals("HMS") || menuName.equals("HM") || menuName.equals("YMD")
                                    || menuName.equals("Luner") || menuName.equals("Week") || menuName.equals("Alternate"))
                                Setting.GetLauncher(context).setTimeFormat(menuName);
                            else if (menuName.equals("TimeAnsy") || menuName.equals("ViewCalendar")) {
                            } else if (menuName.equals("ClockSetting")) {
                                // Opens the system date settings through the standard Android
                                // action string.
                                Execute.OpenSettingDlg(context, "android.settings.DATE_SETTINGS");
                            } else if (menuName.equals("AlarmSetting")) {
                                Execute.OpenSettingDlg(context, "android.settings.DATE_SETTINGS");
                            } else if (menuName.equals("AddWebRing")) {
                                Setting.GetLauncher(context).AddWebRing();
                            } else if (menuName.equals("RestoreDefaultRing")) {
                                Setting.RestoreDefaultRing(context);
                            } else if (menuName.equals("AlarmHoursSet")) {
                                Setting.GetLauncher(context).AlarmHoursSet();
                            }
                        }
                    });
                    // The panel is added to the launcher's root layout `al`, not to this bar. It
                    // therefore overlays the whole launcher screen.
                    Setting.GetLauncher(context).al.addView(mp);
                    // This runs only after the panel is attached; if addView throws, the float-bar
                    // handling is skipped.
                    HideFloatBarStartMenu();
                } catch (Exception ignored) {
                }
                return true;
            }

        });
        // Making the view clickable lets it receive touch sequences, which the long-click
        // detection depends on.
        this.setClickable(true);
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stores the raw screen coordinates of the press in the shared Setting fields.
                    // ACTION_DOWN arrives before the long press fires, so the values are current
                    // when the menu is built.
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                // Returning false leaves the event unconsumed, so the view's own long-click
                // handling still runs.
                return false;
            }
        });
    }

    private void showClock() {
        String nowClockInfo = "";
        Date now = Calendar.getInstance().getTime();
        if (Setting.TimeFormat.equals("HM")) {
            nowClockInfo = sdfHHMM.format(now);
        } else if (Setting.TimeFormat.equals("YMD")) {
            nowClockInfo = sdfDateFormat.format(now);
        } else if (Setting.TimeFormat.equals("Luner")) {
            nowClockInfo = ChineseCalendar.toString(Calendar.getInstance());
        } else if (Setting.TimeFormat.equals("Week")) {
            nowClockInfo = Setting.getWeekOfDate(context, now);
        } else if (Setting.TimeFormat.equals("Alternate")) {
            // Trace: 1000 % 4 = 0 shows the time, then 1001 shows the date. On the next tick 1001
            // > 1000 resets the counter to -1, and the increment gives 0. This keeps the counter
            // from overflowing.
            if (timerCount > 1000)
                timerCount = -1;
            timerCount++;
            // With one tick per second, each of the four formats stays on screen for one second in
            // turn.
            switch (timerCount % 4) {
                case 0:
                    nowClockInfo = sdfHHMMSS.format(now);
                    break;
                case 1:
                    nowClockInfo = sdfDateFormat.format(now);
                    break;
                case 2:
                    nowClockInfo = ChineseCalendar.toString(Calendar.getInstance());
                    break;
                case 3:
                    nowClockInfo = Setting.getWeekOfDate(context, now);
                    break;
            }
        } else {
            // This branch covers "HMS" and any unrecognized or unset format word, showing
            // HH:mm:ss.
            nowClockInfo = sdfHHMMSS.format(now);
        }
        if (nowClockInfo != clockInfo) {
            clockInfo = nowClockInfo;
            text.setText(clockInfo);
        }
    }

    /**
     * Acts only when the bar is hosted in a FloatStatusBar. It calls that bar's DisplayStartMenu,
     * sets the launcher flag recording that the switch came from the float bar, and then brings up
     * the home screen.
     */
    private void HideFloatBarStartMenu() {
        if (menuWnd instanceof FloatStatusBar) {
            ((FloatStatusBar) menuWnd).DisplayStartMenu();
            Launcher.isSwitchFromFloatBar = true;
            Execute.ShowHomeScreen(context.getApplicationContext());
        }
    }

}
