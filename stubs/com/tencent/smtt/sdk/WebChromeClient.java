// Stand-in for the X5 web view SDK's WebChromeClient: browser-chrome events of the stand-in WebView
// (which runs on android.webkit.WebView); the defaults do what the system web view does.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
