/*
 * Landscape full-screen host for a video player. The static start method stores the state, URL,
 * player class, title and extras in static fields, then launches this activity for a result.
 * onCreate builds the player by reflection from a Context constructor, copies that static state
 * into it and then either clicks its start button or registers it as the manager's current player.
 * Because the static fields are the only hand-off, start must run in the same process before
 * onCreate reads them.
 */
package com.miraria.jcvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public class JCFullScreenActivity extends Activity {
    /**
     * These static fields carry data from start to onCreate; the Intent itself carries no extras.
     */
    static String title;
    public static String videoUrl;
    static Class playerClass;
    /**
     * Stays -1 until start has stored a real state.
     */
    static int currentState = -1;
    static boolean fullScreenFlag = false;

    private static Serializable dataSource;
    private static String extraInfo;
    private static String extraTag;
    private static String extraLabel;

    private JCVideoPlayer player;

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        View decorView = getWindow().getDecorView();			
        // This hides the navigation bar in sticky immersive mode, where a swipe shows the bars
        // only briefly.
        if(android.os.Build.VERSION.SDK_INT >= 11) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Keeps the display awake during playback in this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // playerClass needs a public constructor taking a Context. Any reflection failure is
            // printed and leaves player null, which the check below handles.
            Constructor constructor = playerClass.getConstructor(Context.class);
            player = (JCVideoPlayer) constructor.newInstance(this);
            setContentView(player);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a player (no Context constructor, or no playerClass once the process was
        // recreated) there is nothing to play: the screen closes.
        if (player == null) {
            finish();
            return;
        }
        // The static settings are copied into the player before initFullScreen runs, and the state
        // is applied after setUp.
        player.inFullScreenActivity = true;
        player.fullScreenFlag = fullScreenFlag;
        player.setUp(videoUrl, title);
        player.setState(currentState);
        player.setFullScreenListener(new FullScreenActivityListener(this));
        player.initFullScreen();

        // With the flag set, playback starts through a click on the start button. Otherwise the
        // player is marked as the current full-screen player in the shared manager.
        if (player.fullScreenFlag) {
            player.startButton.performClick();
        } else {
            JCVideoPlayer.fullScreenShowing = true;
            VideoPlayerManager.instance().currentPlayer = player;			
            if (currentState == 5) {
                VideoPlayerManager.instance().setDisplayTarget(VideoPlayerManager.instance().getDisplayTarget());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is left to the player.
        player.handleBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops the static data source and two of the extras when the screen is destroyed.
        dataSource = null;
        extraInfo = null;
        extraTag = null;
        super.onDestroy();
    }

	/**
	 * context is cast to Activity, so callers must pass one, and the result comes back to it under
	 * request code 666. All statics are written before the Intent is sent so onCreate sees them.
	 * fullScreenFlag is reset to false here.
	 */
	public static void start(Context context, int state, String videoUrl, Class playerClass,String title, Serializable data, String extraInfo, String extraTag, String extraLabel) {
        currentState = state;
        Log.e("cxh", "CURRENT_STATE:" + currentState);		
        dataSource = data;
        JCFullScreenActivity.extraInfo = extraInfo;
        JCFullScreenActivity.extraTag = extraTag;
        JCFullScreenActivity.extraLabel = extraLabel;
        fullScreenFlag = false;
        JCFullScreenActivity.videoUrl=videoUrl;
        JCFullScreenActivity.playerClass=playerClass;
        JCFullScreenActivity.title=title;
        Intent i = new Intent(context, JCFullScreenActivity.class);
        ((Activity) context).startActivityForResult(i, 666);
    }

    @Override
    protected void onPause() {    	
        super.onPause();
        // Passes the pause on to the player class's static handler.
        JCVideoPlayer.onActivityPause();
    }

}
