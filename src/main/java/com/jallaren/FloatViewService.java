/*
 * Runs a service that keeps a floating start-menu button over other apps. onCreate stores a static
 * instance, adds a hidden overlay through WindowManager and starts a five-second timer that dims
 * it to 40% opacity. show and hide toggle its visibility, and show picks the image for the current
 * Setting style. Dragging moves the overlay by shifting its layout x and y and stops the dim timer
 * until release; a tap without a drag opens Launcher through a PendingIntent. From Android O on,
 * onStartCommand posts a low-importance notification and puts the service in the foreground.
 */
package com.jallaren;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallaren.launcher.Launcher;

public class FloatViewService extends Service {

    private WindowManager mWindowManager;
    public LinearLayout mFloatLayout;

    private WindowManager.LayoutParams wmParams;
    private MyCountDownTimer myCountDownTimer;
    private int screenWidth, screenHeight;
    private static final String TAG ="FloatViewService" ;
    private ImageView mFloatView;

    /**
     * Assigned in onCreate, so getInstance returns null until the service has first been created.
     */
    private static FloatViewService floatViewService;

    @Override
    public void onCreate() {
        super.onCreate();
        floatViewService = this;
        Log.i(TAG,"onCreate");
        screenHeight = com.jallaren.Setting.ScreenWidth;
        screenWidth = com.jallaren.Setting.ScreenHeight;
        createFloatView();
        // 5000 ms with 1000 ms ticks; onTick is empty, so only onFinish has an effect.
        myCountDownTimer = new MyCountDownTimer(5000, 1000);
        myCountDownTimer.start();
    }

    public static FloatViewService getInstance(){
        return floatViewService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // On O and later the channel must exist before startForeground can post its notification
        // with id 1.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            NotificationChannel channel=new NotificationChannel("xxxx","xxxx", NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(channel);

            Notification.Builder builder=new Notification.Builder(getApplicationContext(),"xxxx");

            Notification notification=builder.build();

            startForeground(1,notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void show() {
        // When a view is missing, for example after addView failed, this rebuilds the overlay
        // instead; the rebuilt layout starts hidden, so only a later show call makes it visible.
        if(mFloatLayout!=null && mFloatView!=null){
            int startMenuId = R.drawable.startmenu;
            // English plus XP style is checked first and wins; styles not listed keep the default
            // startmenu image.
            if(Setting.IsEnglish && Setting.isXPStyle(getApplicationContext())){
                startMenuId = R.drawable.xp_startmenu_eng;
            }else if(Setting.style==com.jallaren.Setting.SystemStyle.Windows10){
                startMenuId = R.drawable.win10_startmenu;
            }else if(Setting.style==com.jallaren.Setting.SystemStyle.XP){
                startMenuId = R.drawable.xp_startmenu;
            }else if(Setting.style==com.jallaren.Setting.SystemStyle.Vista){
                startMenuId = R.drawable.vista_startmenu;
            }
            // Restores full opacity in case the timer had dimmed the button.
            mFloatLayout.setAlpha(1);
            mFloatView.setImageResource(startMenuId);
            mFloatLayout.setVisibility(View.VISIBLE);
        }else{
            createFloatView();
        }
    }

    public void hide() {
        if(mFloatLayout!=null){
            mFloatLayout.setVisibility(View.GONE);
        }else{
            createFloatView();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createFloatView() {

        wmParams = new WindowManager.LayoutParams();

        mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);

        // Overlay window type by API level, TYPE_APPLICATION_OVERLAY from O on and
        // TYPE_SYSTEM_ALERT before.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the windows underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Anchored bottom-left, so x grows to the right and y grows upward from the bottom edge.
        wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.alert_window_menu,
                null);
        // If addView throws, the method returns with mFloatView still null; show and hide then see
        // that and try again.
        try{
            mWindowManager.addView(mFloatLayout, wmParams);
        }catch (Exception err){return;}

        mFloatView = (ImageView)mFloatLayout.findViewById(R.id.alert_window_imagebtn);
        mFloatLayout.setVisibility(View.GONE);

        // Measuring once with unspecified specs gives getMeasuredWidth a value before the first
        // layout pass.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            // The last raw position, the position at ACTION_DOWN, and whether the gesture still
            // counts as a tap; they persist across events of one gesture.
            float rawX;
            float rawY;
            boolean isClick;
            float downX, downY;
            private int leftDistance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // 获取相对屏幕的坐标，即以屏幕左上角为原点
                        mFloatLayout.setAlpha(1);
                        // Stops the dimming while the finger is down.
                        myCountDownTimer.cancel();
                        isClick = true;
                        rawX = downX = event.getRawX();
                        rawY = downY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Finger moving right gives a negative moveX, so x grows. Finger moving
                        // from rawY 500 to 520 gives moveY 20, y drops by 20, and with bottom
                        // gravity the window moves 20 px down.
                        int moveX = (int) (rawX - event.getRawX());
                        int moveY = (int) (event.getRawY() - rawY);
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // Slop is measured from the down point, not the last move, and once
                        // exceeded isClick stays false until the next down.
                        if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                            isClick = false;
                        }
                        leftDistance = (int) event.getRawX() + mFloatView.getMeasuredWidth() / 2 ;

                        //手指移动的时候更新小悬浮窗的位置
                        wmParams.x = wmParams.x - moveX;
                        wmParams.y = wmParams.y - moveY;

                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);

                        //再次记录x和y坐标
                        rawX = event.getRawX();
                        rawY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        // Restarts the countdown, so the button dims five seconds after release.
                        myCountDownTimer.start();
                        if (!isClick) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }

                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);

                        break;
                    default:
                        break;
                }

                // Returning false leaves the event to the view, so a tap still reaches the
                // OnClickListener below; after a drag the release is turned into a cancel, so no click fires.
                return false;
            }
        });

        mFloatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wraps the Launcher intent in an immutable PendingIntent and sends it; any
                // exception from send is swallowed, so a failed launch does nothing.
                Intent launcherIntent=new Intent(getApplicationContext(),Launcher.class);
                try{
                    PendingIntent pi=PendingIntent.getActivity(getApplicationContext(), 0, launcherIntent,
                            PendingIntent.FLAG_IMMUTABLE);
                    pi.send();
                }catch (Exception err){}
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The layout is removed only when it exists and was attached by addView.
        if (mFloatLayout != null && mFloatLayout.getParent() != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }

    /**
     * An inner class, so onFinish can reach the service's mFloatLayout.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // After five seconds without a touch the button drops to 0.4 opacity until show or a
            // new touch sets it back to 1.
            mFloatLayout.setAlpha((float) 0.4);
        }
    }
}
