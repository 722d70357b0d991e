/*
 * Builds a slide-in quick-settings and notification panel that mirrors the device state for
 * airplane mode, Wi-Fi, Bluetooth, mobile data, hotspot, location, brightness, ringer and torch.
 * The constructor inflates the layout, colours the Lottie tiles and routes every tile tap through
 * click(). showActionCenterMenu then redraws each tile from the live state. ConnectivityReceiver
 * redraws tiles when system broadcasts arrive. Notifications come in as local "Msg" broadcasts
 * that NotificationReceiver merges into the static notificationList backing the RecyclerView
 * adapter. Receivers and the torch callback are registered after attach and removed on detach,
 * with the isRestarted flag pairing the two.
 */
package com.jallaren.control;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ImageFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.jallaren.NotificationService;
import com.jallaren.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click and long-click listener. onClick hands every tap to click(), which
 * switches on the view id. onLongClick returns false, so long presses are left unconsumed.
 */
public class ActionCenter extends AbsoluteLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * This list is static, so it is shared by every ActionCenter instance and survives after any
     * one of them is gone. It is only changed from the broadcast receiver and the clear-all
     * button, both of which run on the main thread.
     */
    public static ArrayList<NotificationItem> notificationList = new ArrayList<>();
    /**
     * Created once per instance so that registerAllReceivers and onDetachedFromWindow register and
     * unregister the same object.
     */
    BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * True means the receivers are not currently registered. It starts true so the first
     * RegisterReceiversTask registers them. registerAllReceivers sets it to false, and
     * onDetachedFromWindow sets it back to true after unregistering.
     */
    boolean isRestarted = true;
    /**
     * Brightness bounds worked out by getMaxMin and applied to sb_brightness; min stays 0 when the
     * framework value cannot be read.
     */
    int min, max;
    /**
     * Passed to acquireCamera as the preview surface on the legacy torch path.
     */
    SurfaceHolder mHolder;
    Context mContext;
    /**
     * sb_brightness is bounded by getMaxMin and set from the stored brightness. sb_sound runs from
     * 0 to the music stream's maximum volume.
     */
    public AppCompatSeekBar sb_brightness, sb_sound;
    /**
     * Torch state shared by turnFlashOnOff, TorchListener and the isFlashOn(boolean) drawer. The
     * drawer only reads this field and never queries the hardware.
     */
    private Boolean isFlashOn = false;
    private LinearLayout ll_airplane, ll_wifi, ll_bluetooth, ll_brightness, ll_hotspot, ll_location,
            ll_data, ll_flash, ll_shortcuts, ll_action_center_top;
    private ImageView iv_quick_settings, iv_action_center, iv_sound;
    private TextView tv_airplane, tv_wifi, tv_bluetooth, tv_brightness, tv_hotspot,
            tv_location, tv_data, tv_flash, tv_sound, tv_enable_noti, tv_noNotification;
    private LottieAnimationView lottieAirplane, lottieWifi, lottieBluetooth, lottieBrightness,
            lottieHotspot, lottieLocation, lottieData, lottieFlash, lottieSound;
    public LinearLayout ll_startMenu, ll_start_menu_main;
    private LinearLayout ll_hidden_icons;
    private LottieAnimationView lottieBackground;
    /**
     * Last known screen brightness in slider units. getBrightness overwrites it from the system
     * setting, and the brightness slider overwrites it on release.
     */
    private int brightness = 3;
    private TelephonyManager mTelephonyManager;
    /**
     * Built over the static notificationList itself, so list changes made anywhere show up once
     * notifyDataSetChanged is called.
     */
    private NotificationAdapter notificationAdapter;
    private RecyclerView recyclerView;
    private final BroadcastReceiver onNotice = new NotificationReceiver();
    /**
     * Set when the panel opens and cleared only at the end of the hide animation;
     * showActionCenterMenu uses it to choose between opening and closing.
     */
    private boolean isAnyMenuOpen = false;
    // flash variables
    private CameraManager.TorchCallback torchCallback;
    private String mCameraId;
    private ImageView iv_file_explorer;
    /**
     * Legacy camera handle and its parameters, used only below API 23. cam is null whenever the
     * torch is off on that path.
     */
    private Camera cam;
    private CameraManager mCameraManager;
    private Camera.Parameters params;
    private View mRootView;

    /**
     * The context must be an Activity, since it is cast to one for tinted backgrounds, activity
     * results and the adapter. The second construction block finds the same views again and
     * registers the same listeners again, which only replaces them.
     */
    public ActionCenter(Context context, AbsoluteLayout.LayoutParams layoutParams) {
        super(context);
        this.mContext = context;
        setLayoutParams(layoutParams);

        // Because inflate gets no parent, the XML root's own layout attributes are not applied.
        // addView then gives it this layout's default params.
        addView(mRootView = inflate(context, R.layout.action_center, null));

        sb_brightness = mRootView.findViewById(R.id.sb_brightness);
        sb_sound = mRootView.findViewById(R.id.sb_sound);
        // Must run after sb_brightness is found, since it writes max and min straight onto that
        // seek bar.
        getMaxMin();
        tv_airplane = mRootView.findViewById(R.id.tv_airplane);
        tv_wifi = mRootView.findViewById(R.id.tv_wifi);
        tv_bluetooth = mRootView.findViewById(R.id.tv_bluetooth);
        tv_flash = mRootView.findViewById(R.id.tv_flash);
        tv_sound = mRootView.findViewById(R.id.tv_sound);

        tv_location = mRootView.findViewById(R.id.tv_location);
        tv_brightness = mRootView.findViewById(R.id.tv_brightness);
        tv_data = mRootView.findViewById(R.id.tv_data);
        tv_hotspot = mRootView.findViewById(R.id.tv_hotspot);
        iv_sound = mRootView.findViewById(R.id.iv_sound);

        iv_quick_settings = mRootView.findViewById(R.id.iv_quick_settings);
        recyclerView = mRootView.findViewById(R.id.rv_notifications);
        tv_enable_noti = mRootView.findViewById(R.id.tv_enable_noti);
        tv_noNotification = mRootView.findViewById(R.id.tv_noNotification);

        ll_action_center_top = mRootView.findViewById(R.id.ll_action_center_top);
        ll_shortcuts = mRootView.findViewById(R.id.ll_shortcuts);

        lottieBluetooth = mRootView.findViewById(R.id.lottie_bluetooth);
        ll_bluetooth = mRootView.findViewById(R.id.ll_bluetooth);

        lottieBrightness = mRootView.findViewById(R.id.lottie_brightness);
        ll_brightness = mRootView.findViewById(R.id.ll_brightness);
        // change lottie animation color
        setLottieAnimColor(lottieBrightness, Color.BLACK);

        lottieHotspot = mRootView.findViewById(R.id.lottie_hotspot);
        ll_hotspot = mRootView.findViewById(R.id.ll_hotspot);
        setLottieAnimColor(lottieHotspot, Color.BLACK);

        lottieData = mRootView.findViewById(R.id.lottie_data);
        ll_data = mRootView.findViewById(R.id.ll_data);
        setLottieAnimColor(lottieData, Color.BLACK);

        lottieLocation = mRootView.findViewById(R.id.lottie_location);
        ll_location = mRootView.findViewById(R.id.ll_location);
        setLottieAnimColor(lottieLocation, Color.BLACK);

        lottieAirplane = mRootView.findViewById(R.id.lottie_airplane);
        ll_airplane = mRootView.findViewById(R.id.ll_airplane);
        setLottieAnimColor(lottieAirplane, Color.BLACK);

        lottieFlash = mRootView.findViewById(R.id.lottie_flash);
        ll_flash = mRootView.findViewById(R.id.ll_flash);
        setLottieAnimColor(lottieFlash, Color.BLACK);

        lottieWifi = mRootView.findViewById(R.id.lottie_wifi);
        ll_wifi = mRootView.findViewById(R.id.ll_wifi);
        setLottieAnimColor(lottieWifi, Color.BLACK);

        // Each of these views funnels into click(view) through onClick. A view missing from the
        // switch there falls to the default case and does nothing.
        ll_airplane.setOnClickListener(this);
        ll_wifi.setOnClickListener(this);
        ll_bluetooth.setOnClickListener(this);
        ll_flash.setOnClickListener(this);
        ll_data.setOnClickListener(this);
        mRootView.findViewById(R.id.ll_sound).setOnClickListener(this);
        ll_location.setOnClickListener(this);
        ll_brightness.setOnClickListener(this);
        ll_hotspot.setOnClickListener(this);
        tv_enable_noti.setOnClickListener(this);
        iv_quick_settings.setOnClickListener(this);
        mRootView.findViewById(R.id.tv_clearAll).setOnClickListener(this);

        ll_airplane.setOnLongClickListener(this);
        ll_wifi.setOnLongClickListener(this);
        ll_bluetooth.setOnLongClickListener(this);
        ll_data.setOnLongClickListener(this);
        ll_action_center_top = mRootView.findViewById(R.id.ll_action_center_top);
        ll_shortcuts = mRootView.findViewById(R.id.ll_shortcuts);

        lottieBluetooth = mRootView.findViewById(R.id.lottie_bluetooth);
        ll_bluetooth = mRootView.findViewById(R.id.ll_bluetooth);

        lottieSound = mRootView.findViewById(R.id.lottie_sound);

        // Draws the initial airplane tile and plays its transition once from the current system
        // value.
        isAirplaneModeOn();
        applyColor();
        // With apply false, this only sets the label and a single animation frame for the current
        // ringer mode; the ringer itself is left alone.
        changeSoundMode((Activity) getContext(), tv_sound, lottieSound, false);
        // The stored colour string is parsed with Color.parseColor. A malformed value throws here
        // and stops construction; with nothing stored, "#000000" is used.
        String start_menu_text_color = getStartMenuTextColor(mContext);
        int iconColor = Color.parseColor(start_menu_text_color);
        setHiddenIconsColor(iconColor);
        setActionCenterIconsColor(iconColor);
        sb_brightness.setOnSeekBarChangeListener(new BrightnessSeekListener());
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The range and starting position are set before the listener is attached, so filling in
        // the current volume does not write the volume back.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        sb_sound.setMax(maxVolume);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb_sound.setProgress(currVolume);
        sb_sound.setOnSeekBarChangeListener(
                new VolumeSeekListener(audioManager));

        // The toggle never stays checked; its listener opens the listener settings and unchecks it
        // again.
        ToggleButton cb_noti = mRootView.findViewById(R.id.cb_enable_not);
        cb_noti.setOnCheckedChangeListener(new NotificationToggleListener(cb_noti));

// Change colors according to theme
        tv_airplane.setTextColor(Color.parseColor(getTimeColor(mContext)));
        tv_wifi.setTextColor(Color.parseColor(getTimeColor(mContext)));
        tv_bluetooth.setTextColor(Color.parseColor(getTimeColor(mContext)));
        tv_flash.setTextColor(Color.parseColor(getTimeColor(mContext)));
        tv_brightness.setTextColor(Color.parseColor(getTimeColor(mContext)));
        tv_data.setTextColor(Color.parseColor(getTimeColor(mContext)));
        tv_hotspot.setTextColor(Color.parseColor(getTimeColor(mContext)));
        tv_location.setTextColor(Color.parseColor(getTimeColor(mContext)));
        tv_sound.setTextColor(Color.parseColor(getTimeColor(mContext)));
        setLottieAnimColor(lottieSound, Color.BLACK);

        lottieBrightness = mRootView.findViewById(R.id.lottie_brightness);
        ll_brightness = mRootView.findViewById(R.id.ll_brightness);
        // change lottie animation color
        setLottieAnimColor(lottieBrightness, Color.BLACK);

        lottieHotspot = mRootView.findViewById(R.id.lottie_hotspot);
        ll_hotspot = mRootView.findViewById(R.id.ll_hotspot);
        setLottieAnimColor(lottieHotspot, Color.BLACK);

        lottieData = mRootView.findViewById(R.id.lottie_data);
        ll_data = mRootView.findViewById(R.id.ll_data);
        setLottieAnimColor(lottieData, Color.BLACK);

        lottieLocation = mRootView.findViewById(R.id.lottie_location);
        ll_location = mRootView.findViewById(R.id.ll_location);
        setLottieAnimColor(lottieLocation, Color.BLACK);

        lottieAirplane = mRootView.findViewById(R.id.lottie_airplane);
        ll_airplane = mRootView.findViewById(R.id.ll_airplane);
        setLottieAnimColor(lottieAirplane, Color.BLACK);

        lottieFlash = mRootView.findViewById(R.id.lottie_flash);
        ll_flash = mRootView.findViewById(R.id.ll_flash);
        setLottieAnimColor(lottieFlash, Color.BLACK);

        lottieWifi = mRootView.findViewById(R.id.lottie_wifi);
        ll_wifi = mRootView.findViewById(R.id.ll_wifi);
        setLottieAnimColor(lottieWifi, Color.BLACK);

        ll_airplane.setOnClickListener(this);
        ll_wifi.setOnClickListener(this);
        ll_bluetooth.setOnClickListener(this);
        ll_flash.setOnClickListener(this);
        ll_data.setOnClickListener(this);
        mRootView.findViewById(R.id.ll_sound).setOnClickListener(this);
        ll_location.setOnClickListener(this);
        ll_brightness.setOnClickListener(this);
        ll_hotspot.setOnClickListener(this);
        tv_enable_noti.setOnClickListener(this);
        iv_quick_settings.setOnClickListener(this);
        mRootView.findViewById(R.id.tv_clearAll).setOnClickListener(this);
        // The clear-all control is only made visible on API 19 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mRootView.findViewById(R.id.tv_clearAll).setVisibility(View.VISIBLE);
        }

        ll_airplane.setOnLongClickListener(this);
        ll_wifi.setOnLongClickListener(this);
        ll_bluetooth.setOnLongClickListener(this);
        ll_data.setOnLongClickListener(this);

        // handle notification update
        setRecyclerViewVisible();

        // The adapter is handed the static list, not a copy, so every instance's adapter reads the
        // same entries.
        notificationAdapter = new NotificationAdapter((Activity) getContext(), notificationList);
        mTelephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // isAnyMenuOpen is still false here, so this call takes the opening branch: it makes the
        // panel visible, plays the entry animation and refreshes every tile.
        showActionCenterMenu();

        changeDateAndTimeColor();
        // Sets up the torch: on API 23+ with a flash it picks a camera id and registers
        // TorchListener, then draws the flash tile from isFlashOn.
        arrangeDesktopItemsList();
        // The handler is bound to the looper of the thread running the constructor.
        Handler handler = new Handler();
        // Receivers are registered one second after construction rather than right away.
        // registerAllReceivers only acts while isRestarted is true and then clears it, so later
        // calls cannot register the same receivers twice.
        handler.postDelayed(new RegisterReceiversTask(), 1000);

        // Attaches the adapter and a vertical LinearLayoutManager; until this runs, the
        // RecyclerView has no adapter.
        setData();

    }

    /**
     * Only one of the empty message and the list is shown, depending on whether the shared list is
     * empty.
     */
    private void setRecyclerViewVisible() {
        // Called after every change to the shared list. For example, after a removal that leaves
        // zero entries, the empty message is shown and the list is hidden.
        if (notificationList.size() <= 0) {
            tv_noNotification.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            tv_noNotification.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setHasFixedSize(true) tells RecyclerView that adapter changes do not alter the view's own
     * size, so it can skip re-measuring itself.
     */
    private void setData() {
        recyclerView.setAdapter(notificationAdapter);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Gives all nine tile labels the stored time colour, reading and parsing the preference again
     * for each label. A malformed value makes parseColor throw.
     */
    private void changeDateAndTimeColor() {
        tv_airplane.setTextColor(Color.parseColor(ActionCenter.getTimeColor(mContext)));
        tv_wifi.setTextColor(Color.parseColor(ActionCenter.getTimeColor(mContext)));
        tv_bluetooth.setTextColor(Color.parseColor(ActionCenter.getTimeColor(mContext)));
        tv_flash.setTextColor(Color.parseColor(ActionCenter.getTimeColor(mContext)));
        tv_brightness.setTextColor(Color.parseColor(ActionCenter.getTimeColor(mContext)));
        tv_data.setTextColor(Color.parseColor(ActionCenter.getTimeColor(mContext)));
        tv_hotspot.setTextColor(Color.parseColor(ActionCenter.getTimeColor(mContext)));
        tv_location.setTextColor(Color.parseColor(ActionCenter.getTimeColor(mContext)));
        tv_sound.setTextColor(Color.parseColor(ActionCenter.getTimeColor(mContext)));
    }

    /**
     * Reads through the application context, so any caller context gives the same preference file.
     * Black is used when nothing is stored.
     */
    public static String getTimeColor(Context context) {
        SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getString(ActionCenter.TIME_COLOR, "#000000");
    }

    private static final String TIME_COLOR = "time_color";

    /**
     * The "**" key path matches every layer, so the whole animation gets the single colour. Each
     * call adds another callback.
     */
    public static void setLottieAnimColor(LottieAnimationView lottieView, int color) {
        // Uses a wildcard KeyPath with the COLOR_FILTER property, so the callback's filter applies
        // to every content layer of the view.
        lottieView.addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                new ColorFilterCallback(color));
    }

    /**
     * This redraws the airplane tile from the current setting: a highlighted background and white
     * icon when on, a plain background and black icon when off.
     */
    public void isAirplaneModeOn() {
        // The value is read from Settings.System using the Global key name, and 1 means on. On
        // plays from marker "start" to "mid"; off plays from "mid" to "end".
        if (Settings.System.getInt(getContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1) {
            ll_airplane.setBackground(getActionCenterButtonDrawable((Activity) mContext));
            setLottieAnimColor(lottieAirplane, Color.WHITE);
            lottieAirplane.setMinAndMaxFrame("start", "mid", false);
            lottieAirplane.playAnimation();
        } else {
            ll_airplane.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
            setLottieAnimColor(lottieAirplane, Color.BLACK);
            lottieAirplane.setMinAndMaxFrame("mid", "end", false);
            lottieAirplane.playAnimation();
        }
    }

    // check if auto-rotate is ON or OFF & toggle them.
    public void isAutoRotateOn() {
        // This reads the current auto-rotate state and writes the opposite, which needs
        // write-settings permission.
        boolean isRotationOn = isRotationOn(this.getContext());
        // Example: if auto-rotate is currently 1, this writes 0, and the next call writes 1 again.
        if (isRotationOn) {
            setAutoOrientationEnabled(mContext, false);
        } else {
            setAutoOrientationEnabled(mContext, true);
        }

    }

    /**
     * Writes 1 for enabled and 0 for disabled. Without write-settings permission, putInt throws
     * and the exception propagates to the caller.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        Settings.System.putInt
                (context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * Returns the user's button colour string, falling back to "#0078d7". Every "on" tile
     * background is tinted with this value.
     */
    public static String getActionCenterButtonColor(Context context) {
        SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getString(ACTION_CENTER_BUTTON_COLOR, "#0078d7");
    }

    private static final String ACTION_CENTER_BUTTON_COLOR = "action_center_button_color";

    /**
     * Returns the string stored under its key, or the empty default when nothing is stored.
     */
    public static String getAppPin(Context context) {
        SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getString(HIDE_APP_PIN, "");
    }

    private static final String HIDE_APP_PIN = "hideAppPin";

    /**
     * False when unset. Both animation listeners read this to decide whether the blur views are
     * touched.
     */
    public static boolean getBlurEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getBoolean(BLUR_ENABLED, false);
    }

    private static final String BLUR_ENABLED = "isBlurEnabled";

    /**
     * This tints the selected background with the user's button colour. It only works for shape,
     * gradient or color drawables; any other kind is returned untinted. An unparseable stored
     * colour makes parseColor throw.
     */
    public static Drawable getActionCenterButtonDrawable(Activity activity) {
        String colorCode = getActionCenterButtonColor(activity);
        int color = Color.parseColor(colorCode);
        Drawable d = ContextCompat.getDrawable(activity, R.drawable.selected_rounded_bg_action_center);
        // Only three drawable kinds are tinted, and each is set with the colour parsed above.
        // Example: a GradientDrawable shape is recoloured with setColor; a bitmap drawable passes
        // through unchanged.
        if (d instanceof ShapeDrawable)
            ((ShapeDrawable) d).getPaint().setColor(color);
        else if (d instanceof GradientDrawable)
            ((GradientDrawable) d).setColor(color);
        else if (d instanceof ColorDrawable)
            ((ColorDrawable) d).setColor(color);
        return d;
    }

    /**
     * Returns the start-menu text colour string, black when unset. The constructor and
     * showActionCenterMenu parse it for icon and text tints.
     */
    public static String getStartMenuTextColor(Context context) {
        SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(context.getApplicationContext());
        return preferences.getString(START_MENU_TEXT_COLOR, "#000000");
    }

    private static final String START_MENU_TEXT_COLOR = "start_menu_text_color";

    private void displayBrightness() {
        // setMinAndMaxFrame with one marker name pins the animation to that marker's range without
        // playing it. Here "mid" shows manual and "end" shows automatic.
        int brightMode = getBrightMode();
        // Anything other than manual is shown as automatic; the 0 that getBrightMode returns when
        // its read fails is shown as manual.
        if (brightMode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            tv_brightness.setText("手动");
            lottieBrightness.setMinAndMaxFrame("mid");
            setLottieAnimColor(lottieBrightness, Color.BLACK);
            ll_brightness.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
        } else {
            tv_brightness.setText("自动");
            lottieBrightness.setMinAndMaxFrame("end");
            setLottieAnimColor(lottieBrightness, Color.WHITE);
            ll_brightness.setBackground(getActionCenterButtonDrawable((Activity) mContext));
        }
    }

    // to check Mobile  or cellular  data
    public static boolean isDataOn(Context context) {
        final ConnectivityManager conman =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Mobile data state is read through a hidden method via reflection. Any failure,
            // including the method not existing, is reported as off.
            final Class conmanClass = Class.forName(conman.getClass().getName());
            // getDeclaredMethod only searches the runtime class itself, not its superclasses, so a
            // method declared higher up also ends in the catch and reports false.
            final Method getMobileDataEnabledMethod = conmanClass.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            return (Boolean) getMobileDataEnabledMethod.invoke(conman);
        } catch (Exception e) {
            return false;
        }
    }

    // to check if hot spot is ON
    public static boolean isHotspotOn(Context context) {
        boolean isApEnabled = false;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // Looked up on the runtime class of WifiManager; a missing method throws
            // NoSuchMethodException, which is caught and leaves isApEnabled false.
            Method method = wifi.getClass().getDeclaredMethod("getWifiApState");
            method.setAccessible(true);
            // The state is read through reflection. 13 is the only value treated as enabled, and
            // any reflection failure counts as off.
            int actualState = (Integer) method.invoke(wifi);
            // Example: a state of 12 leaves the tile off even though the hotspot is on its way up.
            // The tile only turns on at 13, and only when a later refresh reads it.
            switch (actualState) {
                case 10:   //disabling
                    break;
                case 11:   //disabled
                    break;
                case 12:   //enabling
                    break;
                case 13:   //enabled
                    isApEnabled = true;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isApEnabled;
    }

    /**
     * Runs each time the panel opens and on every CONNECTIVITY_ACTION broadcast. Both tiles play a
     * transition animation on each call, even when their state has not changed.
     */
    public void updateDataAndHotSpot() {
        // Without a SIM, or without a TelephonyManager, the data tile is always drawn as off.
        if (mTelephonyManager != null && mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            boolean isDataOn = isDataOn(mContext);
            if (isDataOn) {
                ll_data.setBackground(getActionCenterButtonDrawable((Activity) mContext));
                setLottieAnimColor(lottieData, Color.WHITE);
                lottieData.setMinAndMaxFrame("start", "mid", false);
                lottieData.playAnimation();
            } else {
                ll_data.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
                setLottieAnimColor(lottieData, Color.BLACK);
                lottieData.setMinAndMaxFrame("mid", "end", false);
                lottieData.playAnimation();
            }
        } else {
            ll_data.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
            setLottieAnimColor(lottieData, Color.BLACK);
            lottieData.setMinAndMaxFrame("mid", "end", false);
            lottieData.playAnimation();
        }
        if (isHotspotOn(mContext)) {
            ll_hotspot.setBackground(getActionCenterButtonDrawable((Activity) mContext));
            setLottieAnimColor(lottieHotspot, Color.WHITE);
            lottieHotspot.setMinAndMaxFrame("start", "mid", false);
            lottieHotspot.playAnimation();
        } else {
            ll_hotspot.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
            setLottieAnimColor(lottieHotspot, Color.BLACK);
            lottieHotspot.setMinAndMaxFrame("mid", "end", false);
            lottieHotspot.playAnimation();
        }
    }

    /**
     * With withAnimation false, the tile jumps to the end frame; with it true, it plays the
     * transition. A device with no adapter is shown as off.
     */
    public void isBluetoothOn(boolean withAnimation) {
        // Called with false when the panel opens, so the tile jumps to its end frame. It is called
        // with true from the Bluetooth state broadcast, so the tile animates.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            ll_bluetooth.setBackground(getActionCenterButtonDrawable((Activity) mContext));
            setLottieAnimColor(lottieBluetooth, Color.WHITE);
            if (!withAnimation)
                lottieBluetooth.setMinAndMaxFrame("mid");
            else {
                lottieBluetooth.setMinAndMaxFrame("start", "mid", false);
                lottieBluetooth.playAnimation();
            }
        } else {
            ll_bluetooth.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
            setLottieAnimColor(lottieBluetooth, Color.BLACK);
            if (!withAnimation)
                lottieBluetooth.setMinAndMaxFrame("end");
            else {
                lottieBluetooth.setMinAndMaxFrame("mid", "end", false);
                lottieBluetooth.playAnimation();
            }
        }
    }

    /**
     * Reads the same preference that expandCollapseQuickSettings flips, defaulting to expanded.
     * Rows two and three are shown or hidden together, and the arrow icon matches.
     */
    private void displayQuickSettings() {
        boolean isQuickSettingExpanded = getIsQuickSettingsExpanded(mContext);
        if (isQuickSettingExpanded) {
            findViewById(R.id.ll_quick_settings_two).setVisibility(VISIBLE);
            findViewById(R.id.ll_quick_settings_three).setVisibility(VISIBLE);
            iv_quick_settings.setImageResource(R.drawable.down_arrow);
        } else {
            findViewById(R.id.ll_quick_settings_two).setVisibility(GONE);
            findViewById(R.id.ll_quick_settings_three).setVisibility(GONE);
            iv_quick_settings.setImageResource(R.drawable.up_arrow_action_center);
        }
    }

    // To check If WIFI is ON or OFF  and change icon

    public static void isWifiOn(Activity activity, LinearLayout ll_wifi, LottieAnimationView lottieWifi) {
        // The tile follows connection, not radio power. Example: Wi-Fi switched on but not joined
        // to a network draws as off. A missing manager or missing Wi-Fi info leaves the tile
        // untouched.
        ConnectivityManager connManager;
        NetworkInfo mWifi;
        connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return;
        }
        mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi == null) {
            return;
        }
        if (mWifi.isConnected()) {
            ll_wifi.setBackground(getActionCenterButtonDrawable(activity));
            setLottieAnimColor(lottieWifi, Color.WHITE);
            lottieWifi.setMinAndMaxFrame("mid");
        } else {
            ll_wifi.setBackground(ContextCompat.getDrawable(activity, R.drawable.white_rounded_bg_action_center));
            setLottieAnimColor(lottieWifi, Color.BLACK);
            lottieWifi.setMinAndMaxFrame("end");
        }
    }

    /**
     * This is the broadcast version. It animates the transition and ignores intents that carry no
     * network info.
     */
    public static void isWifiOn(Intent intent, Activity activity, LinearLayout ll_wifi, LottieAnimationView lottieWifi) {
        // Reads the NetworkInfo extra carried by NETWORK_STATE_CHANGED_ACTION, so the tile follows
        // the state in the broadcast rather than a fresh query.
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo == null) {
            return;
        }
        if (networkInfo.isConnected()) {
            ll_wifi.setBackground(getActionCenterButtonDrawable(activity));
            setLottieAnimColor(lottieWifi, Color.WHITE);
            lottieWifi.setMinAndMaxFrame("start", "mid", false);
            lottieWifi.playAnimation();
        } else {
            ll_wifi.setBackground(ContextCompat.getDrawable(activity, R.drawable.white_rounded_bg_action_center));
            setLottieAnimColor(lottieWifi, Color.BLACK);
            lottieWifi.setMinAndMaxFrame("mid", "end", false);
            lottieWifi.playAnimation();
        }
    }

    /**
     * The receivers are registered only when the argument is true, and the isRestarted flag is
     * cleared first. intentFilter1 is built here but never passed to registerReceiver.
     */
    public void registerAllReceivers(boolean isRestarted) {
        // The argument is the caller's snapshot of isRestarted. RegisterReceiversTask passes the
        // field as it stands when the task runs, not when it was posted.
        if (isRestarted) {
            this.isRestarted = false;
            // Bluetooth, Wifi, Data and Hotspot Receiver
            IntentFilter intentFilter = new IntentFilter();
            // One receiver handles six actions. ConnectivityReceiver picks the tile to redraw from
            // each intent's action.
            intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter1.addDataScheme("package");
            try {
                // Registered on the view's context with no handler, so onReceive runs on the main
                // thread. A SecurityException is printed and the notification receiver is still
                // attempted.
                getContext().registerReceiver(connectivityReceiver, intentFilter);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            try {
                // The local "Msg" receiver is the only path by which notificationList grows or
                // shrinks from outside this view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    LocalBroadcastManager.getInstance(getContext())
                            .registerReceiver(onNotice, new IntentFilter("Msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for null input. BitmapFactory also returns null when the bytes cannot be
     * decoded, so callers must allow a null icon either way.
     */
    public Bitmap getBitmapFromByteArray(byte[] bytes) {
        Bitmap bitmap = null;
        if (bytes != null) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }

    /**
     * This acts as a toggle: when the menu is already open it calls hideAllMenus and returns, and
     * that method has no body. Otherwise it marks the menu open, refreshes every tile and shows
     * blur views only after the entry animation ends.
     */
    public void showActionCenterMenu() {
        // Example: a second call while the panel is open only calls hideAllMenus. A call made
        // while the hide animation is still running also lands here, because the flag has not yet
        // been cleared.
        if (isAnyMenuOpen) {
            hideAllMenus();
            return;
        } else {
            isAnyMenuOpen = true;
            try {
                // Colour parsing is wrapped here, so a malformed stored colour only skips these
                // two label tints instead of aborting the show.
                tv_enable_noti.setTextColor(Color.parseColor(getStartMenuTextColor(mContext)));
                tv_noNotification.setTextColor(Color.parseColor(getStartMenuTextColor(mContext)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.setVisibility(VISIBLE);  // making action center menu visible
            // The blur views are hidden for the duration of the slide-in and brought back in
            // ShowAnimationListener.
            if (findViewById(R.id.blurView_action_center_top).getVisibility() == VISIBLE)
                findViewById(R.id.blurView_action_center_top).setVisibility(GONE);
            if (findViewById(R.id.blurView_action_center_bottom).getVisibility() == VISIBLE)
                findViewById(R.id.blurView_action_center_bottom).setVisibility(GONE);
            // The entry animation is loaded from the application context. Its listener is attached
            // a few lines later, which still happens before the animation's first frame.
            Animation animation = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.right_out);
            this.startAnimation(animation);

            // Each call redraws one tile from live system state. getBrightness follows
            // displayBrightness so the slider position is synced after the mode label is set.
            isLocationOn();
            displayBrightness();
            getBrightness();
            updateDataAndHotSpot();
            isBluetoothOn(false);
            displayQuickSettings();
            isWifiOn((Activity) mContext, ll_wifi, lottieWifi);
            changeSoundMode((Activity) getContext(), tv_sound, lottieSound, false);
            animation.setAnimationListener(new ShowAnimationListener());

            // On API 19+, the enable-notifications banner shows only while this app is missing
            // from the listener setting; otherwise the banner is hidden and the icon hook runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!checkNotificationEnabled(mContext)) {
                    findViewById(R.id.rl_enable_noti).setVisibility(VISIBLE);
                } else {
                    findViewById(R.id.rl_enable_noti).setVisibility(GONE);
                    changeNotiAndStartMenuIcon();
                }
            }
        }
    }

    private void hideAllMenus() {
    }

    public static boolean checkNotificationEnabled(Context context) {
        try {
            String pkgName = context.getPackageName();
            // This is a plain substring check against the listener setting. A null setting throws
            // and is caught, giving false.
            final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            // Example: with the setting
            // "a.b/a.b.Svc:com.jallaren/com.jallaren.NotificationService" and package
            // "com.jallaren", contains returns true. Because this is a substring test, any entry
            // containing the package text counts.
            return flat.contains(pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Check is Location/GPS is ON or OFF and change icon
    public void isLocationOn() {
        // Location counts as on if either the GPS or the network provider is enabled.
        // playAnimation runs without choosing a frame range, so it replays whatever range the view
        // already has.
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            boolean GpsStatus = false;
            if (locationManager != null) {
                GpsStatus = (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            }
            if (GpsStatus) {
                ll_location.setBackground(getActionCenterButtonDrawable((Activity) mContext));
                setLottieAnimColor(lottieLocation, Color.WHITE);
                lottieLocation.playAnimation();
            } else {
                ll_location.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
                setLottieAnimColor(lottieLocation, Color.BLACK);
                lottieLocation.playAnimation();
            }
        } catch (Exception e) {
            // Any failure while querying providers, including a SecurityException, draws the tile
            // as off.
            ll_location.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
            setLottieAnimColor(lottieLocation, Color.BLACK);
            lottieLocation.playAnimation();
        }
    }

    /**
     * Returns true only for a stored value of exactly 1; a missing setting reads as 0, which is
     * off.
     */
    public static boolean isRotationOn(Context context) { // auto-rotate screen;
        int rotation = Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        return rotation == 1;
    }

    /**
     * Defaults to expanded when nothing has been stored yet.
     */
    public static boolean getIsQuickSettingsExpanded(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(IS_QUICK_SETTINGS_EXPANDED, true);
    }

    private static final String IS_QUICK_SETTINGS_EXPANDED = "quick_settings_expanded";

    /**
     * apply() writes asynchronously, but the in-memory preferences update at once, so an immediate
     * getIsQuickSettingsExpanded sees the new value.
     */
    public static void setIsQuickSettingsExpanded(Context context, boolean isExpanded) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(IS_QUICK_SETTINGS_EXPANDED, isExpanded).apply();
    }

    /**
     * Flips both the visible rows and the stored flag, so the state survives until
     * displayQuickSettings reads it on the next open. Example: expanded becomes collapsed and
     * shows the up arrow.
     */
    private void expandCollapseQuickSettings() {
        boolean isQuickSettingExpanded = getIsQuickSettingsExpanded(mContext);
        if (isQuickSettingExpanded) {
            mRootView.findViewById(R.id.ll_quick_settings_two).setVisibility(GONE);
            mRootView.findViewById(R.id.ll_quick_settings_three).setVisibility(GONE);
            setIsQuickSettingsExpanded(mContext, false);
            iv_quick_settings.setImageResource(R.drawable.up_arrow_action_center);
        } else {
            mRootView.findViewById(R.id.ll_quick_settings_two).setVisibility(VISIBLE);
            mRootView.findViewById(R.id.ll_quick_settings_three).setVisibility(VISIBLE);
            setIsQuickSettingsExpanded(mContext, true);
            iv_quick_settings.setImageResource(R.drawable.down_arrow);
        }
    }

    /// opens the airplane mode settings, falling back to wireless settings

    public static void airplaneMode(Context context) {

        // Only ActivityNotFoundException is caught. If the wireless-settings fallback is also
        // missing, that second exception propagates to the caller.
        try {
            Intent in = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            context.startActivity(in);

        } catch (ActivityNotFoundException e) {
            Intent in12 = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            context.startActivity(in12);
            Log.e("exception", "" + e);
        }
    }

    /*
     * Toggles bluetooth on or off
     */
    public static void bluetoothOnOff(Context context) {

        // A device with no adapter gives null here, and the resulting exception is caught as "not
        // present". The tile is not redrawn here; it updates when the ACTION_STATE_CHANGED
        // broadcast reaches ConnectivityReceiver.
        try {
            BluetoothAdapter myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            final boolean enable = myBluetoothAdapter.isEnabled();
            if (enable) {
                myBluetoothAdapter.disable();
            } else {
                myBluetoothAdapter.enable();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Bluetooth is not present", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        click(v);
    }

    private void applyColor() {

    }

    private void setHiddenIconsColor(int iconColor) {

    }

    /**
     * The steps follow the legacy Camera teardown order: stop the preview, drop the callback,
     * release. Setting cam to null lets acquireCamera open a fresh camera next time.
     */
    private void releaseCamera() {
        // stop and release camera
        if (cam != null) {
            cam.stopPreview();
            cam.setPreviewCallback(null);
            cam.release();
            cam = null;
        }
    }

    private Camera.Size getSmallestPreviewSize(Camera.Parameters parameters) {
        Camera.Size result = null;

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        if (sizes.size() > 0) {
            // This takes the last listed size as the smallest, which relies on the platform's list
            // order. An empty list gives null.
            result = sizes.get(sizes.size() - 1);
        }
        return (result);
    }

    private Camera.Size getSmallestPictureSize(Camera.Parameters parameters) {
        Camera.Size result = null;

        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

        // Like the preview-size helper, this keeps the last listed size, and an empty list gives
        // null.
        for (Camera.Size size : sizes) {
            result = size;
        }
        return (result);
    }

    /**
     * Does nothing when cam is already open. Camera.open() returns null on a device with no
     * back-facing camera. The getParameters call then throws, and because cam is still null, the
     * toast branch runs.
     */
    private void acquireCamera(SurfaceHolder mHolder) {
        if (cam == null) {
            try {
                cam = Camera.open();
                params = cam.getParameters();

                Camera.Size previewSize = getSmallestPreviewSize(params);
                Camera.Size pictureSize = getSmallestPictureSize(params);

                // Sizes are only applied when both are known; otherwise the camera keeps its
                // defaults.
                if (previewSize != null && pictureSize != null) {
                    params.setPreviewSize(previewSize.width, previewSize.height);
                    params.setPictureSize(pictureSize.width, pictureSize.height);
                    params.setPictureFormat(ImageFormat.JPEG);
                }

                cam.setPreviewDisplay(mHolder);
            } catch (Exception e) {
                // If open itself failed, cam is null and only a message is shown. If a later step
                // failed, the half-set-up camera is released so the next try starts clean.
                if (cam == null) {
                    Toast.makeText(mContext, "Phone restart required for this feature.!", Toast.LENGTH_LONG).show();
                } else {
                    cam.release();
                    cam = null;
                }
            }
        }
    }

    /**
     * Asks PackageManager for the camera-flash system feature. Without it the torch callback is
     * never registered and torchCallback stays null.
     */
    public static boolean hasCameraFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    void arrangeDesktopItemsList() {
        if (hasCameraFlash(mContext) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            try {
                // The first camera id is the one used for the torch. If getting it fails,
                // mCameraId stays null and setTorchMode will throw inside turnFlashOnOff's catch.
                mCameraId = mCameraManager.getCameraIdList()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The callback runs on the current thread's looper because the handler is null.
            mCameraManager.registerTorchCallback(torchCallback = new TorchListener(), null);
        }

        // Draws the flash tile from the field's current value without animation; at construction
        // that value is false.
        isFlashOn(false);
    }

    /**
     * Draws only from the field. TorchListener updates the field but does not redraw, so a torch
     * change made elsewhere shows on the next call here.
     */
    private void isFlashOn(boolean withAnimation) {
        if (isFlashOn) {
            ll_flash.setBackground(getActionCenterButtonDrawable((Activity) mContext));
            setLottieAnimColor(lottieFlash, Color.WHITE);
            if (!withAnimation)
                lottieFlash.setMinAndMaxFrame("mid");
            else {
                lottieFlash.setMinAndMaxFrame("start", "mid", false);
                lottieFlash.playAnimation();
            }
        } else {
            ll_flash.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
            setLottieAnimColor(lottieFlash, Color.BLACK);
            if (!withAnimation)
                lottieFlash.setMinAndMaxFrame("end");
            else {
                lottieFlash.setMinAndMaxFrame("mid", "end", false);
                lottieFlash.playAnimation();
            }
        }
    }

    /**
     * On API 23 and above the torch goes through CameraManager, and TorchListener also keeps
     * isFlashOn in step with changes made elsewhere. On older releases the legacy Camera is opened
     * with the torch flash mode and preview started, and closed again to turn it off.
     */
    private void turnFlashOnOff() {
        // On API 23+, the field flips only after setTorchMode returns. If it throws, for example
        // with a null mCameraId, the field keeps its old value and the tile is redrawn unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (isFlashOn) {
                    // turn off
                    mCameraManager.setTorchMode(mCameraId, false);
                    isFlashOn = false;
                } else {
                    // turn on
                    mCameraManager.setTorchMode(mCameraId, true);
                    isFlashOn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // check of flash is already on or off
            if (isFlashOn) {
                if (cam != null) {
                    // flash is ON
                    // turn off flash
                    try {
                        params = cam.getParameters();
                        Camera.Size previewSize = getSmallestPreviewSize(params);
                        Camera.Size pictureSize = getSmallestPictureSize(params);
                        if (previewSize != null && pictureSize != null) {
                            params.setPreviewSize(previewSize.width, previewSize.height);
                            params.setPictureSize(pictureSize.width, pictureSize.height);
                            params.setPictureFormat(ImageFormat.JPEG);
                        }
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                        cam.setParameters(params);
                        cam.stopPreview();
                        // On the legacy path isFlashOn is only ever set here in code. If cam is
                        // null while the flag is true, the flag is simply reset.
                        isFlashOn = false;
                        // The camera is released after turning the torch off, so each new turn-on
                        // has to open it again.
                        releaseCamera();
                    } catch (Exception e) {
                        releaseCamera();
                        isFlashOn = false;

                    }
                } else {
                    isFlashOn = false;
                }
            } else {
                // flash is OFF
                // turn on flash
                acquireCamera(mHolder);
                try {
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cam.setParameters(params);
                    cam.startPreview();
                    isFlashOn = true;
                } catch (Exception e) {
                    isFlashOn = false;
                    releaseCamera();
                }
            }
        }
        // Every path ends by redrawing the tile with its transition animation from the final value
        // of isFlashOn.
        isFlashOn(true);
    }

    /**
     * Below API 23 this returns true without checking, so the brightness and slider writes are
     * attempted directly.
     */
    public static boolean checkSystemWritePermission(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        } else
            return true;
    }

    /**
     * Nothing happens below API 23, where checkSystemWritePermission already reports true.
     */
    public static void openAndroidPermissionsMenu(Activity context, int requestCode) {
        // The package URI opens this app's own write-settings page. The outcome reaches the
        // hosting activity's onActivityResult under requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                i.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivityForResult(i, requestCode);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Feature not supported.!", Toast.LENGTH_LONG).show();
            }
        }
    }

    ///////////// Sound Changing method
    public static void changeSoundMode(Activity context, TextView tv_sound, LottieAnimationView lottieAnimationView, boolean apply) {
        // soundMode stays -1 when there is no AudioManager, and the whole body below is then
        // skipped, so neither label nor animation changes.
        int soundMode = -1;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null)
            soundMode = audioManager.getRingerMode();
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        boolean hasVibrator = false;
        if (v != null)
            hasVibrator = v.hasVibrator();

        if (audioManager != null) {
            // Devices without a vibrator never enter vibrate mode from here, and a VIBRATE reading
            // shows nothing.
            if (!hasVibrator) {
                // Without a vibrator, applying alternates between NORMAL and SILENT. Example:
                // NORMAL becomes SILENT and plays "sound" to "mute"; SILENT becomes NORMAL and
                // plays "start" to "sound".
                if (soundMode == AudioManager.RINGER_MODE_NORMAL) {
                    if (!apply) {
                        tv_sound.setText(context.getString(R.string.sound));
                        lottieAnimationView.setMinAndMaxFrame("sound");
                        return;
                    }
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    tv_sound.setText(context.getString(R.string.mute));
                    lottieAnimationView.setMinAndMaxFrame("sound", "mute", false);
                    lottieAnimationView.playAnimation();
                } else if (soundMode == AudioManager.RINGER_MODE_SILENT) {
                    if (!apply) {
                        tv_sound.setText(context.getString(R.string.mute));
                        lottieAnimationView.setMinAndMaxFrame("mute");
                        return;
                    }
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    tv_sound.setText(context.getString(R.string.sound));
                    lottieAnimationView.setMinAndMaxFrame("start", "sound", false);
                    lottieAnimationView.playAnimation();
                }
            } else {
                // With a vibrator, applying cycles NORMAL to SILENT, then VIBRATE, then back to
                // NORMAL. Example: from SILENT it sets VIBRATE and plays "mute" to "vibrate".
                if (soundMode == AudioManager.RINGER_MODE_NORMAL) {
                    if (!apply) {
                        tv_sound.setText(context.getString(R.string.sound));
                        lottieAnimationView.setMinAndMaxFrame("sound");
                        return;
                    }
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    tv_sound.setText(context.getString(R.string.mute));
                    lottieAnimationView.setMinAndMaxFrame("sound", "mute", false);
                    lottieAnimationView.playAnimation();
                } else if (soundMode == AudioManager.RINGER_MODE_SILENT) {
                    if (!apply) {
                        tv_sound.setText(context.getString(R.string.mute));
                        lottieAnimationView.setMinAndMaxFrame("mute");
                        return;
                    }
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    tv_sound.setText(context.getString(R.string.vibrate));
                    lottieAnimationView.setMinAndMaxFrame("mute", "vibrate", false);
                    lottieAnimationView.playAnimation();
                } else if (soundMode == AudioManager.RINGER_MODE_VIBRATE) {
                    if (!apply) {
                        tv_sound.setText(context.getString(R.string.vibrate));
                        lottieAnimationView.setMinAndMaxFrame("vibrate");
                        return;
                    }
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    tv_sound.setText(context.getString(R.string.sound));
                    lottieAnimationView.setMinAndMaxFrame("start", "sound", false);
                    lottieAnimationView.playAnimation();
                }
            }
        }
    }

    /**
     * This returns with no change of background when change is false. On API 29 and above,
     * setWifiEnabled has no effect for ordinary apps, which is why callers only use this below
     * that level.
     */
    public static void wifiOnOff(Activity context, View v, boolean change) {
        // The background is chosen from the state before the toggle. Example: Wi-Fi enabled leads
        // to setWifiEnabled(false) and the plain background, without waiting for the radio to
        // change.
        WifiManager wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);

//            change icon to disable
            if (change)
                v.setBackground(ContextCompat.getDrawable(context, R.drawable.white_rounded_bg_action_center));
        } else {
            wifiManager.setWifiEnabled(true);
//            change icon to enable
            if (change)
                v.setBackground(getActionCenterButtonDrawable(context));
        }
    }

    /////////// Brightness Mode Method

    public int getBrightMode() {
        // Returns 0 when the read fails. 0 equals SCREEN_BRIGHTNESS_MODE_MANUAL, so a failed read
        // looks the same as manual mode.
        int brightMode = 0;
        try {
            brightMode = Settings.System.getInt(
                    getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightMode;
    }


    /**
     * The mode is read twice. If it is neither 0 nor 1, neither branch runs and nothing changes.
     */
    private void toggleBrightnessMode() {
        // Example: reading automatic (1) writes manual (0), enables the slider and plays "start"
        // to "mid". Reading manual writes automatic, disables the slider and plays "mid" to "end".
        if (getBrightMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            Settings.System.putInt(
                    getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            ll_brightness.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_rounded_bg_action_center));
            setLottieAnimColor(lottieBrightness, Color.BLACK);
            tv_brightness.setText("手动");
            sb_brightness.setEnabled(true);
            lottieBrightness.setMinAndMaxFrame("start", "mid", false);
            lottieBrightness.playAnimation();
        } else if (getBrightMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            Settings.System.putInt(
                    getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            ll_brightness.setBackground(getActionCenterButtonDrawable((Activity) mContext));
            setLottieAnimColor(lottieBrightness, Color.WHITE);
            tv_brightness.setText("自动");
            sb_brightness.setEnabled(false);
            lottieBrightness.setMinAndMaxFrame("mid", "end", false);
            lottieBrightness.playAnimation();
        }
    }

    /**
     * Holds one colour and returns a new SRC_ATOP filter each time Lottie asks for the value.
     */
    public static class ColorFilterCallback implements SimpleLottieValueCallback<ColorFilter> {
        final int color;

        ColorFilterCallback(int color) {
            this.color = color;
        }

        @Override
        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
            // SRC_ATOP keeps the layer's alpha and replaces its colour.
            return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Tints the two plain image icons for sound and brightness with the start-menu text colour.
     */
    private void setActionCenterIconsColor(int iconColor) {
        ImageView iv_brightness, iv_sound;
        iv_sound = mRootView.findViewById(R.id.iv_sound);
        iv_sound.setColorFilter(iconColor,
                PorterDuff.Mode.SRC_ATOP);
        iv_brightness = mRootView.findViewById(R.id.iv_brightness);
        iv_brightness.setColorFilter(iconColor,
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Writes the brightness field in slider units, bounded by the min and max from getMaxMin. A
     * missing write permission throws here; the exception is printed and the setting is unchanged.
     */
    public void setBrightness() {
        try {
            // Zero or negative values are never written, so the stored brightness cannot be set to
            // 0 from here.
            if (brightness > 0) {
                Settings.System.putInt(
                        getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, brightness);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful read also syncs the field and the seek bar. If the read fails, both keep their
     * previous values.
     */
    public void getBrightness() {
        // The read throws SettingNotFoundException when the setting is absent. The catch then
        // leaves both the field and the slider as they were.
        int cur_brightness = 0;
        try {
            cur_brightness = Settings.System.getInt(getContext()
                    .getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            brightness = cur_brightness;
            sb_brightness.setProgress(cur_brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This throws Resources.NotFoundException when the named framework resource does not exist, so
     * callers must catch it.
     */
    public static int getSystemIdentifier(String resourceType, String name) {
        // Looks the name up among framework resources in the "android" package. getIdentifier
        // returns 0 when nothing matches, which is turned into the exception.
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, resourceType, "android");
        if (id == 0) {
            throw new Resources.NotFoundException("Cannot find '" + resourceType + "' for '" + name +
                    "', or this resource currently is not available for API " + Build.VERSION.SDK_INT);
        }
        return id;
    }

    /**
     * Example: API 30 with a model not starting "IN20" gives max 255 without reading the
     * framework. The same API with a model starting "IN20" reads the framework maximum and falls
     * back to 255 on failure.
     */
    public void getMaxMin() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Sony and OnePlus devices, and API 29 or higher unless the model starts with "IN20", use
        // a fixed maximum of 255. All other devices read the framework's configured maximum and
        // fall back to 255 when that resource is missing.
        if (manufacturer.equalsIgnoreCase("sony") || manufacturer.equalsIgnoreCase("oneplus")) {
            max = 255;
        } else if (Build.VERSION.SDK_INT >= 29 && !model.startsWith("IN20")) {
            max = 255;
        } else {
            try {
                max = Resources.getSystem().getInteger(getSystemIdentifier("integer",
                        "config_screenBrightnessSettingMaximum"));
            } catch (Exception e) {
                max = 255;
            }
        }
        sb_brightness.setMax(max);
        // Oreo and higher support min brightness
        try {
            min = Resources.getSystem().getInteger(getSystemIdentifier("integer",
                    "config_screenBrightnessSettingMinimum"));
        } catch (Exception e) {
            min = 0;
        }
        // setMin only exists from API 26. On older releases the slider keeps starting at 0 even
        // when min was read.
        if (Build.VERSION.SDK_INT >= 26) {
            sb_brightness.setMin(min);
        }
    }

    public void click(View view) {
        // The branches either change state directly, then let a broadcast or a redraw update the
        // tile, or they open a settings screen or panel and leave the tile to be refreshed when
        // the panel is next shown.
        switch (view.getId()) {

            case R.id.ll_airplane:
                // On API 29 and above the airplane tile opens the internet-connectivity panel,
                // because toggling directly is no longer possible there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                    startActivity(panelIntent);
                } else {
                    airplaneMode(mContext);
                }
                break;
            case R.id.ll_wifi:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                    startActivity(panelIntent);
                } else {
                    // On older releases the tile toggles Wi-Fi and restyles itself straight away,
                    // before any broadcast arrives.
                    wifiOnOff((Activity) mContext, view, true);
                }
                break;
            // No redraw happens here. The tile changes when Bluetooth reports its new state
            // through the broadcast handled by ConnectivityReceiver.
            case R.id.ll_bluetooth:
                bluetoothOnOff(mContext);
                break;
            case R.id.ll_location:
                // The location settings screen is started for result with request code 34, so its
                // return reaches the hosting activity.
                try {
                    Intent locationsettent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    ((Activity) getContext()).startActivityForResult(locationsettent, 34);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_flash:
                turnFlashOnOff();
                break;
            case R.id.ll_data:
                // Below API 29, two screens are tried in order under request code 35, first an
                // explicit settings component and then data-roaming settings. A toast is shown
                // only if both fail.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // open android 10 panels
                    try {
                        Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                        startActivity(panelIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // use normal methods for android 9 and below
                    try {
                        Intent mobileDataIntent = new Intent();
                        mobileDataIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                        ((Activity) mContext).startActivityForResult(mobileDataIntent, 35);
                    } catch (Exception e) {
                        try {
                            ((Activity) mContext).startActivityForResult(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS), 35);
                        } catch (Exception ex) {
                            Toast.makeText(getContext(), getContext().getString(R.string.mobile_doesnt_allow), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.ll_hotspot:
                // Targets an explicit settings component with request code 36; any failure,
                // including a missing component, gives the toast.
                try {
                    Intent mhotspotintent = new Intent(Intent.ACTION_MAIN, null);
                    mhotspotintent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mhotspotintent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                    ((Activity) getContext()).startActivityForResult(mhotspotintent, 36);
                } catch (Exception e) {
                    Toast.makeText(getContext(), getContext().getString(R.string.mobile_doesnt_allow), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_sound:
                try {
                    // Example: on API 23+ without policy access, the tap opens the access screen
                    // and the ringer stays unchanged. With access, the ringer advances one step
                    // through changeSoundMode.
                    int currentapiVersion = Build.VERSION.SDK_INT;
                    NotificationManager mNotificationManager = (NotificationManager) getContext().getApplicationContext().
                            getSystemService(Context.NOTIFICATION_SERVICE);
                    // From API 23, changing the ringer mode needs notification-policy access, so
                    // without it the user is sent to that settings screen.
                    if (currentapiVersion < Build.VERSION_CODES.M) {
                        changeSoundMode((Activity) getContext(), tv_sound, lottieSound, true);
                    } else if (mNotificationManager != null) {
                        if (mNotificationManager.isNotificationPolicyAccessGranted()) {
                            changeSoundMode((Activity) getContext(), tv_sound, lottieSound, true);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), getContext().getString(R.string.mobile_doesnt_allow), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_brightness:
                // Without write permission the tap opens the permission screen instead of
                // toggling, and passes 0x21 as the request code.
                if (checkSystemWritePermission((Activity) mContext)) {
                    toggleBrightnessMode();
                    // After a toggle into manual mode (0), the slider is explicitly enabled again.
                    if (getBrightMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                        sb_brightness.setEnabled(true);
                } else {
                    openAndroidPermissionsMenu((Activity) mContext, 0x21);
                }
                break;
            case R.id.iv_quick_settings:
                expandCollapseQuickSettings();
                break;
            case R.id.tv_enable_noti:
                openNotificationSettings();
                break;
            case R.id.tv_clearAll:
                // Clearing affects the shared static list, so every instance sees it as empty.
                notificationList.clear();
                setRecyclerViewVisible();
                notificationAdapter.notifyDataSetChanged();
                changeNotiAndStartMenuIcon();
                break;
            default:
                break;
        }

    }

    public void changeNotiAndStartMenuIcon() {

    }

    /**
     * Passes the listener component both as a plain extra and inside a bundle under the
     * fragment-args keys, then starts settings with a fade animation. A failure shows a toast
     * asking for manual permission.
     */
    public void openNotificationSettings() {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            Bundle bundle = new Bundle();
            // The "package/class" name is passed as the fragment argument key so the settings
            // screen can point to this app's listener.
            String cn = mContext.getPackageName() + "/" + NotificationService.class.getName();
            bundle.putString(":settings:fragment_args_key", cn);
            intent.putExtra(":settings:fragment_args_key", cn);
            intent.putExtra(":settings:show_fragment_args", bundle);
            ((Activity) mContext).startActivity(intent, ActivityOptions.makeCustomAnimation(getContext(), R.anim.fade_in, R.anim.fade_out).toBundle());
        } catch (Exception e) {
            Toast.makeText(mContext, "Notification service activity not found.\nPlease grant permission manually", Toast.LENGTH_LONG).show();
        }
        // Opening settings also closes the panel when it is showing.
        if (getVisibility() == VISIBLE) {
            hideActionCenterMenu();
        }
    }

    /**
     * Plays the exit animation. Its listener clears isAnyMenuOpen when it ends, and the delayed
     * task hides the view and clears the animation.
     */
    public void hideActionCenterMenu() {
        Animation animation = AnimationUtils.loadAnimation(this.getContext().getApplicationContext(), R.anim.right_in);
        this.startAnimation(animation);
        animation.setAnimationListener(new HideAnimationListener());
        // Visibility is set to GONE after 300 ms, whatever the hide animation's own length.
        this.postDelayed(new HideMenuTask(), 300);
    }

    /**
     * This requires the context to be an Activity; any other context makes the cast throw.
     */
    private void startActivity(Intent panelIntent) {
        ((Activity) getContext()).startActivity(panelIntent);
    }

    public void hideContacts() {

    }

    public void hideStartMenu() {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        // Together with the constructor's post, two registration tasks can be pending. The first
        // registers and clears isRestarted, so the second finds it false and does nothing.
        super.onAttachedToWindow();
        postDelayed(new RegisterReceiversTask(), 1000);
        // Registers the torch callback again on each attach so that the flag keeps tracking torch
        // changes after a detach and re-attach.
        if (torchCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCameraManager.registerTorchCallback(torchCallback, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters only when registration actually happened, then sets the flag back to true so
        // a later attach registers again. An IllegalArgumentException from the system receiver is
        // printed and the local one is still removed.
        if (!isRestarted) {
            isRestarted = true;
            try {
                getContext().unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(onNotice);
        }
        if (torchCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mCameraManager.unregisterTorchCallback(torchCallback);
        }
        super.onDetachedFromWindow();
    }

    /**
     * A Runnable that refreshes the data and hotspot tiles when posted to a handler.
     */
    class UpdateDataHotspotTask implements Runnable {
        @Override
        public void run() {
            updateDataAndHotSpot();
        }
    }

    /**
     * A Runnable that reads isRestarted when it runs, so a registration that has already happened
     * turns it into a no-op.
     */
    class RegisterReceiversTask implements Runnable {
        @Override
        public void run() {
            registerAllReceivers(isRestarted);
        }
    }

    /**
     * Exit-animation listener. When blur is enabled it hides both blur views, and on every end it
     * marks the panel as closed.
     */
    public class HideAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getBlurEnabled(mContext)) {
                    mRootView.findViewById(R.id.blurView_action_center_bottom).setVisibility(GONE);
                    mRootView.findViewById(R.id.blurView_action_center_top).setVisibility(GONE);
                }
            }
            // isAnyMenuOpen is only reset once the hide animation ends, so a show called before
            // then takes the toggle branch.
            ActionCenter.this.isAnyMenuOpen = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Writes each new progress value straight to the music stream with no flags, so no system
     * volume UI or sound is shown. It does not check whether the change came from the user.
     */
    class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

        final AudioManager audioManager;

        VolumeSeekListener(AudioManager audioManager) {
            this.audioManager = audioManager;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    i, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Brightness is not applied while dragging; only the release handler below writes the value.
     */
    class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Brightness is written only when the user lets go of the slider, not on every progress
         * step. Without write-settings permission, the user is sent to the permission screen
         * instead and the value is dropped.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (checkSystemWritePermission((Activity) mContext)) {
                ActionCenter.this.brightness = seekBar.getProgress();
                ActionCenter.this.setBrightness();
            } else {
                openAndroidPermissionsMenu((Activity) mContext, 0x21);
            }
        }

    }

    /**
     * Posted by hideActionCenterMenu. It makes the panel GONE and clears any animation still
     * attached to it.
     */
    public class HideMenuTask implements Runnable {
        public HideMenuTask() {
        }

        @Override
        public void run() {
            ActionCenter.this.setVisibility(GONE);
            ActionCenter.this.clearAnimation();
        }
    }

    /**
     * Entry-animation listener. With blur enabled it shows both blur views and clips them to their
     * background outline, so they take the background's shape.
     */
    public class ShowAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (getBlurEnabled(ActionCenter.this.getContext())) {
                    mRootView.findViewById(R.id.blurView_action_center_top).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.blurView_action_center_top).setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    mRootView.findViewById(R.id.blurView_action_center_top).setClipToOutline(true);
                    mRootView.findViewById(R.id.blurView_action_center_bottom).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.blurView_action_center_bottom).setOutlineProvider(ViewOutlineProvider.BACKGROUND);
                    mRootView.findViewById(R.id.blurView_action_center_bottom).setClipToOutline(true);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * The actions are checked one after another with separate ifs. String.matches treats the
     * action as a regex, which still matches its own exact text. A null action would throw.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                /* When connectivity status changes*/
                if (intent.getAction().matches(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    isWifiOn(intent, (Activity) mContext, ll_wifi, lottieWifi);
                }
                if (intent.getAction().matches(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    isBluetoothOn(true);
                }
                if (intent.getAction().matches(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    isAirplaneModeOn();
                }
                // This result is discarded, so screen-off broadcasts do nothing.
                intent.getAction().matches(Intent.ACTION_SCREEN_OFF);
                if (intent.getAction().matches(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    updateDataAndHotSpot();
                }
            }
        }
    }

    /**
     * Holds the toggle so the listener can uncheck it. The setChecked(false) call fires this
     * listener again with false, which does nothing, so there is no loop.
     */
    class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

        final ToggleButton toggleButton;

        NotificationToggleListener(ToggleButton cb_noti) {
            this.toggleButton = cb_noti;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                // open notification settings and uncheck the toggle again
                ActionCenter.this.openNotificationSettings();
                toggleButton.setChecked(false);
            }
        }
    }

    /**
     * Copies every reported torch change into isFlashOn, for any camera id, not only mCameraId.
     */
    public class TorchListener extends CameraManager.TorchCallback {
        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            super.onTorchModeChanged(cameraId, enabled);
            ActionCenter.this.isFlashOn = enabled;
        }
    }

    // Receives notification updates broadcast locally as "Msg"
    class NotificationReceiver extends BroadcastReceiver {

        /**
         * Decodes the sender's extras into a NotificationItem. The icon byte arrays are decoded to
         * bitmaps here, and an undecodable array becomes null.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar calendar = Calendar.getInstance();
            String id = intent.getStringExtra("id");
            String pack = intent.getStringExtra("package");
            String title = intent.getStringExtra("title");
            String text = intent.getStringExtra("text");
            boolean isAdded = intent.getBooleanExtra("isAdded", true);
            // When the broadcast has no post time, the time of receipt is used.
            long postTime = intent.getLongExtra("postTime", calendar.getTime().getTime());
            Bitmap icon = getBitmapFromByteArray(intent.getByteArrayExtra("icon"));
            Bitmap senderIcon = getBitmapFromByteArray(intent.getByteArrayExtra("senderIcon"));
            Bitmap bpPicture = getBitmapFromByteArray(intent.getByteArrayExtra("notiPicture"));
            PendingIntent pendingIntent = intent.getParcelableExtra("pendingIntent");
            // An id of "0" is dropped before any add or remove. A missing "id" extra makes this
            // line throw, because the null check on temp.id further down only runs after it.
            if (id.equalsIgnoreCase("0"))
                return;
            // A removal broadcast deletes only the first entry with a matching id. If nothing
            // matches, the list is left as it was, but the adapter is still refreshed.
            if (!isAdded) {
                for (int i = 0; i < notificationList.size(); i++) {
                    if (notificationList.get(i).id.equals(id)) {
                        notificationList.remove(i);
                        break;
                    }
                }
                setRecyclerViewVisible();
                notificationAdapter.notifyDataSetChanged();
                changeNotiAndStartMenuIcon();
                return;
            }
            // Every item is built with a count of 1, so updating an existing entry resets its
            // count to 1 rather than adding to it.
            NotificationItem temp = new NotificationItem(id, icon, senderIcon, bpPicture, title, text, 1,
                    pack, postTime, pendingIntent);
            // The scan does not stop at a hit, so if the list somehow holds several entries with
            // this id, the last one is the one updated.
            int repeatedNotiPosition = -1;
            for (int i = 0; i < notificationList.size(); i++) {
                if (notificationList.get(i).id.equals(id))
                    repeatedNotiPosition = i;
            }
            // When the id is already present the entry is updated in place, so the list keeps its
            // order. Icons and the pending intent only overwrite the old ones when the new
            // broadcast carries them, while title, text, package, time and count are always
            // replaced, even with null.
            if (repeatedNotiPosition != -1) { //means notification already present
                if (temp.senderIcon != null) {
                    notificationList.get(repeatedNotiPosition).senderIcon = temp.senderIcon;
                }
                if (temp.icon != null) {
                    notificationList.get(repeatedNotiPosition).icon = temp.icon;
                }
                notificationList.get(repeatedNotiPosition).tv_title = temp.tv_title;
                notificationList.get(repeatedNotiPosition).tv_text = temp.tv_text;
                notificationList.get(repeatedNotiPosition).pack = temp.pack;
                notificationList.get(repeatedNotiPosition).postTime = temp.postTime;
                notificationList.get(repeatedNotiPosition).count = temp.count;
                if (temp.id != null) {
                    notificationList.get(repeatedNotiPosition).id = temp.id;
                }
                if (temp.pendingIntent != null) {
                    notificationList.get(repeatedNotiPosition).pendingIntent = temp.pendingIntent;
                }
            } else {    // means this notification is new..
                // New ids are appended at the end, so the display order is arrival order.
                notificationList.add(temp);
            }
            setRecyclerViewVisible();
            notificationAdapter.notifyDataSetChanged();
            changeNotiAndStartMenuIcon();
        }
    }

}
