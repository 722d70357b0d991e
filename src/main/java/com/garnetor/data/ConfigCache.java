package com.garnetor.data;

import android.text.TextUtils;
import android.util.Log;

import com.jallaren.Setting;

import java.io.File;
import java.io.IOException;

/**
 * 针对一些配置文件的缓存管理
 */
public class ConfigCache {

    /**
     * 检测更新超时时间
     */
    public static final int CONFIG_CHECK_TIMEOUT = 30 * 1000;
    /**
     * wifi条件更新间隔时间
     */
    public static final int DATA_UPDATE_WIFI_TIMEOUT = 3 * 60 * 1000;
    /**
     * 移动网络条件更新间隔时间
     */
    public static final int DATA_UPDATE_MOBILE_TIMEOUT = 10 * 60 * 1000;
    /**
     * wifi缓存时间
     */
    public static final int CONFIG_CACHE_WIFI_TIMEOUT = 30 * 60 * 1000;
    /**
     * 移动网络缓存时间
     */
    public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 120 * 60 * 1000;

    public static String getUrlCache(String cache) {
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        File file = new File(Setting.CurrentAppPath + cache);
        if (file.exists() && file.isFile()) {
            // Age is measured from the file's last-modified time, so each setUrlCache rewrite
            // restarts the clock; the log prints the age in seconds.
            long timeDiff = System.currentTimeMillis() - file.lastModified();
            Log.i("lwp", cache + ": expiredTime=" + timeDiff / 1000);
            // 文件修改时间晚于当前时间
            if (timeDiff < 0) {
                return null;
            }

            // 如果下载缓存文件是在超过一定时间应当去拉取数据
            if (timeDiff > CONFIG_CACHE_WIFI_TIMEOUT) {
                return null;
            }
            if (timeDiff > CONFIG_CACHE_MOBILE_TIMEOUT) {
                return null;
            }

            try {
                String content = FileUtils.readTextFile(file);
                if (content != null && content.contains("http://")) {
                    return content;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    public static void setUrlCache(String content, String cache) {
        if (Setting.CurrentAppPath == null) {
            return;
        }
        if (content.contains("http://")) {
            File file = new File(Setting.CurrentAppPath + cache);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileUtils.writeTextFile(file, content);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空临时文件夹内容
     */
    public static void clearCache(File file) {
        if (file == null) {
            try {
                File CurrentAppdir = new File(Setting.CurrentAppPath);
                if (CurrentAppdir.exists()) {
                    clearCache(CurrentAppdir);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only regular files are deleted; directories, including the one passed in, are walked
            // but left in place, so the folder tree survives.
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null && children.length != 0) {
                    for (int i = 0; i < children.length; i++) {
                        clearCache(children[i]);
                    }
                }
            }
        }
    }

    /**
     * 把路径名转化成相应的缓存文件名称
     */
    public static String replaceUrlWithPlus(String path) {
        if (path != null) {
            return path.replaceAll("http://(.)*?/", "")
                    .replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
        }
        return null;
    }

}
