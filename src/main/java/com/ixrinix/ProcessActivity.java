/*
 * Runs with no UI of its own. It reads "PackagePara" as "package:activity" and "ApkFile" as an APK
 * path, launches the target when its package is installed, and otherwise starts the package
 * installer and then attempts the launch. finish is called at the end of onCreate. Launching
 * resolves the named component through PackageManager and falls back to the package's launcher
 * intent when that fails.
 */
package com.ixrinix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.miraria.mobiletool.LogUtil;

public class ProcessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // "PackagePara" holds "package:activity"
            String pkg = intent.getStringExtra("PackagePara");
            String packages = intent.getStringExtra("ApkFile");
            if (pkg != null) {
                if (pkg.contains(":") && packages != null) {
                    // Only the first two parts are used; "a.b:a.b.Main" gives package "a.b" and
                    // activity "a.b.Main".
                    String[] strings = pkg.split(":");
                    launchOrInstall(this,
                            strings[0], strings[1], packages);
                }
            }
        }

        // Finishes straight away, so only the started activity or installer stays visible.
        this.finish();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    public static boolean installApk(Context context, String packages) {
        LogUtil.log("777", packages);
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + packages), "application/vnd.android.package-archive");
            context.startActivity(intent);
            result = true;
        } catch (Exception ie) {
        }
        return result;
    }


    public boolean launchActivityOrDefault(Context context,
                                           String activityPackage, String activity) {
        return launchActivity(context, activityPackage, activity, "");
    }

    /**
     * After a successful installApk the launch is attempted at once, so the package can still be
     * absent; the launch then ends in launchPackage's catch and returns false.
     */
    public void launchOrInstall(Context context,
                                final String activityPackage, final String activity, final String apkFile) {
        if (isPackageInstalled(context, activityPackage)) {
            launchActivityOrDefault(context, activityPackage, activity);
        } else if (installApk(context, apkFile)) {
            launchActivityOrDefault(context, activityPackage, activity);
        }
        return;
    }

    /**
     * Resolving the component through getActivityInfo makes an unknown package or activity throw
     * early and drop to launchPackage. A resolved component gets a MAIN/LAUNCHER intent built from
     * the resolved names plus the "Para" extra. The result is true whenever the component
     * resolved, because failures of startActivity are caught without changing it.
     */
    public boolean launchActivity(Context context, String activityPackage,
                                  String activity, String para) {
        boolean b = false;
        Intent intent;
        try {
            ComponentName componetName = new ComponentName(
                    activityPackage, activity);
            ActivityInfo info = context.getPackageManager().getActivityInfo(componetName, 0);
            intent = new Intent();
            intent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } catch (Exception exx) {
            // the activity is unknown, fall back to the package's launcher intent
            try {
                return launchPackage(context, activityPackage);
            } catch (Exception ex) {
                return b;
            }
        }
        try {
            // "Para" is empty when called from launchActivityOrDefault.
            intent.putExtra("Para", para);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
            } catch (SecurityException se) {
            }
        } catch (Exception ex) {
        }
        return true;
    }

    public boolean launchPackage(Context context, String packageName) {
        {
            boolean b = false;
            try {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity; a null intent or a failed start ends in the catch and leaves b false.
                Intent LaunchIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                context.startActivity(LaunchIntent);
                b = true;
            } catch (Exception ex) {
            }
            return b;
        }
    }

    /**
     * getPackageInfo throws for a package that is not installed, which leaves packageInfo null and
     * gives false.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (Exception e) {
        }

        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }

    }
}
