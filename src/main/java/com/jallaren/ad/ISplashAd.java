package com.jallaren.ad;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.jallaren.launcher.Launcher;

/**
 * Base of the splash ad models shown by WelcomeActivity. When the ad is done (or fails, or is
 * clicked), jump() enters the launcher and closes the welcome screen, once.
 */
public abstract class ISplashAd {
    protected Activity activity;
    /**
     * Set when the welcome screen goes to the background; on its return the splash is left.
     */
    private boolean mForceGoMain = false;
    private boolean hasJumped = false;

    public ISplashAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Requests the ad and shows it in the container.
     */
    public abstract void load(RelativeLayout container);

    protected void jump() {
        if (hasJumped || activity == null) {
            return;
        }
        hasJumped = true;
        activity.startActivity(new Intent(activity, Launcher.class));
        activity.finish();
    }

    public void onPause() {
        mForceGoMain = true;
    }

    public void onResume() {
        if (mForceGoMain) {
            jump();
        }
    }

    public void destory() {
    }
}
