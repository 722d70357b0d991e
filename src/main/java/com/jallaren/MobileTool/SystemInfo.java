/*
 * Keeps a process-wide cache of launcher apps and their icons, backed by a comma-separated config
 * string of "package:class^label" entries. listPackages is the central accessor: it asks hasNewApp
 * whether the stored string is stale, rebuilds it with InitInstalledPackages from a
 * launcher-intent query if so, and otherwise refills InstalledPackages from the string when the
 * table is empty. Icons are cached in mapIcons, and per-folder app lists in mapApps.
 * GetPackageByName and GetHomeScreen resolve a component once and persist the answer in config.
 * Setting.pm must be set before most methods run, and the Setting flags IsNeedRefreshAppList and
 * IsNeedCheckAppList steer when a rebuild happens.
 */
package com.jallaren.MobileTool;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.jallaren.R;
import com.jallaren.Setting;
import com.garnetor.mobiletool.NoSortHashtable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemInfo {
    /**
     * Upper bound passed to getRunningServices, so at most this many services are reported.
     */
    private static int MaxValue = 100;
    public static NoSortHashtable InstalledPackages =new NoSortHashtable(); //本地所有程序的集合
    public static Map<String,List<PInfo>> mapApps =new HashMap<>();         //各类型程序的集合
    public static Map<String, List<Integer>> CommaPos = new HashMap<>();    //运行程序的逗号位置集合
    public static Map<String,Bitmap> mapIcons =new HashMap<>();             //重要程序的图标集合


    /**
     * Empty flag means no package-name filter is applied.
     */
    public static String GetPackageByName(Context context, String application, String[] names) {
        return GetPackageByName(context, application, names, "");
    }

    /**
     * Example: "x;component=com.a/.Main;end" gives temp "com.a/.Main;end", then "com.a/.Main",
     * then ".Main", and the leading dot is expanded to "com.a.Main". Without ";component=", a '/'
     * or a later ';' the result is "".
     */
    public static String getClassNameByUri(String uri) {
        String ClassName = "";
        if (uri.contains(";component=")) {
            String temp = uri.split(";component=")[1];
            if (temp.contains("/")) {
                String packageName = temp.split("/")[0];
                if (temp.contains(";")) {
                    ClassName = temp.split(";")[0];
                    ClassName = ClassName.replace(packageName + "/", "");
                    if (ClassName.startsWith(".")) {
                        ClassName = packageName + ClassName;
                    }
                }
            }
        }
        return ClassName;
    }

    /**
     * Any exception from the lookup, such as a package that is not installed, leaves packageInfo
     * null, so the method answers false instead of throwing.
     */
    public static boolean hasInstalled(Context context, String packName) {
        boolean result = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packName, 0);
        } catch (Exception e) {
        }
        if (packageInfo != null) {
            result = true;
        }
        return result;
    }

    /**
     * Two URI forms are handled. With ";component=" the text before the first '/' is returned.
     * With "android.wincustome." the token before ';' is looked up in the Setting.InitialDesktop
     * table and mapped to its value, or to "" when the key is absent.
     */
    public static String getPackageNameByUri(String uri) {
        String packName = "";
        if (uri.contains(";component=")) {
            String temp = uri.split(";component=")[1];
            if (temp.contains("/")) {
                packName = temp.split("/")[0];
            }
        } else if (uri.contains("android.wincustome.")) {
            //控制面板的管理工具，android.wincustome.inputmethod;target=window;launchFlags=0x14000000;end
            String temp = uri.split("android.wincustome.")[1];
            if (temp.contains(";")) {
                packName = temp.split(";")[0];
                NoSortHashtable nsIcons = Setting.InitialDesktop();
                if (nsIcons.containsKey(packName)) {
                    packName = nsIcons.get(packName).toString();
                } else {
                    packName = "";
                }
            }
        }
        return packName;
    }

    /**
     * The answer is cached in config under the application key, so the scan runs only while that
     * key is empty. The result is "package:class", or "Error" when nothing matched, and "Error" is
     * stored too, so later calls return it without scanning again. flag, when non-empty, keeps
     * only packages whose name contains it, ignoring case.
     */
    public static String GetPackageByName(Context context, String application, String[] names, String flag) {
        boolean isfound = false;
        String pack = "Error";
        String config = Setting.GetConfig(context, application,"");
        if (config.equals("")) {
            // listPackages is called on every pass; each call re-runs hasNewApp, which normally
            // returns false quickly after the first check.
            for (int hsIndex = 0; hsIndex < listPackages(context).size(); hsIndex++) {
                PInfo pInfo = (PInfo) listPackages(context).get(hsIndex);
                try {
                    String packName = pInfo.pname;
                    String className = pInfo.cname;
                    // Entries with an empty class name, and the device-info settings screen, are
                    // never chosen.
                    if (!className.equals("") && !className.equals("com.android.settings.DeviceInfoSettings")) {
                        if (flag.equals("") || packName.toLowerCase().indexOf(flag.toLowerCase()) != -1) {
                            String appName = pInfo.appname.toLowerCase();
                            for (int i = 0; i < names.length; i++) {
                                String name = names[i];
                                name = name.toLowerCase();
                                // A substring match records a fallback but keeps searching. Only
                                // an exact label match stops the search. Both the names and
                                // appName are lowercased, so the comparison ignores case.
                                if (appName.indexOf(name) != -1) {
                                    pack = packName + ":" + className;
                                }
                                if (appName.equals(name)) {
                                    isfound = true;
                                    pack = packName + ":" + className;
                                    Setting.SetConfig(context, application, pack);
                                    config = pack;
                                    break;
                                }
                            }
                            if (isfound) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            if (!isfound) {
                Setting.SetConfig(context, application, pack);
                config = pack;
            }
        }
        return config;
    }

    //获取应用占用内存
    public String getAppMemoryInfo(int pid) {
        File file = new File("/proc/" + pid + "/status");
        float vmsize = 0, vmRSS = 0;
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String s = br.readLine();
            String ss[] = null;
            while (s != null) {
                if (s.startsWith("VmSize:")) {
                    ss = s.split("\\D+");
                    for (String sr : ss) {
                        if (!"".equals(sr)) {
                            vmsize = Math.round(Setting.parseInt(sr) / 102.4f) / 10f;
                        }
                    }
                } else if (s.startsWith("VmRSS:")) {
                    ss = s.split("\\D+");
                    for (String sr : ss) {
                        if (!"".equals(sr)) {
                            vmRSS = Math.round(Setting.parseInt(sr) / 102.4f) / 10f;
                        }
                    }
                }
                // Reading stops as soon as both values are found and non-zero.
                if (vmsize != 0 && vmRSS != 0) {
                    break;
                }
                s = br.readLine();
            }
        } catch (IOException e) {
        }
        String memoryInfo = "VmSize:" + vmsize + "M, VmRSS:" + vmRSS + "M";
        return memoryInfo;
    }

    /**
     * Returns the cached "package:class" of the home activity. Otherwise it takes the first
     * HOME-category activity whose package does not contain "AndroidWindows7" and stores it. When
     * none qualifies, "Error" is returned but not stored, so the query runs again next time.
     */
    public static String GetHomeScreen(Context context) {
        String HomeApp = Setting.GetConfig(context, "HomeApp", "");
        if (HomeApp.equals("")) {
            String pname;
            String cname;
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> apps = Setting.pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : apps) {
                pname = resolveInfo.activityInfo.packageName;
                cname = resolveInfo.activityInfo.name;
                if (pname.indexOf("AndroidWindows7") != -1) {
                    continue;
                }
                HomeApp = pname + ":" + cname;
                Setting.SetConfig(context, "HomeApp", HomeApp);
                break;
            }
        }
        if (HomeApp.equals("")) {
            HomeApp = "Error";
        }
        return HomeApp;
    }

    /**
     * Setting the flag makes the next hasNewApp call return true, so listPackages rebuilds from
     * the package manager at once.
     */
    public static void refreshApps(Context context){
        Setting.IsNeedRefreshAppList = true;
        listPackages(context);
    }

    //检测Apps是否有新增
    public static boolean hasNewApp(String apps){
        boolean hasNew = true;
        if(!apps.equals("") && !Setting.IsNeedRefreshAppList) {
            if (Setting.IsNeedCheckAppList) {
                Setting.IsNeedCheckAppList = false;
                apps = "," + apps + ",";
                if (apps.startsWith(",")) {
                    apps = apps.substring(1);
                }
                if (apps.endsWith(",")) {
                    apps = apps.substring(0, apps.length() - 1);
                }
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> apps_curr = Setting.pm.queryIntentActivities(intent, 0);
                // Only the number of entries is compared with the number of launcher activities.
                // Equal counts count as unchanged even if the entries differ.
                if (apps.split(",").length == apps_curr.size()) {
                    hasNew = false;
                }
            }else{
                hasNew = false;
            }
        }
        return hasNew;
    }

    /**
     * Returns the shared table, keyed by "package:class" and also read by index elsewhere. The
     * config string is the persistent copy, and the table is rebuilt from it only when empty, for
     * example after ClearPackages.
     */
    public static NoSortHashtable listPackages(Context context) {
        String listApps = Setting.GetConfig(context, "ListApp", "");
        if (hasNewApp(listApps)) {//新增程序则重新初始化
            Setting.IsNeedRefreshAppList = false;
            listApps = InitInstalledPackages(context);
        }
        if (InstalledPackages == null || InstalledPackages.size() <= 0) {
            String[] apps = listApps.split(",");
            for (int i = 0; i < apps.length; i++) {
                String app = apps[i];
                // Entries without exactly one '^' are skipped. Example: "com.a:com.a.Main^Mail"
                // gives pname "com.a", cname "com.a.Main" and appname "Mail".
                if (app.split("\\^").length == 2) {
                    String appname = app.split("\\^")[1];
                    String pname = app.split("\\^")[0].split(":")[0];
                    String cname = app.split("\\^")[0].split(":")[1];
                    PInfo item = new SystemInfo().new PInfo();
                    item.appname = appname;
                    item.pname = pname;
                    item.cname = cname;
                    item.versionName = "";
                    InstalledPackages.put(pname + ":" + cname, item);
                    // Warms the icon cache while the table is being filled.
                    GetAppIcon(context, pname, cname);
                }
            }
        }
        return InstalledPackages;
    }

    //更新应用的图标
    public static Bitmap GetAppIcon(Context context, PInfo item) {
        return GetAppIcon(context, item.pname, item.cname);
    }

    /**
     * Lookup order: the mapIcons cache, then the built-in add icon for the "a:a" placeholder, then
     * an icon file at Setting.getIconPath scaled to Setting.int96, and finally the activity's own
     * icon. The cache key joins package and class with no separator.
     */
    public static Bitmap GetAppIcon(Context context, String pname, String cname) {
        Bitmap bmp = null;
        String key = pname + cname;
        if (mapIcons.containsKey(key)) {
            bmp = mapIcons.get(key);
        } else if (pname.equals("a") && cname.equals("a")) { //特殊的添加按钮 a:a
            bmp = Setting.readBitMap(context, R.drawable.add);
            mapIcons.put(key, bmp);
        } else {
            try {
                String path = Setting.getIconPath(pname, cname);
                if (new File(path).exists()) {
                    bmp = Setting.getBmpFromFile(path,Setting.int96,Setting.int96);
                    mapIcons.put(key, bmp);
                } else {
                    ComponentName cn = new ComponentName(pname, cname);
                    ActivityInfo info = Setting.pm.getActivityInfo(cn, 0);
                    try {
                        bmp = Setting.drawableToBitmap(info.loadIcon(Setting.pm));
                    } catch (OutOfMemoryError err) {
                        bmp = Setting.drawableToBitmap(Setting.pm.getDefaultActivityIcon());
                        return bmp;
                    }
                    mapIcons.put(key, bmp);
                }
            } catch (Exception e) {
                bmp = null;
            }
        }

        return bmp;
    }

    //更新缓存的程序图标
    public static void UpdateAppIcon(String pname, String cname) {
        String key = pname + cname;
        mapIcons.remove(key);
    }

    public static String InitInstalledPackages(Context context) {
        return InitInstalledPackages(context, false);
    }

    /**
     * Clears and refills InstalledPackages from a fresh launcher-intent query, builds the
     * "package:class^label" string, stores it under "ListApp" and returns it. Version names are
     * fetched only when isGetVersion is true; otherwise versionName stays "".
     */
    public static String InitInstalledPackages(Context context, boolean isGetVersion) {
        String listApps = "";
        InstalledPackages.clear();
        String customeAppTitle = Setting.GetConfig(context, "CustomeAppTitle", "");
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = Setting.pm.queryIntentActivities(intent, 0);
        // Walks the query result from last to first, so entries are added in the reverse of the
        // order the package manager returned.
        for (int i = apps.size() - 1; i >= 0; i--) {
            ResolveInfo resolveInfo = apps.get(i);
            String pname = resolveInfo.activityInfo.packageName;
            String cname = resolveInfo.activityInfo.name;
            String appname = resolveInfo.loadLabel(Setting.pm).toString();
            String version = "";
            if (isGetVersion) {
                try {
                    PackageInfo packageInfo = Setting.pm.getPackageInfo(pname, 0);
                    version = packageInfo.versionName;
                } catch (Exception e) {
                }
            }
            String appFlag = pname + ":" + cname;
            String flag = "," + appFlag;
            // CustomeAppTitle holds ",package:class^title" segments. Example:
            // ",com.a:com.a.Main^Mail,..." renames that app to "Mail". An empty title keeps the
            // system label. Because the search key starts with a comma, a segment at the very
            // start of the config matches only if it is also preceded by one.
            if (customeAppTitle.contains(flag + "^")) {
                String title = customeAppTitle.split(flag + "\\^")[1].split(",")[0];
                if (!title.equals("")) {
                    appname = title;
                }
            }
            String app = appFlag + "^" + appname;
            listApps = listApps + app + ",";
            SystemInfo.PInfo item = new SystemInfo().new PInfo();
            item.appname = appname;
            item.pname = pname;
            item.cname = cname;
            item.versionName = version;
            InstalledPackages.put(pname + ":" + cname, item);
        }
        // Setting.DealTrim is applied with "," to the string, which has a trailing comma from the
        // loop, before it is stored.
        listApps = Setting.DealTrim(listApps, ",");
        Setting.SetConfig(context, "ListApp", listApps);
        return listApps;
    }

    public static void ClearPackages() {
        if (InstalledPackages != null) {
            InstalledPackages.clear();
        }
    }

    /**
     * Builds a text report of launcher apps, installed widget providers and device details, and
     * writes it to applog.txt under Setting.SDCardDir. Any existing file is deleted first.
     * IOException is ignored, so a failed write produces no file and no error.
     */
    public static void getInstalledAppLog(Context context) {
        StringBuffer sb = new StringBuffer("");
        sb.append("======系统安装的程序列表：" + "\r\n\r\n\r\n");
        sb.append(Setting.GetText(context, "AppCount") + listPackages(context).size() + "\r\n\n\r\n");
        for (int hsIndex = 0; hsIndex < listPackages(context).size(); hsIndex++) {
            PInfo dp = (PInfo) listPackages(context).get(hsIndex);
            try {
                sb.append(Setting.GetText(context, "AppName") + dp.appname + "\r\n");
                sb.append(Setting.GetText(context, "PackageName") + dp.pname + "\r\n");
                sb.append(Setting.GetText(context, "ClassName") + "：" + dp.cname + "\r\n");
                sb.append("\r\n\r\n\r\n");
            } catch (Exception e) {
            }
        }
        sb.append("======系统安装的小插件列表：" + "\r\n\r\n\r\n");
        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        List<AppWidgetProviderInfo> list = mAppWidgetManager.getInstalledProviders();
        for (AppWidgetProviderInfo appWidgetProviderInfo : list) {
            sb.append(Setting.GetText(context, "AppName") + appWidgetProviderInfo.label + "\r\n");
            sb.append(Setting.GetText(context, "PackageName") + appWidgetProviderInfo.provider.getPackageName() + "\r\n");
            sb.append(Setting.GetText(context, "ClassName") + "：" + appWidgetProviderInfo.provider.getClassName() + "\r\n");
            sb.append("\r\n\r\n\r\n");
        }

        //拼出所有的注册信息
        sb.append("\r\n\r\n\r\n======相关注册信息：\r\n\r\n\r\n");
        sb.append(Setting.GetDeviceOrgInfo(context));
        sb.append("\r\n\r\n\r\n");
        sb.append("\r\n\r\n\r\n======加密的注册信息：\r\n\r\n\r\n");
        sb.append(Setting.UrlEncode(Setting.GetDeviceInfo(context)));
        sb.append("\r\n\r\n\r\n");
        sb.append("\r\n\r\n\r\n======设备相关信息：\r\n\r\n\r\n");
        sb.append(Setting.GetPhoneStatus(context));
        sb.append("\r\n\r\n\r\n");

        try {
            String logFile = Setting.SDCardDir + "applog.txt";
            if (new File(logFile).exists()) {
                new File(logFile).delete();
            }
            FileWriter w = new FileWriter(logFile);
            w.append(sb.toString());
            w.close();
        } catch (IOException e) {
        }
    }

    /**
     * Inner, non-static class, so instances are created through a SystemInfo instance, as
     * getRunningServices does.
     */
    public class TaskInfo {
        public CharSequence taskName;
        public Drawable taskIcon;
        public String taskProcessName;
        public Intent intent;
        public int pid;
        public boolean started;
    }

    // 获取正在运行的service的列表
    public static ArrayList<TaskInfo> getRunningServices() {
        ArrayList<TaskInfo> mServiceList = new ArrayList<>(0);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = Setting.am.getRunningServices(MaxValue);
        for (int i = 0; i < runningServiceInfos.size(); i++) {
            String servicename = runningServiceInfos.get(i).service.getShortClassName();
            String[] strs = servicename.replace('.', '_').split("_");
            TaskInfo taskInfo = new SystemInfo().new TaskInfo();
            String taskName = strs[strs.length - 1];
            if (!taskName.endsWith("Service")) {
                taskName += "Service";
            }
            taskInfo.taskName = runningServiceInfos.get(i).process;
            taskInfo.pid = runningServiceInfos.get(i).pid;
            taskInfo.started = runningServiceInfos.get(i).started;
            mServiceList.add(taskInfo);
        }
        return mServiceList;
    }

    //获取没安装软件的APK信息
    public ApplicationInfo getUninatllApkInfo(Context context, String archiveFilePath) {
        PackageInfo packageInfo = Setting.pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
        ApplicationInfo applicationInfo = null;
        if (packageInfo != null) {
            applicationInfo = packageInfo.applicationInfo;
            return applicationInfo;
        }
        return applicationInfo;
    }

    /**
     * Field values default to "", and versionName is filled only by InitInstalledPackages with
     * isGetVersion true. Entries rebuilt from the config string in listPackages always have an
     * empty version.
     */
    public class PInfo {
        public String appname = "";
        public String pname = "";
        public String cname = "";
        public String versionName = "";
    }

    /**
     * path is the "package:class" key. Returns null when the app is not in the current list.
     */
    public static PInfo getAppInfo(Context context, String path) {
        if (listPackages(context).containsKey(path)) {
            return (PInfo) listPackages(context).get(path);
        }
        return null;
    }

    /**
     * dirs is scanned for "package:class^" substrings, and the matching apps replace any earlier
     * list stored in mapApps under dirCode.
     */
    public static void InitAppsByType(Context context,String dirCode,String dirs){
        List<PInfo> curApp =new ArrayList<>();
        for (int hsIndex = 0; hsIndex < listPackages(context).size(); hsIndex++) {
            PInfo app = (PInfo) listPackages(context).get(hsIndex);
            if(dirs.indexOf(app.pname +":"+app.cname+"^") != -1){
                curApp.add(app);
            }
        }
        mapApps.put(dirCode,curApp);
    }
}
