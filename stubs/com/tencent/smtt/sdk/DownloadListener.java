// Stand-in for the X5 web view SDK's DownloadListener: a link the web view cannot show should be
// downloaded.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
