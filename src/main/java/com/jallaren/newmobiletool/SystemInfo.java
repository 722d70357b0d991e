/*
 * Extends the base SystemInfo with a lookup that turns launcher URI strings into package names.
 */
package com.jallaren.newmobiletool;

import com.jallaren.Setting;
import com.garnetor.mobiletool.NoSortHashtable;

public class SystemInfo extends com.garnetor.mobiletool.SystemInfo {

    /**
     * Handles two URI forms. For ";component=pkg/cls" it returns pkg, so
     * "x;component=com.a.b/.Main" gives "com.a.b". For "android.wincustome.<label>;" it
     * URL-decodes the label and looks it up in the desktop table. A decoded label containing "##"
     * is returned as is. Every other case returns "".
     */
    public static String getPackageNameByUri(String appUri) {
        String currentPackage = "";
        if (appUri.contains(";component=")) {
            String uris[] = appUri.split(";component=");
            String packageUri = uris[1];
            if (packageUri.contains("/")) {
                currentPackage = packageUri.split("/")[0];
            }
        } else if (appUri.contains("android.wincustome.")) {
            String uris[] = appUri.split("android.wincustome.");
            String packageUri = uris[1];
            if (packageUri.contains(";")) {
                String packageLabel = packageUri.split(";")[0];
                NoSortHashtable ds = Setting.InitialDesktop();
                String label = Setting.UrlDecode(packageLabel);
                if (label.contains("##")) {
                    return label;
                }
                if (ds.containsKey(label)) {
                    currentPackage = ds.get(label).toString();
                }
            }
        }
        return currentPackage;
    }


}
