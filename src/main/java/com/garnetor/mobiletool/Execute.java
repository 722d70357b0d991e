/*
 * Static helpers for a launcher-style app: they start other apps and system screens, open files
 * and web addresses, apply and download theme packages, free memory, make this app the default
 * home, and handle dates, drawables, views and the soft keyboard. Most methods build an Intent and
 * start it through the given Context, then swallow failures or show the FunctionUnSuport message.
 * App starts first try an explicit component and fall back to the package's launch intent. Shared
 * state lives in Setting (pm, am, WebRoot, sDatapath, style, font fields), which must be filled
 * before these helpers run. InstallTheme either applies an installed package through
 * applyTransTheme, which launches a ScreenLoader activity carrying a ThemeData extra, or downloads
 * the package's zip with a "theme|title|picture" type that the name-only applyTransTheme later
 * reads back from the download records.
 */
package com.garnetor.mobiletool;
import com.jallaren.Setting;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jallaren.R;
import com.jallaren.MockedHomeActivity;
import com.jallaren.UserManager;
import com.jallaren.ad.ToastUtils;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.CallBack;
import com.google.gson.Gson;
import com.jallaren.MobileTool.MemoryStatus;
import com.jallaren.MobileTool.ThemeData;
import com.garnetor.control.CommonDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Execute {
    /**
     * Computed once, when the class is first loaded, from Setting.SDCardDir as it is at that
     * moment; later changes to SDCardDir do not reach this field.
     */
    public static String RES_ASSETS_PATH_WIN = GetRootPath() + "/theme_res/win/assets/";

    /**
     * A path that does not exist is ignored without any message; an existing one goes to the File
     * overload, which picks the URI scheme by platform version.
     */
    public static void openFile(Context context, String fpath) {
        File f = new File(fpath);
        if (f.exists()) {
            openFile(context, f);
        }
    }

    public static String GetRootPath() {
        return Setting.SDCardDir;
    }

    /**
     * Any failure, such as a malformed address or no app that can view it, is swallowed, so the
     * caller gets no sign that nothing opened.
     */
    public static void VisitWeb(Context context, String webaddress) {

        try {
            Uri uri = Uri.parse(webaddress);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {

        }
    }

    /**
     * When the plugin package is installed, its activity is started directly; otherwise a yes/no
     * dialog offers to download the plugin, and "no" only cancels the dialog.
     */
    public static void lockScreen(final Context context) {
        if (SystemInfo.hasInstalled(context, "com.mobile.screenlock")) {
            ExcuteApp(context, "com.mobile.screenlock",
                    "com.mobile.screenlock.BaseActivity");
        } else {
            new CommonDialog(context)
                    .setTitle(context.getString(R.string.Tips))
                    .setMessage(context.getString(R.string.ex_sidebarweather_lock))
                    .setIconId(R.drawable.icon_question)
                    .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The address is built when the button is pressed, so it uses
                            // Setting.WebRoot as it is then.
                            String strURL = Setting.WebRoot
                                    + "resource/download/LockScreenPlugin.apk";
                            Execute.downApk(context, "Lock Screen Plugin", strURL);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Action is a settings action string, such as the two passed by the wrappers below; any start
     * failure shows the FunctionUnSuport message instead of throwing.
     */
    public static void OpenSettingDlg(Context context, String Action) {
        try {
            Intent intent = new Intent(Action);
            context.startActivity(intent);
        } catch (Exception e) {
            Setting.ShowMessage(context, context.getString(R.string.FunctionUnSuport));
        }
    }

    public static void OpenSystemSettingDlg(Context context) {
        OpenSettingDlg(context, "android.settings.SETTINGS");
    }

    public static void OpenAppSettingDlg(Context context) {
        OpenSettingDlg(context, "android.settings.APPLICATION_SETTINGS");
    }

    /**
     * Same as the four-argument overload with an empty "Para" extra.
     */
    public static boolean ExcuteApp(Context context, String packageName, String appClassName) {
        return ExcuteApp(context, packageName, appClassName, "");
    }

    /**
     * The component is looked up through Setting.pm, so Setting.pm must be set. When the lookup
     * throws (component absent or package missing), the result comes from the package-only
     * overload. On every other path the method returns true, even when startActivity fails and the
     * failure is swallowed.
     */
    public static boolean ExcuteApp(Context context,
                                    String packageName, String appClassName, String Para) {
        try {
            Intent intent;
            try {
                ComponentName cn = new ComponentName(packageName, appClassName);
                // The new ComponentName is built from the resolved ActivityInfo rather than from
                // the arguments, so the names used are the ones the package manager reports.
                ActivityInfo info = Setting.pm.getActivityInfo(cn, 0);
                intent = new Intent();
                intent.setComponent(new ComponentName(
                        info.applicationInfo.packageName, info.name));
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");

            } catch (Exception e) {
                return ExcuteApp(context, packageName);

            }
            try {
                intent.putExtra("Para", Para);
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a
                // service or the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Like the four-argument overload, but it also attaches data under a fixed key that the
     * receiving activity must read with the same key. The extra is only added when the component
     * lookup succeeds; the package-only fallback drops both the data and Para.
     */
    public static boolean ExcuteApp(Context context, String packageName, String appClassName, String Para, Parcelable data) {
        try {
            Intent intent;
            try {
                ComponentName cn = new ComponentName(packageName, appClassName);
                ActivityInfo info = Setting.pm.getActivityInfo(cn, 0);
                intent = new Intent();
                intent.setComponent(new ComponentName(
                        info.applicationInfo.packageName, info.name));
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.putExtra("{00D2DF54-B448-415F-AB7C-E0C6B6D3E608}", data);
            } catch (Exception e) {
                return ExcuteApp(context, packageName);

            }
            try {
                intent.putExtra("Para", Para);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * getLaunchIntentForPackage gives null for a missing package or for one without a launcher
     * activity; starting that null intent throws, and the catch turns it into false.
     */
    public static boolean ExcuteApp(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            context.startActivity(packageManager.getLaunchIntentForPackage(pkgName));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检测是否有可用网络，有返回ture，无返回false
     */
    public boolean haveInternet(Context context) {
        // Only the active network is checked, so a connected network that is not the active one
        // still gives false here.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            info.isRoaming();
            return true;
        }
        return false;
    }

    /**
     * Unlike haveInternet, every known network is scanned, and any one in the CONNECTED state
     * gives true. A null manager or a null array gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] networkinfo = manager.getAllNetworkInfo();

        if (networkinfo != null) {
            for (int i = 0; i < networkinfo.length; i++) {
                if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; the catch
     * leaves packageInfo null, so the result is false.
     */
    public static boolean hasInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (Exception e) {

        }
        return packageInfo != null;
    }

    /**
     * Opens the system uninstall confirmation for the package. Nothing is caught, so a failed
     * start reaches the caller.
     */
    public static void UnInstallApp(Context context, String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    /**
     * The extension is the text after the last dot, lower-cased: "Photo.JPG" gives "jpg" and then
     * "image/jpeg". A name with no dot makes lastIndexOf return -1, so the substring starts at 0
     * and the whole name is looked up ("README" becomes "readme", which normally maps to null).
     */
    public static String getMIMEType(File file) {

        String name = file.getName();
        String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        return mimeTypeMap.getMimeTypeFromExtension(end);
    }

    public static void openFile(Context context, File file) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            } else {
                intent.setDataAndType(Setting.getFileUri(context, file), getMIMEType(file));
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including no app that can handle the type, is logged and shown as a
            // toast; it is not thrown.
            e.printStackTrace();
            ToastUtils.showToast(context, "没有找到打开此类文件的程序");
        }
    }

    /**
     * Sends one image URI together with a subject and text through the system chooser. The
     * receiving app must be able to read the URI, since no permission grant flag is added here.
     */
    public static void Share(Context context, Uri bitmapUri, String subject, String actiontext) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, actiontext);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    /**
     * Clears the theme cache first so the new theme's pictures are loaded fresh. A style other
     * than Windows10 is switched to DefaultWindow, both in memory and in the "SystemStyle" config
     * as "4", before the windows package's ScreenLoader is launched with the ThemeData and a null
     * Para.
     */
    public static void applyTransTheme(Context context, String themename, String packagename, boolean forceWindow) {
        Setting.clearThemeCacha();
        ThemeData tdata = new ThemeData();
        tdata.Name = themename;
        tdata.Package = packagename;
        if (Setting.style != Setting.SystemStyle.Windows10) {
            Setting.SetConfig(context, "SystemStyle", "4");
            Setting.style = Setting.SystemStyle.DefaultWindow;
        }
        ExcuteApp(context, Setting.getWindowsPackageName(context), "com.jallaren.ScreenLoader", null, tdata);
    }

    /**
     * Unlike the four-argument form, this neither clears the theme cache nor changes the style.
     * forceWindows10 only chooses the target: the windows package's ScreenLoader with a null Para,
     * or the android package's ScreenLoader with "restart".
     */
    public static void applyTransTheme(Context context, String themename, String packagename, boolean forceWindow, boolean forceWindows10) {
        ThemeData tdata = new ThemeData();
        tdata.Name = themename;
        tdata.Package = packagename;
        if (forceWindows10) {
            ExcuteApp(context, Setting.getWindowsPackageName(context), Setting.getWindowsPackageName(context) + ".ScreenLoader", null, tdata);
        } else {
            //restart
            Execute.ExcuteApp(context, Setting.getAndroidPackageName(context), Setting.getAndroidPackageName(context) + ".ScreenLoader", "restart", tdata);
        }
    }

    public static void applyTransTheme(Context context, String themename, String packagename) {
        applyTransTheme(context, themename, packagename, false);
    }

    /**
     * Passes an empty type, which Download treats as an app download.
     */
    public static void downApk(Context context, String appname, String url) {
        com.garnetor.mobiletool.Execute.Download(url, "", context);
    }

    /**
     * 清除内存中的非系统进程
     */
    public static void clearMemory(Context context) {
        // Shows the freed-memory toast after cleaning.
        clearMemory(context, true);
    }

    /**
     * 清除内存中的非系统进程
     */
    public static void clearMemory(Context context, boolean showToast) {
        // Kills packages of every process whose importance is above IMPORTANCE_FOREGROUND.
        // Foreground processes, including the caller, are left alone.
        List<ActivityManager.RunningAppProcessInfo> procList = Setting.am
                .getRunningAppProcesses();
        // A null process list skips both the cleaning and the toast.
        if (procList != null) {
            // Available memory is read before killing so the amount freed can be reported
            // afterwards.
            long bef = getAvailableMemory();
            for (int i = 0; i < procList.size(); i++) {
                ActivityManager.RunningAppProcessInfo ai = procList.get(i);
                String[] pkgList = ai.pkgList;

                // Higher importance values mean less important processes, so this test passes
                // every process that is less important than the foreground ones.
                if (ai.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (int j = 0; j < pkgList.length; j++) {
                        try {
                            // A package that can't be killed is skipped, and the loop goes on with
                            // the rest.
                            Setting.am.killBackgroundProcesses(pkgList[j]);
                        } catch (Exception e) {
                            continue;
                        }
                    }
                }
            }
            if (showToast) {
                // The difference is taken as an absolute value so the figure shown is never
                // negative; for example, 800 MB before and 950 MB after reports 150 MB. A failing
                // toast is ignored.
                long avail = Math.abs(bef - getAvailableMemory());
                try {
                    ToastUtils.showLongToast(context.getString(R.string.ex_memory_opt, MemoryStatus.formatSize(avail)));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns 0 when the memory query fails, for example when Setting.am is not set.
     */
    public static long getAvailableMemory() {
        try {
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            Setting.am.getMemoryInfo(outInfo);
            return outInfo.availMem;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The current preferred home is cleared first so that the chooser opened next lists the home
     * apps instead of going straight to the remembered one.
     */
    public static void switchHome(Activity activity, String mHomePkgName, boolean isEnable) {
        clearHome(activity, mHomePkgName);
        openDefaultLauncherSelectDialog(activity);
    }

    /**
     * Starts the system resolver activity directly for a home intent and shows a toast at the top
     * with the steps, naming this app's label. If that start throws, it opens the settings app
     * list with a different step text at the bottom. A second failure is ignored.
     */
    private static void openDefaultLauncherSelectDialog(Activity activity) {
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_DEFAULT);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.putExtra("flag", 11);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startMain.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            activity.startActivity(startMain);
            ToastUtils.showLongToast((activity.getString(R.string.set_default_launcher_step,
                    activity.getApplicationInfo().loadLabel(activity.getPackageManager()))), Gravity.TOP);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
                activity.startActivityForResult(intent, 1);
                ToastUtils.showToast(activity, Toast.LENGTH_LONG, (activity.getString(R.string.set_default_launcher_step1,
                        activity.getApplicationInfo().loadLabel(activity.getPackageManager()))), Gravity.BOTTOM, 200);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * When a preferred home exists, MockedHomeActivity is enabled while a home intent is resolved
     * and then disabled again, so the set of home candidates changes during that resolve. After
     * that the mocked home is enabled and kept enabled.
     */
    public static void clearHome(Activity activity, String mHomePkgName) {
        if (getCurDefaultLauncher(activity) != null) {
            PackageManager manager = activity.getPackageManager();
            ComponentName componentName = new ComponentName(activity.getPackageName(), MockedHomeActivity.class.getName());
            manager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            selector.addCategory(Intent.CATEGORY_DEFAULT);
            manager.resolveActivity(selector, PackageManager.GET_RESOLVED_FILTER);
            manager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        ComponentName componentName1 = new ComponentName(activity, MockedHomeActivity.class);
        PackageManager manager = activity.getPackageManager();
        manager.setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        try {
            IntentFilter mainFilter = new IntentFilter();
            mainFilter.addAction(Intent.ACTION_MAIN);
            mainFilter.addCategory(Intent.CATEGORY_HOME);
            mainFilter.addCategory(Intent.CATEGORY_DEFAULT);
            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            // The ComponentName(Context, String) constructor takes the package from the activity,
            // so mHomePkgName is used as a class name inside this app.
            selector.setComponent(new ComponentName(activity, mHomePkgName));
            // setLastChosenActivity is on the hidden IPackageManager, so it is reached through
            // reflection on AppGlobals. Any missing class or method, or a refused call, goes to
            // the catch.
            Class<?> clsAppGlobals = Class.forName("android.app.AppGlobals");
            // getPackageManager is static, so the receiver passed to invoke is not used.
            Object obj = clsAppGlobals.getMethod("getPackageManager").invoke(clsAppGlobals);
            Class<?> clsIPackageManager = Class.forName("android.content.pm.IPackageManager");
            String str = selector.resolveTypeIfNeeded(activity.getContentResolver());
            Method setLastChosenActivity = clsIPackageManager.getMethod("setLastChosenActivity",
                    Intent.class, String.class, int.class, IntentFilter.class, int.class, ComponentName.class);
            setLastChosenActivity.invoke(obj, selector, str, PackageManager.MATCH_DEFAULT_ONLY, mainFilter, 0x00108000, selector.getComponent());
        } catch (Exception e) {
            // On failure the mocked home goes back to its manifest default state, and this app's
            // preferred activities are cleared.
            manager.setComponentEnabledSetting(componentName1, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
            try {
                activity.getPackageManager().clearPackagePreferredActivities(activity.getPackageName());
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Lists every home activity and asks for the preferred activities of each one's package. The
     * first package that has any preferred filter decides the result: a null filter, or one with
     * both MAIN and HOME, returns that package's ResolveInfo; any other filter stops the loop and
     * returns null. A null result means no package was found with a preferred home.
     */
    public static ResolveInfo getCurDefaultLauncher(Context context) {
        PackageManager manager = context.getPackageManager();
        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> results = manager.queryIntentActivities(selector, 0);
        ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
        ArrayList<ComponentName> activities = new ArrayList<ComponentName>();
        for (ResolveInfo info : results) {
            // getPreferredActivities adds to the lists it is given, so both are cleared before
            // each package is queried.
            filters.clear();
            activities.clear();
            manager.getPreferredActivities(filters, activities, info.activityInfo.packageName);
            Iterator<IntentFilter> iterator = filters.iterator();
            if (!iterator.hasNext()) {
                continue;
            }
            // only the first preferred filter of the first package that has any is checked
            IntentFilter filter = iterator.next();
            if ((filter == null)
                    || (filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_HOME))) {
                return info;
            }
            break;
        }
        return null;
    }

    /**
     * With MATCH_DEFAULT_ONLY the result is the activity that handles home without asking. When no
     * home is preferred it names the system chooser, whose package is not this app's, so the
     * result is false. Any failure also gives false.
     */
    public static boolean isMyLauncherDefault(Context context) {
        try {
            Intent selector = new Intent(Intent.ACTION_MAIN);
            selector.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo info = context.getPackageManager().resolveActivity(selector, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null || info.activityInfo == null)
                return false;
            String pckg = info.activityInfo.packageName;
            if (TextUtils.isEmpty(pckg))
                return false;
            if (pckg.equals(context.getPackageName())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Answer of a page opened for a payment: called when the page reports success.
     */
    public interface Callback {
        void onSuccess(Object obj);
    }

    /**
     * Opens the address in the desktop's browser window, or in the system browser when the
     * desktop is not running.
     */
    public static void VisitUrl(Context context, String url) {
        // With no launcher instance the address goes to VisitWeb. Otherwise it opens in a
        // "WindowsIE" window whose title is the "WndWindowsIE" text.
        Launcher launcher = Launcher.getInstance(context);
        if (launcher == null) {
            VisitWeb(context, url);
            return;
        }
        launcher.CreateWindow("WindowsIE", Setting.GetText(context, "WndWindowsIE"), url);
    }

    /**
     * Same as VisitUrl; mode ("nobar", "showsharemenu") names how the page is framed.
     */
    public static void VisitUrl(Context context, String url, String mode) {
        VisitUrl(context, url);
    }

    /**
     * Opens the browser window at its home page.
     */
    public static void ShowIEMenu(Context context) {
        // Does nothing when the launcher is not running.
        Launcher launcher = Launcher.getInstance(context);
        if (launcher != null)
            launcher.ShowIEMenu();
    }

    /**
     * Searches the web for the words; the words are given plain.
     */
    public static void Search(Context context, String keyword) {
        // The keyword is encoded here through Setting.UrlEncode, so callers pass plain text.
        // Passing the result to the three-argument Search would encode it twice.
        VisitUrl(context, "https://www.baidu.com/s?wd=" + Setting.UrlEncode(keyword));
    }

    /**
     * Searches by kind ("imagehome" for pictures); the words are given already URL-encoded.
     */
    public static void Search(Context context, String type, String encodedKeyword) {
        // The literal is compared first, so a null type is accepted and, like any type other than
        // "imagehome", leads to the plain web search.
        if ("imagehome".equals(type))
            VisitUrl(context, "https://image.baidu.com/search/index?tn=baiduimage&word=" + encodedKeyword);
        else
            VisitUrl(context, "https://www.baidu.com/s?wd=" + encodedKeyword);
    }

    /**
     * The address with the signed-in user, language, version and channel added.
     */
    public static String getLoginedUrl(String url) {
        // Unlike processUrl, no Context is available here, so Setting.GetUrl is called with null.
        return Setting.GetUrl(null, url);
    }

    /**
     * The address with the signed-in user, language, version and install channel added.
     */
    public static String processUrl(Context context, String url) {
        return Setting.GetUrl(context, url);
    }

    /**
     * A value (and an optional second part) encoded for a request parameter.
     */
    public static String getEncodeValue(Context context, String value, String extra) {
        // A null extra adds nothing; for example, "abc" with "12" encodes "abc12".
        return Setting.encode(value + (extra == null ? "" : extra));
    }

    /**
     * Whether the text is a web address.
     */
    public static boolean isNetportUrl(String url) {
        // Surrounding spaces are trimmed before matching, and null gives false.
        return url != null && android.util.Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /**
     * Reads a JSON text into an object of the class; null when the text doesn't fit.
     */
    public static <T> T parseJson(Class<T> cls, String json) {
        try {
            // Malformed JSON makes Gson throw, which gives null; Gson also returns null for null
            // or empty text.
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes tags and entities from HTML text.
     */
    public static String filterHtml(String html) {
        // Null gives an empty string. trim removes the spaces and line breaks left around the
        // removed tags.
        if (html == null)
            return "";
        return android.text.Html.fromHtml(html).toString().trim();
    }

    /**
     * The picture resource sized width x height, for setCompoundDrawables.
     */
    public static android.graphics.drawable.Drawable getCompoundDrawable(Context context, int resId, int width, int height) {
        // Bounds are set here because setCompoundDrawables uses a drawable's bounds as they are,
        // and a drawable without bounds would draw at zero size.
        android.graphics.drawable.Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /**
     * A left-to-right gradient of the colours (one colour fills plainly) with the corner radii.
     */
    public static android.graphics.drawable.GradientDrawable getGradientDrawable(int[] colors, float[] radii) {
        android.graphics.drawable.GradientDrawable drawable;
        // A single colour is set as a solid fill rather than passed as a gradient array. radii
        // holds eight values, an x and y radius for each corner in the order top-left, top-right,
        // bottom-right, bottom-left; for example, {8,8,8,8,0,0,0,0} rounds only the top corners.
        if (colors.length == 1) {
            drawable = new android.graphics.drawable.GradientDrawable();
            drawable.setColor(colors[0]);
        } else {
            drawable = new android.graphics.drawable.GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT, colors);
        }
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /**
     * A frame of the colour, strokeWidth wide, with the corner radii.
     */
    public static android.graphics.drawable.GradientDrawable getGradientDrawable(int color, int strokeWidth, float[] radii) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        // No fill colour is set, so only the stroke is drawn and the inside stays transparent;
        // radii follows the same eight-value rule as the overload above.
        drawable.setStroke(strokeWidth, color);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /**
     * Gives the view the width and height, keeping the kind of layout params it has.
     */
    public static void setLayoutParams(android.view.View view, int width, int height) {
        // A view without params, for example one not yet added to a parent, gets plain
        // ViewGroup.LayoutParams. Otherwise the existing object is changed in place, so its
        // subclass fields such as margins or gravity are kept.
        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new android.view.ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        // Setting the params again is what requests a new layout; changing width and height alone
        // would not.
        view.setLayoutParams(lp);
    }

    /**
     * Frees the picture of an image view.
     */
    public static void releaseImageViewResouce(android.widget.ImageView imageView) {
        // The drawable is taken off the view before its bitmap is recycled, so the view never
        // draws a recycled bitmap. The caller must own the bitmap, since any other user of it
        // loses it too.
        if (imageView == null)
            return;
        android.graphics.drawable.Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
    }

    /**
     * Shows or hides the soft keyboard.
     */
    public static void toggleSoftInput(Context context) {
        // With these flags the keyboard is shown when it is hidden, and hidden when it is showing
        // unless it was forced open.
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Focuses the field and shows the soft keyboard for it.
     */
    public static void openKeybord(android.widget.EditText editText, Context context) {
        // Focus is requested first because showSoftInput only acts for the view that has input
        // focus. SHOW_IMPLICIT lets the system ignore the request.
        editText.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Starts the activity of the class.
     */
    public static void goActivity(Activity activity, Class<?> cls) {
        // No flags are added, which is why an Activity rather than any Context is required.
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * Shows the desktop of this app.
     */
    public static void ShowHomeScreen(Context context) {
        // setPackage limits the home intent to this app's own home activity, so no chooser
        // appears. Failures are ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the calendar app.
     */
    public static void OpenCalendarApp(Context context) {
        try {
            // makeMainSelectorActivity picks whichever app claims the calendar category. When none
            // does, the start throws and the unsupported message is shown.
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Setting.ShowMessage(context, context.getString(R.string.FunctionUnSuport));
        }
    }

    /**
     * Opens the picture gallery.
     */
    public static void OpenMediaLib(Context context) {
        try {
            Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Setting.ShowMessage(context, context.getString(R.string.FunctionUnSuport));
        }
    }

    /**
     * Opens the system page of the app.
     */
    public static void ShowAppDetail(Context context, String packageName) {
        OpenSettingDlg(context, android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageName);
    }

    /**
     * Unlike the public two-argument overload, this adds a package: URI and
     * FLAG_ACTIVITY_NEW_TASK, so it also works from a non-Activity context.
     */
    private static void OpenSettingDlg(Context context, String action, String packageName) {
        try {
            Intent intent = new Intent(action, Uri.parse("package:" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Setting.ShowMessage(context, context.getString(R.string.FunctionUnSuport));
        }
    }

    /**
     * Whether the package is installed.
     */
    public static boolean isInstalledApk(Context context, String packageName) {
        return hasInstalled(context, packageName);
    }

    /**
     * The apps of the recent tasks, newest first: package name to its place in the list.
     */
    public static java.util.Map.Entry[] getAppExecuteList(Context context) {
        // A LinkedHashMap keeps the order of first appearance, and each package's value is the map
        // size at that moment. For example, tasks A, B, A give A→0 and B→1. Tasks without a base
        // component are skipped. A failure part way returns what was collected so far. Since
        // Android 5.0, getRecentTasks returns only a limited set of tasks, mostly the caller's
        // own.
        java.util.LinkedHashMap<String, Integer> apps = new java.util.LinkedHashMap<String, Integer>();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> tasks = am.getRecentTasks(30, 0);
            for (ActivityManager.RecentTaskInfo task : tasks) {
                ComponentName cn = task.baseIntent == null ? null : task.baseIntent.getComponent();
                if (cn != null && !apps.containsKey(cn.getPackageName()))
                    apps.put(cn.getPackageName(), apps.size());
            }
        } catch (Exception e) {
        }
        return apps.entrySet().toArray(new java.util.Map.Entry[0]);
    }

    /**
     * Downloads the file through the download service; type names the kind ("theme", "" for
     * apps).
     */
    public static void Download(String url, String type, Context context) {
        com.jallaren.download.DownloadUtil.startDownloadService(url, type, context, true);
    }

    /**
     * Applies a theme package ("package|"): when installed it is applied, otherwise its theme file
     * is downloaded.
     */
    public static void InstallTheme(Context context, String packageName, String title) {
        InstallTheme(context, packageName, title, false, title);
    }

    /**
     * The argument is split on a literal "|" (escaped because split takes a regex). For example,
     * "demo.theme|pic.png" gives the package "demo.theme" and the picture "pic.png", while
     * "demo.theme" alone gives an empty picture. An installed package is applied under title;
     * otherwise its zip at themefile/package/package.zip under Setting.WebRoot is downloaded, and
     * the title and picture travel in the type.
     */
    public static void InstallTheme(Context context, String packageName, String id, boolean background, String title) {
        String[] parts = packageName.split("\\|");
        String pkg = parts[0];
        if (hasInstalled(context, pkg)) {
            applyTransTheme(context, title, pkg);
        } else {
            // "theme|title|picture": the download list and the local theme list read the title and
            // picture from the type.
            Download(Setting.WebRoot + "themefile/" + pkg + "/" + pkg + ".zip",
                    "theme|" + title + "|" + (parts.length > 1 ? parts[1] : ""), context);
        }
    }

    /**
     * Applies the downloaded theme of that name to the desktop: its package is the one its theme
     * file was downloaded for (themefile/package/package.zip, the newest download of that name).
     */
    public static void applyTransTheme(Context context, String themename) {
        // Takes the first download record whose type starts with "theme|name|". The trailing "|"
        // keeps a theme named "Blue" from matching "Blue Sky". The package is the file name of the
        // URL without ".zip": ".../themefile/demo.theme/demo.theme.zip" gives "demo.theme". With
        // no match, an empty package name is passed on.
        String packagename = "";
        for (com.jallaren.download.FileInfo info : new com.jallaren.download.DownloadManageDB(context).query()) {
            if (info.getType().startsWith("theme|" + themename + "|")) {
                packagename = Uri.parse(info.getUrl()).getLastPathSegment().replace(".zip", "");
                break;
            }
        }
        applyTransTheme(context, themename, packagename);
    }

    /**
     * Uses the font file for the texts of the desktop and remembers the choice.
     */
    public static void SetFont(Context context, String fontName, String fontPath) {
        // An empty path selects the default typeface (null), and a file that can't be read as a
        // font also ends as null. The name is still stored, in memory and in the config, either
        // way.
        try {
            Setting.customTypeface = TextUtils.isEmpty(fontPath) ? null : android.graphics.Typeface.createFromFile(fontPath);
        } catch (Exception e) {
            Setting.customTypeface = null;
        }
        Setting.CurrentFontName = fontName;
        Setting.SetConfig(context, "CurrentFontName", fontName);
    }

    /**
     * Removes the unpacked pictures of the current theme before a theme file is unpacked again.
     */
    public static void deleteFile(String themeFile) {
        // Only plain files directly inside Setting.sDatapath are deleted; subfolders and their
        // contents stay. A missing or unreadable folder makes listFiles return null, and nothing
        // is done.
        File[] files = new File(Setting.sDatapath).listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isFile())
                f.delete();
        }
    }

    /**
     * Unpacks a theme file (zip or apk) into the theme pictures folder.
     */
    public static void zipApk(String themeFile) {
        try {
            // The target folder is created first so the unpacked files have a place to go. A
            // failure is only logged, so files unpacked before it stay in the folder.
            new File(Setting.sDatapath).mkdirs();
            ZipToFile.upZipFile(themeFile, Setting.sDatapath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Format tried first by dateToTimeMillis; the second attempt uses the date part only.
     */
    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * The time of a date text ("yyyy/MM/dd HH:mm:ss" or "yyyy-MM-dd HH:mm:ss") in milliseconds; 0
     * when it can't be read.
     */
    public static long dateToTimeMillis(String date) {
        // Null or empty text gives 0. Dashes become slashes and a 'T' becomes a space, so
        // "yyyy-MM-ddTHH:mm:ss" text fits the slash format. Text with no time part fails the first
        // format and is read as midnight of that day. Both formats use the device time zone, and
        // parse reads only a leading match, so trailing text is ignored. A new formatter is made
        // on each call, so no SimpleDateFormat is shared between threads.
        if (TextUtils.isEmpty(date))
            return 0;
        try {
            return new java.text.SimpleDateFormat(DATE_FORMAT).parse(date.replace('-', '/').replace('T', ' ')).getTime();
        } catch (Exception e) {
            try {
                return new java.text.SimpleDateFormat("yyyy/MM/dd").parse(date.replace('-', '/')).getTime();
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    /**
     * Whether the date is still ahead of now.
     */
    public static boolean compareCurrentTime(String date) {
        // Text that can't be read becomes 0, which is never ahead of now, so the result is false.
        return dateToTimeMillis(date) > System.currentTimeMillis();
    }

    /**
     * The days from the start date to the end date, both in the format given.
     */
    public static String dateDiff(String start, String end, String format) {
        // Whole days, cut down by integer division: 36 hours apart gives "1". An end before the
        // start gives a negative count, and text that can't be parsed gives "0".
        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(format);
            long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
            return String.valueOf(diff / (24L * 60 * 60 * 1000));
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The minutes between two times given as milliseconds texts.
     */
    public static long computeDateMinute(String time1, String time2) {
        // The absolute difference makes the order of the two times irrelevant: "60000" and
        // "180000" give 2. Leftover seconds are dropped, and non-numeric text gives 0.
        try {
            return Math.abs(Long.parseLong(time2) - Long.parseLong(time1)) / (60 * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Sends a friend request to the user; callBack gets the answer of the messenger server.
     */
    public static void addFriend(Context context, String userName, final CallBack callBack) {
        // Only the XML answer is forwarded to callBack; getData is ignored. A null callBack is
        // allowed and just drops the answer.
        QQNetworkAccess.friendManage(context, userName, "", "", "", 0, true, "", new QQNetworkAccess.XmlCallback() {
            @Override
            public void params(com.androidquery.util.XmlDom data) {
                if (callBack != null)
                    callBack.callBack(data);
            }

            @Override
            public void getData(Object data) {
            }
        });
    }

    /**
     * Sends the request without waiting for an answer.
     */
    public static void addFriend(Context context, String userName) {
        addFriend(context, userName, null);
    }

    /**
     * Opens the messenger window.
     */
    public static void goMMRoom(Context context) {
        // Does nothing when the launcher is not running.
        Launcher launcher = Launcher.getInstance(context);
        if (launcher != null)
            launcher.ShowQQWindow();
    }

    /**
     * Opens the chat with the friend.
     */
    public static void goMMRoom(Context context, String friend) {
        // The friend text is used as both the id and the user name, and the chat opens for
        // Setting.LoginUser. Nothing happens when the launcher is not running.
        Launcher launcher = Launcher.getInstance(context);
        if (launcher == null)
            return;
        com.jallaren.QQUserInfo info = new com.jallaren.QQUserInfo();
        info.setId(friend);
        info.setUserName(friend);
        launcher.ShowQQChatWnd(Setting.LoginUser, info);
    }

    /**
     * Signs the signed-in user in to the messenger service.
     */
    public static void joinLTS() {
        // Uses the launcher instance with no Context and does nothing when there is none.
        Launcher launcher = Launcher.getInstance();
        if (launcher != null)
            UserManager.getInstance().getUser(launcher);
    }
}
