/*
 * Full-screen lock screen activity. onCreate builds an absolute layout holding logo images, a
 * clock, a user-name label, a checkbox and two overlapping unlock controls, and only the control
 * named by the stored UnlockType config is visible. A drag unlock, or a password that matches
 * Setting.LoginPass, saves the BootFlashWnd flag, may play the startup sound and finishes the
 * activity. A ringing or answered call also finishes it. Long-pressing the checkbox opens a menu
 * panel, after a password prompt when logged in, that switches the unlock type or turns off the
 * boot lock screen. initViews builds the views once, and AdjustPosition places them again when the
 * orientation changes.
 */
package com.jallaren;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.jallaren.control.LEDClock;
import com.jallaren.control.LockerByDrag;
import com.jallaren.control.LockerByPass;
import com.jallaren.control.MenuPanel;
import com.jallaren.launcher.Launcher;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏界面
 * <p>
 * FlashWnd
 */
@SuppressLint("ServiceCast")
public class FlashWnd extends Activity {
    /**
     * Last orientation that triggered AdjustPosition. It is static, so it outlives a recreated
     * activity. -1 matches no orientation, so the first landscape or portrait change always lays
     * the views out again.
     */
    private static int screendirection = -1;
    public static int MSG_LOCK_SUCESS = 1;
    /**
     * Full-window button behind every other view. It is visible and shows the desk background only
     * when Setting.IsUseCustomBack is set, and tapping it closes any open menu panel.
     */
    private ImageButton windowBg;
    private TextView tvUserName;
    private ImageView lockscreen_logo, lockscreen_logoname, lockscreen_logo1, lockscreen_off, lockscreen_layer, lockscreen_left;

    private LockerByDrag seekBarGo;
    private LockerByPass seekBarPass;
    private CheckBox cbConfirm;
    private AbsoluteLayout al;
    /**
     * User thumbnail decoded by ShowLoginInfo. It is kept so the previous bitmap can be recycled
     * before a new one replaces it.
     */
    private Bitmap bmp;
    private LEDClock clock;
    /**
     * Kept so onDestroy can unregister the same listener instance. It is null after that.
     */
    private PhoneStateListener callListener;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and fullscreen requests must come before initViews calls setContentView,
        // because window features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // An opaque black theme is used when a custom background image is drawn. Otherwise the
        // wallpaper theme lets the system wallpaper show through the transparent areas.
        this.setTheme(Setting.IsUseCustomBack ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Wallpaper_NoTitleBar_Fullscreen);
        initViews();
        TelephonyManager tmgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Registered on every create, so an incoming or active call closes the lock screen. The
        // listener is unregistered in onDestroy.
        callListener = new exPhoneCallListener();
        tmgr.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void changeOrientation() {
        // Any saved value other than the two known names leaves rotation to the user's system
        // setting.
        if (Setting.CurrentOrientation.equals("ScreenLandscape"))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (Setting.CurrentOrientation.equals("ScreenPortrait"))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    private void close() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // LISTEN_NONE stops call-state callbacks, which would otherwise keep calling close on a
        // destroyed activity. Clearing the field makes a repeated pass skip this block.
        if (callListener != null) {
            TelephonyManager tmgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            tmgr.listen(callListener, PhoneStateListener.LISTEN_NONE);
            callListener = null;
        }
        super.onDestroy();
    }

    /**
     * Creates every view with the same coordinates that AdjustPosition applies again later. A
     * change to one placement here must be mirrored there, or the layout jumps on the first
     * rotation.
     */
    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        // Setting.int10 is 0 until InitSettingPara has run, so this loads the shared sizes before
        // Ratio and the int constants below are used.
        if (Setting.int10 == 0) Setting.InitSettingPara(this);

        changeOrientation();
        setPersistent_2(true);
        Setting.GetRealScreenSize(this);
        // The status bar padding is taken off the real screen height. For example, a 1920-high
        // screen with a 60 pad gives a 1860-high layout.
        int Height = Setting.ScreenHeight - Setting.StatusBarPad;
        int Width = Setting.ScreenWidth;
        al = new AbsoluteLayout(this);
        setContentView(al, new AbsoluteLayout.LayoutParams(Width, Height, 0, 0));
        // UnlockByDrag is the default when no UnlockType has been saved.
        String unlockType = Setting.GetConfig(FlashWnd.this, "UnlockType", "UnlockByDrag");
        Setting.setMenuStatus("UnlockByDrag,UnlockByPass", unlockType);
        windowBg = Setting.AddImageButton(this, al, 0, 0, 0, Width, Height);
        windowBg.setScaleType(ScaleType.CENTER_CROP);
        windowBg.setPadding(0, 0, 0, 0);

        // Positions below are measured from the bottom edge. With Height 1860, and if Ratio
        // returned its argument unchanged, the layer would start at y 1755.
        lockscreen_layer = Setting.AddImageView(this, al, R.drawable.lockscreen_layer, 0, Height - Setting.Ratio(105), Width, Height);

        lockscreen_left = Setting.AddImageView(this, al, R.drawable.lockscreen_left, Setting.Ratio(35), Height - Setting.Ratio(60), Setting.Ratio(82), Setting.Ratio(28));
        // GetRect reads back the placed bounds, so later views can be positioned against the left
        // image and the logo.
        Setting.Rect dstLeftRect = Setting.GetRect(lockscreen_left);
        // (Width - 180) / 2 centres the 180-wide logo. With Width 1080 and Ratio returning its
        // argument, x is 450.
        lockscreen_logo = Setting.AddImageView(this, al, R.drawable.lockscreen_logo, (Width - Setting.Ratio(180)) / 2, Height - Setting.Ratio(400), Setting.Ratio(180), Setting.Ratio(180));
        Setting.Rect dstLogoRect = Setting.GetRect(lockscreen_logo);
        // This 128-square image sits 27 right and 24 down inside the logo frame. ShowLoginInfo
        // puts the user thumbnail here.
        lockscreen_logo1 = Setting.AddImageView(this, al, R.drawable.lockscreen_logo1, dstLogoRect.left + Setting.Ratio(27), dstLogoRect.top + Setting.Ratio(24), Setting.Ratio(128), Setting.Ratio(128));
        lockscreen_logo1.setScaleType(ScaleType.CENTER_CROP);
        lockscreen_off = Setting.AddImageView(this, al, R.drawable.lockscreen_off, Width - Setting.Ratio(90), dstLeftRect.top, Setting.Ratio(58), Setting.Ratio(29));
        lockscreen_logoname = Setting.AddImageView(this, al, R.drawable.lockscreen_logoname, (Width - Setting.Ratio(220)) / 2 + Setting.Ratio(16), dstLeftRect.top - Setting.Ratio(10), Setting.Ratio(220), Setting.Ratio(50));

        // Raises the logo above the inner thumbnail image added after it, so the frame draws on
        // top.
        lockscreen_logo.bringToFront();
        // The drag control and the password control get identical bounds and overlap. Only
        // visibility decides which one the user sees and touches.
        seekBarGo = new LockerByDrag(this, new AbsoluteLayout.LayoutParams(Setting.Ratio(360), Setting.Ratio(72), (Width - Setting.Ratio(360)) / 2, Height - Setting.Ratio(200)));
        al.addView(seekBarGo);
        Setting.GetRect(seekBarGo);
        // A drag unlock needs no check. It saves the boot flag, plays the startup sound if system
        // sounds are on, records that the sound has played, then finishes the activity.
        seekBarGo.setOnUnLockListener(new EventPool() .new OperateEventListener() {
            public void Operate(EventPool.OperateEvent e) {
                Setting.SetConfig(FlashWnd.this, "BootFlashWnd", Setting.IsBootFlashWnd);
                if (Setting.IsPlaySystemSound) Setting.playSound(FlashWnd.this, "startup");
                Setting.HasPlayStartSound = true;
                close();
            }
        });
        seekBarPass = new LockerByPass(this, new AbsoluteLayout.LayoutParams(Setting.Ratio(360), Setting.Ratio(72), (Width - Setting.Ratio(360)) / 2, Height - Setting.Ratio(200)));
        al.addView(seekBarPass);
        Setting.Rect dstGoRect = Setting.GetRect(seekBarPass);
        // Empty input is ignored without a message. Other input is compared with the stored login
        // password, or with a built-in default when none is stored. A mismatch shows the failure
        // tip and keeps the screen locked.
        seekBarPass.setOnUnLockListener(new EventPool() .new OperateEventListener() {
            public void Operate(final EventPool.OperateEvent e) {
                String pass = e.getPara().toString();
                if (!pass.equals("")) {
                    String pasRes = Setting.LoginPass.equals("") ? "123456" : Setting.LoginPass;
                    if (pass.equals(pasRes)) {
                        Setting.SetConfig(FlashWnd.this, "BootFlashWnd", Setting.IsBootFlashWnd);
                        if (Setting.IsPlaySystemSound)
                            Setting.playSound(FlashWnd.this, "startup");
                        Setting.HasPlayStartSound = true;
                        close();
                    } else {
                        Setting.ShowMessage(FlashWnd.this, Setting.GetText(FlashWnd.this, "UnlockFailureTips"));
                    }
                }
            }
        });

        // This must run after both controls exist, because it hides whichever one the saved type
        // does not name.
        seekBarGo.setVisibility(unlockType.equals("UnlockByDrag") ? View.VISIBLE : View.INVISIBLE);
        seekBarPass.setVisibility(unlockType.equals("UnlockByPass") ? View.VISIBLE : View.INVISIBLE);
        // Shows the login nick, or a registration hint when the nick is empty. The label spans the
        // full screen width, starting at the logo's bottom edge.
        tvUserName = Setting.AddTextView(this, al, Setting.LoginNick.equals("") ? Setting.GetText(this, "RegisterHint") : Setting.LoginNick, 0, dstLogoRect.bottom, Setting.ScreenWidth, dstLogoRect.bottom - dstGoRect.top);
        tvUserName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tvUserName.setTextSize(Setting.RatioFont(16));
        tvUserName.setTextColor(Color.WHITE);
        // Placed directly under the unlock control and 100 wider than it.
        cbConfirm = Setting.AddCheckBox(this, al, Setting.GetText(this, "ShowFlashWnd"), "Confirm", dstGoRect.left, dstGoRect.bottom, dstGoRect.width + Setting.int100, Setting.Ratio(35));
        cbConfirm.setTextColor(Color.WHITE);
        cbConfirm.setChecked(false);
        // When a user is logged in, the menu opens only after the typed password, trimmed, equals
        // Setting.LoginPass, and empty input is always rejected. With no login the menu opens at
        // once. Returning true keeps the long press from also counting as a click.
        cbConfirm.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (Setting.IsLogin()) {
                    final EditText edit = new EditText(FlashWnd.this);
                    edit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edit.setText("");
                    CommonDialog dlg = new CommonDialog(
                            FlashWnd.this)
                            .setIconId(R.drawable.icon_alert)
                            .setTitle(Setting.GetText(FlashWnd.this, "InputTips"))
                            .setMessage(
                                    Setting.GetText(FlashWnd.this, "InputOrgPassTips")).setPositiveButton(
                                    Setting.GetText(FlashWnd.this, "Confirm"),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            String password = edit.getText()
                                                    .toString()
                                                    .trim();
                                            if (password.equals("")
                                                    || !Setting.LoginPass
                                                    .equals(password)) {
                                                Setting.ShowMessage(
                                                        FlashWnd.this,
                                                        Setting.GetText(
                                                                FlashWnd.this,
                                                                "InputOrgPassError"));
                                            } else {
                                                ShowConfigMenu();
                                            }

                                        }
                                    })
                            .setNegativeButton(Setting.GetText(FlashWnd.this, "Cancel"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    // The dialog's window type is set before show, so the dialog layers above this
                    // activity's keyguard-type window.
                    dlg.getWindow().setType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
                    dlg.setView(edit);
                    dlg.show();
                } else {
                    ShowConfigMenu();
                }
                return true;
            }
        });
        cbConfirm
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // A check is undone at once, so the box never stays checked. The box works
                        // as the long-press target for the settings menu.
                        if (isChecked) {
                            cbConfirm.setChecked(false);
                        }
                    }
                });
        // The clock uses the fixed Setting.int constants rather than Ratio. It is centred 300 wide
        // and sits 120 above the logo's top.
        clock = new LEDClock(this, new AbsoluteLayout.LayoutParams(Setting.int300, Setting.int100, (Width - Setting.int300) / 2, dstLogoRect.top - Setting.int120));
        al.addView(clock);
        // The drag control goes to the top again because the label, checkbox and clock were added
        // after it.
        seekBarGo.bringToFront();
        // The thumbnail is loaded first. AdjustPosition then re-places everything using the actual
        // display size.
        ShowLoginInfo();
        AdjustPosition();
        // A tap on an empty area of the layout or on the background dismisses any open menu panel.
        al.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CloseMenu();
            }
        });
        windowBg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                CloseMenu();
            }
        });
        // Stores the raw screen position of each press in Setting.MouseX and MouseY. Returning
        // false lets the checkbox still handle the touch and the long press.
        cbConfirm.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
    }

    private void setPersistent_2(boolean b) {
    }

    /**
     * Matching children are collected first and removed afterwards, because removing by index
     * inside the loop would shift the later children and skip some. Every child whose tag starts
     * with MenuPanel_ is removed.
     */
    private void CloseMenu() {
        if (al != null) {
            List<View> ids = new ArrayList<View>();
            for (int i = 0; i < al.getChildCount(); i++) {
                if (al.getChildAt(i).getTag() != null && al.getChildAt(i).getTag().toString().startsWith("MenuPanel_")) {
                    ids.add(al.getChildAt(i));
                }
            }
            for (View v : ids) {
                try {
                    al.removeView(v);
                } catch (Exception e) {
                }
            }
            ids.clear();
        }
    }

    private void ShowConfigMenu() {
        // Closes any panel already open, so at most one menu panel is present.
        CloseMenu();
        Object[] menuArr = new Object[3];
        // Each item joins a display label and a key with a colon. The click handler below compares
        // the event parameter with these keys.
        menuArr[0] = Setting.GetText(this, "MenuUnlockByDrag") + ":" + "UnlockByDrag";
        menuArr[1] = Setting.GetText(this, "MenuUnlockByPass") + "-:" + "UnlockByPass";
        menuArr[2] = Setting.GetText(this, "MenuDisableBootFlashWnd") + ".." + ":" + "DisableBootFlashWnd";
        MenuPanel mp = new MenuPanel(FlashWnd.this, menuArr);
        mp.setTag("MenuPanel_1");
        mp.setOnMenuItemClickListener(new EventPool() .new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent e) {
                // An unknown key does nothing, and the panel is closed after any item.
                String menu = e.getPara().toString();
                if (menu.equals("UnlockByDrag") || menu.equals("UnlockByPass")) {
                    SetUnlockType(menu);
                } else if (menu.equals("DisableBootFlashWnd")) {
                    BootFlashWnd();
                }
                CloseMenu();
            }
        });
        try {
            al.addView(mp);
        } catch (Exception ex) {
        }
    }

    /**
     * Saves the choice and swaps the visible control at once, without rebuilding the views.
     */
    private void SetUnlockType(String type) {
        Setting.SetConfig(this, "UnlockType", type);
        Setting.setMenuStatus("UnlockByDrag,UnlockByPass",type);
        seekBarGo.setVisibility(type.equals("UnlockByDrag") ? View.VISIBLE : View.INVISIBLE);
        seekBarPass.setVisibility(type.equals("UnlockByPass") ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        // The window type is switched to keyguard before the base class handles the attachment.
        this.getWindow().setType(
                WindowManager.LayoutParams.TYPE_KEYGUARD);
        super.onAttachedToWindow();
    }

    @Override
    protected void onPause() {
        // The launcher's floating bar is shown while the lock screen is in the background and
        // hidden while it is in front. StatService pause and resume calls are kept paired.
        showScreenWnd(true);
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        showScreenWnd(false);
        StatService.onResume(this);
        super.onResume();
    }

    private void showScreenWnd(boolean isShow) {
        // The floating bar may not exist yet, for example before the launcher has created it.
        if (Launcher.floatAppBar != null) {
            Launcher.floatAppBar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home, Menu and Back are consumed by returning true, so they cannot dismiss the lock
        // screen. All other keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is redone only when the orientation differs from the last one seen and is
        // landscape or portrait. A repeated or undefined orientation triggers no relayout.
        int orientation = this.getResources().getConfiguration().orientation;
        //*******橫豎屏切換
        if (orientation != screendirection
                && (orientation == Configuration.ORIENTATION_LANDSCAPE
                || orientation == Configuration.ORIENTATION_PORTRAIT)) {
            screendirection = orientation;
            AdjustPosition();
        }
    }

    private void ShowLoginInfo() {
        String thumbFile = Setting.CurrentAppPath + "userthumb_logo.png";
        File thumb = new File(thumbFile);
        // When the thumbnail file is missing, logo1 keeps its bundled drawable. Otherwise the old
        // bitmap is recycled before a new one, scaled to 128, is decoded.
        if (thumb.exists()) {
            if (bmp != null) {
                bmp.recycle();
            }
            bmp = Setting.getBmpFromFile(thumbFile, Setting.Ratio(128), Setting.Ratio(128));
            lockscreen_logo1.setImageDrawable(new BitmapDrawable(bmp));
        }
    }

    /**
     * Asks the wallpaper manager to use the current window size. Any failure is swallowed, so the
     * relayout continues.
     */
    private void setWallpaperDimension(int Width, int Height) {
        try {
            WallpaperManager wpm = (WallpaperManager) this.getSystemService(Context.WALLPAPER_SERVICE);
            if (wpm != null) {
                wpm.suggestDesiredDimensions(Width, Height);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the display's full width and height, with no status-bar pad taken off, sets the content
     * view again and reapplies the positions from initViews. The checkbox now takes the unlock
     * control's height instead of Ratio(35).
     */
    private void AdjustPosition() {
        if (Setting.int10 == 0)
            Setting.InitSettingPara(this);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int Height = display.getHeight();
        int Width = display.getWidth();
        setContentView(al, new AbsoluteLayout.LayoutParams(Width, Height, 0, 0));
        setWallpaperDimension(Width, Height);
        windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, Width, Height));
        lockscreen_layer.setLayoutParams(Setting.CreateLayoutParams(0, Height - Setting.Ratio(105), Width, Height));
        lockscreen_left.setLayoutParams(Setting.CreateLayoutParams(Setting.Ratio(35), Height - Setting.Ratio(60), Setting.Ratio(82), Setting.Ratio(28)));
        Setting.Rect dstLeftRect = Setting.GetRect(lockscreen_left);
        lockscreen_logo.setLayoutParams(Setting.CreateLayoutParams((Width - Setting.Ratio(180)) / 2, Height - Setting.Ratio(400), Setting.Ratio(180), Setting.Ratio(180)));
        Setting.Rect dstLogoRect = Setting.GetRect(lockscreen_logo);
        lockscreen_logo1.setLayoutParams(Setting.CreateLayoutParams(dstLogoRect.left + Setting.Ratio(27), dstLogoRect.top + Setting.Ratio(24), Setting.Ratio(128), Setting.Ratio(128)));
        lockscreen_off.setLayoutParams(Setting.CreateLayoutParams(Width - Setting.Ratio(90), dstLeftRect.top, Setting.Ratio(58), Setting.Ratio(29)));
        lockscreen_logoname.setLayoutParams(Setting.CreateLayoutParams((Width - Setting.Ratio(220)) / 2 + Setting.Ratio(16), dstLeftRect.top - Setting.Ratio(10), Setting.Ratio(220), Setting.Ratio(50)));
        seekBarGo.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.Ratio(360), Setting.Ratio(72), (Width - Setting.Ratio(360)) / 2, Height - Setting.Ratio(200)));
        // Read after the new layout params are applied, so the label and checkbox below line up
        // with the moved unlock control.
        Setting.Rect dstGoRect = Setting.GetRect(seekBarGo);
        tvUserName.setLayoutParams(Setting.CreateLayoutParams(0, dstLogoRect.bottom, Setting.ScreenWidth, dstLogoRect.bottom - dstGoRect.top));
        cbConfirm.setLayoutParams(Setting.CreateLayoutParams(dstGoRect.left, dstGoRect.bottom, dstGoRect.width + Setting.int100, dstGoRect.height));
        clock.setLayoutParams(new AbsoluteLayout.LayoutParams(Setting.int300, Setting.int100, (Width - Setting.int300) / 2, dstLogoRect.top - Setting.int120));
        // Passes true when the display is taller than it is wide.
        checkIfChangeBg(Width < Height);
    }

    /**
     * On Confirm, it clears IsBootFlashWnd, saves it, stops the stored lock-screen service intent
     * if there is one, calls Setting.ReSet and sets RESULT_OK, but it does not finish the
     * activity. On Cancel, it sets RESULT_CANCELED and unchecks the box.
     */
    private void BootFlashWnd() {
        CommonDialog dlg = new CommonDialog(FlashWnd.this)
                .setTitle(Setting.GetText(this, "Tips"))
                .setMessage(Setting.GetText(this, "ShowFlashWndTips"))
                .setIconId(R.drawable.icon_question)
                .setPositiveButton(
                        Setting.GetText(this, "Confirm"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Setting.IsBootFlashWnd = false;
                                Setting.SetConfig(FlashWnd.this, "BootFlashWnd", Setting.IsBootFlashWnd);
                                Setting.setMenuStatus("BootFlashWnd", Setting.IsBootFlashWnd);
                                if (Setting.intentLockScreent != null) {
                                    // The stop is sent through both the application context and
                                    // this activity. A failure of either is swallowed, so ReSet
                                    // still runs.
                                    try {
                                        FlashWnd.this.getApplication().stopService(
                                                Setting.intentLockScreent);
                                        FlashWnd.this.stopService(Setting.intentLockScreent);
                                    } catch (Exception ex) {
                                    }
                                }
                                Setting.ReSet(FlashWnd.this);
                                FlashWnd.this.setResult(RESULT_OK);
                            }
                        })
                .setNegativeButton(Setting.GetText(this, "Cancel"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                FlashWnd.this.setResult(RESULT_CANCELED);
                                cbConfirm.setChecked(false);
                                dialog.cancel();
                            }
                        });
        dlg.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        dlg.show();
    }

    /**
     * The background button shows the desk bitmap only when a custom background is set. Otherwise
     * it is invisible, so the wallpaper theme shows behind the views.
     */
    private void checkIfChangeBg(boolean isVertical) {
        boolean b= Setting.IsUseCustomBack;
        windowBg.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        if (b) {
            windowBg.setImageBitmap(Setting.getDeskBgDrawable(FlashWnd.this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * IDLE only clears IsCalling. OFFHOOK and RINGING set IsCalling and finish the lock screen, so
     * the call screen is not covered.
     */
    private class exPhoneCallListener extends PhoneStateListener {
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Setting.IsCalling = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Setting.IsCalling = true;
                    close();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Setting.IsCalling = true;
                    close();
                    break;
            }
        }
    }
}
