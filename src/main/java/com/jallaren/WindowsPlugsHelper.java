/*
 * Fetches an archive holding a native library, unpacks it into the app's files directory under
 * windowsplugs, and loads the arm64-v8a libfreerdp-android.so with System.load. load picks one of
 * three paths: an extracted directory goes straight to loadSo, an already downloaded archive is
 * extracted, and otherwise the archive is downloaded first. Extraction runs on a pool thread, and
 * loadSo is then posted to the Launcher's handler. When loadSo fails it deletes both the archive
 * and the extracted directory, so the next load starts over.
 */
package com.jallaren;

import android.content.Context;

import com.jallaren.MobileTool.FileOperate;
import com.jallaren.download.DownloadUtil;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.ZipToFile;

import java.io.File;

public class WindowsPlugsHelper {

    /**
     * Process-wide flag. It is set only after System.load succeeds and is never cleared.
     */
    private static boolean isLoadSo = false;

    public static void load(final Context context, boolean isAllowNoWifi,
                            final MobileCircleDataHelper.Callback callback) {
        // && binds tighter than ||, so Wi-Fi is required only when isAllowNoWifi is false. For
        // example, with isAllowNoWifi false on mobile data, the call returns here.
        if (
                isLoadSo
                        // 如果已经加载过so文件了，那么就不需要重复加载了
                        || !NetworkUtils.isNetworkAvailable(context)
                        // 如果没有网络，那么就不加载啦
                        || !isAllowNoWifi
                        && !NetworkUtils.isWifiAvailable(context)
                // 如果当前不是wifi网络并且不能去掉流量相关限制，那么同样不加载啦
                ) {
            return;
        }
        final String resultPath = context.getFilesDir() + "/windowsplugs/";

        // The directory's existence alone picks the branch. An incomplete directory goes to
        // loadSo, which then wipes it and returns false.
        final File file = new File(resultPath);
        if (!file.exists()) {
            // Local archive path derived from url; deleteDonwloadFile derives the same path to
            // remove it.
            final String savePath = DownloadUtil.getLocalFile(context, url, "");
            if (new File(savePath).exists()) {
                if (!file.exists()) {
                    file.mkdir();
                }
                result(context, savePath, resultPath, callback);
                return;
            }
            // The target directory is created only once the download listener fires, and
            // extraction follows in result.
            new Download(context, url, "", savePath)
                    .setOnDownloadedListener(new EventPool().new OperateEventListener() {
                        @Override
                        public void Operate(EventPool.OperateEvent event) {
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            WindowsPlugsHelper.result(context, savePath, resultPath,
                                    callback);
                        }
                    });
        } else {
            loadSo(context, resultPath, callback);
        }
    }

    /**
     * Unpacks on a pool thread. Exceptions and OutOfMemoryError are swallowed, so a failed
     * extraction never reaches the callback. loadSo runs only if a Launcher instance exists, and
     * then on that Launcher's handler.
     */
    private static void result(final Context context, final String localfile,
                               final String resultPath, final MobileCircleDataHelper.Callback callback) {
        ThreadManager.getThreadProxyPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    ZipToFile.unRarFile(localfile, resultPath);
                    if (Launcher.getInstance(context) != null) {
                        Launcher.getInstance(context).getHandler()
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadSo(context, resultPath, callback);
                                    }
                                });
                    }
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            }
        });
    }
    /**
     * Download address; it also keys the archive's local file name.
     */
    private static String url="http://downloads.example/resource/download/windowsplug_1.rar";
    public static boolean isLoadSuccess(){
        return isLoadSo;
    }
    /**
     * Builds the path resultPath + "arm64-v8a/lib" + "freerdp-android" + ".so", e.g.
     * ".../windowsplugs/arm64-v8a/libfreerdp-android.so"; no other ABI folder is tried. Returns
     * true and calls callback.onSuccess(null) only after the library loads.
     */
    public static boolean loadSo(Context context, String resultPath,
                                 MobileCircleDataHelper.Callback callback) {
        final String sofile = "freerdp-android";
        String filename = resultPath + "arm64-v8a/lib" + sofile + ".so";
        File soFile = new File(filename);
        if (!soFile.exists()) {
            deleteDonwloadFile(context);
            return false;
        }
        try {
            System.load(filename);
        } catch (Exception e) {
            deleteDonwloadFile(context);
            return false;
        } catch (UnsatisfiedLinkError e) {
            deleteDonwloadFile(context);
            return false;
        }
        isLoadSo = true;
        if (callback != null) {
            callback.onSuccess(null);
        }
        return true;
    }

    /**
     * Removes the downloaded archive and the whole extraction directory.
     */
    private static void deleteDonwloadFile(Context context) {
        final String savePath = DownloadUtil.getLocalFile(context, WindowsPlugsHelper.url, "");
        File soRaFile = new File(savePath);
        if (soRaFile.exists()) {
            soRaFile.delete();
        }
        new FileOperate().deleteDir(context.getFilesDir() + "/windowsplugs/");
    }
}
