// Stand-in for xUtils' HttpHandler: a running download over HttpURLConnection, on a pool thread.
// pause() stops the transfer and keeps the partial file; resume() goes on from where it stopped
// (with an HTTP Range request) when the download was started with autoResume; cancel() stops it for
// good. Callbacks go to the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class HttpHandler<T> {
    private static final long PROGRESS_INTERVAL_MS = 300;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<File> callBack;
    private final Executor executor;

    private volatile boolean paused;
    private volatile boolean cancelled;
    private volatile boolean running;

    public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<File> callBack, Executor executor) {
        this.url = url;
        this.target = new File(target);
        this.autoResume = autoResume;
        this.callBack = callBack;
        this.executor = executor;
    }

    /** Starts (or, after pause, restarts) the transfer on the pool. */
    public synchronized void start() {
        if (running || cancelled) {
            return;
        }
        running = true;
        paused = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } finally {
                    running = false;
                }
            }
        });
    }

    public boolean supportPause() {
        return true;
    }

    public boolean supportResume() {
        return autoResume;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (paused) {
            start();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    private boolean stopped() {
        return paused || cancelled;
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long have = (autoResume && target.exists()) ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416) {
                // The saved part already covers the whole resource.
                fail(new HttpException(code, conn.getResponseMessage()), "maybe the file has downloaded completely");
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLength();
            final long total = length >= 0 ? have + length : -1;
            long current = have;
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while (!stopped() && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        loading(total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (stopped()) {
                return;
            }
            // Unknown length: the total is what arrived.
            loading(total >= 0 ? total : current, current);
            final int status = code;
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callBack.onSuccess(new ResponseInfo<File>(target, status));
                    }
                }
            });
        } catch (Exception e) {
            if (!stopped()) {
                fail(new HttpException(e), e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void loading(final long total, final long current) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private void fail(final HttpException error, final String msg) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
