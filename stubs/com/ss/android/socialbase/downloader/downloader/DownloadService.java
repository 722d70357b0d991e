// Stand-in for the Pangle SDK downloader's DownloadService: downloads the "url" extra over
// HttpURLConnection on a background thread into the app's external Download folder (or its files
// folder), keeping the URL's file name, and stops itself when no download is left.
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {
    private int mRunning;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent != null ? intent.getStringExtra("url") : null;
        if (url == null || url.length() == 0) {
            stopIfIdle(startId);
            return START_NOT_STICKY;
        }
        synchronized (this) {
            mRunning++;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } finally {
                    synchronized (DownloadService.this) {
                        mRunning--;
                    }
                    stopIfIdle(startId);
                }
            }
        }, "DownloadService").start();
        return START_NOT_STICKY;
    }

    private void stopIfIdle(int startId) {
        synchronized (this) {
            if (mRunning == 0) {
                stopSelf(startId);
            }
        }
    }

    private void download(String url) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.length() == 0) {
            name = "download";
        }
        File target = new File(dir, name);
        File temp = new File(dir, name + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            target.delete();
            temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
