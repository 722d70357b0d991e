// Stand-in for xUtils' HttpUtils: downloads a URL to a file over HttpURLConnection on a thread
// pool, reporting progress, success and failure on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private int threadPoolSize = 3;
    private ExecutorService executor;

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0 && executor == null) {
            threadPoolSize = size;
        }
        return this;
    }

    /**
     * Downloads url to target. With autoResume a partly saved target is continued with an HTTP Range
     * request. autoRename (naming the file after the server's answer) is not done: the file is
     * always target.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, callBack, executor);
        handler.start();
        return handler;
    }
}
