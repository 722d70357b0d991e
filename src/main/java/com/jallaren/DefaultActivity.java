/*
 * An activity that tries to make this app the default home screen, and finishes at once if it
 * already is. Otherwise it first tries a vendor-specific setter. If that throws, it tries three
 * fallbacks in turn: clearing the current default home, switching home through a helper, and
 * opening the system preferred-app screen for a MAIN/HOME filter. In either case a long toast with
 * instructions is shown at the top. isFrist becomes false on the first pause, so the activity
 * closes itself when the user comes back to it.
 */
package com.jallaren;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.ad.ToastUtils;

public class DefaultActivity extends Activity {
    boolean isFrist = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Execute.isMyLauncherDefault(this)) {
            IntentFilter intentFilter;
            try {
                Setting.setHuaweiDefaultLauncher(this);
            } catch (Exception e) {
                PackageManager pm = getPackageManager();
                ActivityManager am = (ActivityManager) getSystemService("activity");
                HomeManager mHm = new HomeManager(pm, am);
                // Each fallback has its own try block, so a failure in one does not stop the next
                // from running.
                try {
                    if (mHm.queryDefaultHome() != null) {
                        mHm.removeDefaultHome(this, Launcher.class);
                    }
                } catch (Exception e2) {
                }
                try {
                    Execute.switchHome(this, getClass().getName(), true);
                } catch (Exception e3) {
                }
                try {
                    intentFilter = new IntentFilter();
                    intentFilter.addAction("android.intent.action.MAIN");
                    intentFilter.addCategory("android.intent.category.HOME");
                    // The preferred intent is built from the filter's own first action and
                    // category, so the intent and the filter describe the same MAIN/HOME match.
                    Intent preferredIntent = new Intent(intentFilter.getAction(0));
                    if (intentFilter.countCategories() > 0 && !TextUtils.isEmpty(intentFilter.getCategory(0))) {
                        preferredIntent.addCategory(intentFilter.getCategory(0));
                    }
                    Intent activityIntent = new Intent();
                    // The activity is started from the application context at the end, which needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityIntent.setClassName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity");
                    activityIntent.putExtra("preferred_app_intent", preferredIntent);
                    activityIntent.putExtra("preferred_app_intent_filter", intentFilter);
                    activityIntent.putExtra("preferred_app_label", getString(R.string.set_default_launcher_step, getApplicationInfo().loadLabel(getPackageManager())));
                    activityIntent.putExtra("preferred_app_package_name", getPackageName());
                    activityIntent.putExtra("preferred_app_class_name", Launcher.class.getName());
                    activityIntent.putExtra("is_user_confirmed", true);
                    getApplicationContext().startActivity(activityIntent);
                } catch (Exception e4) {
                }
            }
            ToastUtils.showLongToast(getString(R.string.set_default_launcher_step, getApplicationInfo().loadLabel(getPackageManager())), Gravity.TOP);
            // Returning keeps the activity open while the user chooses; finish is only reached
            // when this app is already the default.
            return;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume comes before any onPause, so it is skipped. Once the activity has
        // been paused and resumed again, it finishes.
        if (!this.isFrist) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        // The activity finishes whenever its state would be saved, so it is not kept to be
        // restored later.
        finish();
    }

    protected void onPause() {
        super.onPause();
        this.isFrist = false;
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
