/*
 * Reads the installed-application list once, at construction, including uninstalled packages.
 * getInfo then scans that list for the entry whose processName equals the key, and returns null
 * for a null or unmatched key.
 */
package com.jallaren.control.TaskManage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class PackagesInfo {
    private List<ApplicationInfo> appList;

    public PackagesInfo(Context ctx) {
        super();
        appList = ctx.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    public ApplicationInfo getInfo(String key) {
        if (key != null) {
            for (ApplicationInfo appinfo : appList) {
                // The first match wins if several entries share a process name.
                if (key.equals(appinfo.processName)) {
                    return appinfo;
                }
            }
        }
        return null;
    }
}
