/*
 * Runs a web-based WeChat payment inside a hidden, zero-size WebView attached to the launcher
 * window's decor view. loadWebview checks that the WeChat package is installed and shows a
 * progress dialog. It builds an order token from the logged-in user and the current time, creates
 * and configures the WebView if none exists, then loads the payment start page with the caller's
 * parameters and that token. When the page navigates to a listed app scheme, the client hands the
 * URL to the system and loads the checker page. The page reports completion through the PayResult
 * JavaScript bridge, which runs the stored callback and tears the WebView down.
 */
package com.jallaren.mobilecircle.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.MobileTool.EventBusAction;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.UserInfo;
import com.jallaren.ad.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WebPayUtils {
    /**
     * Created lazily by loadWebview and set back to null by destory or by the bridge after a
     * result, so a non-null value means a live view that may already be attached.
     */
    WebView webView;
    /**
     * Callback of the latest loadWebview call; the bridge reads it when the page reports a result.
     */
    private Execute.Callback call;
    private ProgressHelper mProgressHelper;
    Context context;

    public WebPayUtils(Context context) {
        this.context = context;

    }


    /**
     * Returns early with a toast, storing nothing, when the WeChat package is missing; otherwise
     * it keeps the callback and starts or reuses the WebView.
     */
    public void loadWebview(String parametersString, final Execute.Callback call) {
        if (!com.garnetor.mobiletool.Execute.isInstalledApk(context, "com.tencent.mm")) {
            ToastUtils.showLongToast("您尚未安装微信客户端，请安装后重试");
            return;
        }
        this.call = call;
        // Hides a dialog left by an earlier call so that repeated payments do not stack progress
        // dialogs.
        if (mProgressHelper != null)
            mProgressHelper.hideProgress();
        mProgressHelper = new ProgressHelper();
        mProgressHelper.showProgress(context, "正在加载...", true);
        // The token comes from the login user concatenated with the current milliseconds, so two
        // calls in different milliseconds get different tokens. It goes into the start URL and the
        // checker URL.
        final String payTid = UserInfo.getFingerPrint(Setting.LoginUser + System.currentTimeMillis());
        // Configuration happens only for a new view; a view kept from an earlier call is reused as
        // it is, including its client.
        if (webView == null) {
            webView = new WebView(context);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above, HTTP resources inside an HTTPS page are blocked.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // Page scripts reach the bridge as the global object PayResult.
            webView.addJavascriptInterface(new JavaScriptInterface(), "PayResult");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }


                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load on any certificate error instead of proceeding.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load the URL itself; returning true means
                    // the app has handled it.
                    try {
                        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
                            return false;
                        }
                        // 处理非http及非https协议
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        // A URL with no scheme is left to the WebView.
                        if (scheme == null || scheme.equals("")) {
                            return false;
                        }
                        // Only these schemes are passed to another app. Any other non-web scheme
                        // skips this block and reaches return true, so the WebView neither loads
                        // it nor opens it.
                        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("dc:") || url.startsWith("wtai:")
                                || url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay://")
                                || url.startsWith("mqqapi://") || url.startsWith("wtloginmqq://")
                                || url.startsWith("mqqwpa://")) {
                            if (mProgressHelper != null)
                                mProgressHelper.hideProgress();
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                            // Once the external app is launched, the WebView switches to the
                            // checker page for the same token.
                            webView.loadUrl("https://www.paysite.example/api/WeiChatChecker.aspx?o=" + payTid);

                        }

                    } catch (Exception ex) {
                        // 异常则不处理，比如找不到合适的微信应用跳转，则不处理
                        return false;
                    }

                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient());

        }
        final String payUrl = "https://www.paysite.example/api/WeiChatPayStart.aspx?p=" + parametersString + "&o=" + payTid;

        webView.loadUrl(payUrl);
        // Zero width and height keep the view invisible while it stays in the window and keeps
        // running scripts.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        // The parent check keeps a reused view from being added twice, since Android throws when a
        // view with a parent is added again.
        if (webView.getParent() == null)
            ((ViewGroup) Launcher.getInstance(context).getWindow().getDecorView()).addView(webView, params);

    }

    /**
     * After this, the next loadWebview builds a fresh, configured WebView.
     */
    public void destory() {
        ((ViewGroup) Launcher.getInstance(context).getWindow().getDecorView()).removeView(webView);
        webView.freeMemory();
        webView.destroy();
        webView = null;
    }

    /**
     * Kept as an inner class so the bridge can reach call, webView and context of its owner.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void getPayResult(final String icoId) {
            // WebView calls bridge methods on a background thread, so the UI work is posted to the
            // launcher's handler.
            Launcher.getInstance(context).getHandler().post(new Runnable() {

                @Override
                public void run() {
                    // A stored callback takes precedence. Only when there is none is the pending
                    // EventBus action posted, and it is then cleared so it is posted once. The
                    // callback itself is not cleared.
                    if (call != null) {
                        call.onSuccess(null);
                    } else if (EventBusAction.Current_Action != null) {
                        EventBus.getDefault().post(EventBusAction.Current_Action);
                        EventBusAction.Current_Action = null;
                    }
                    try {
                        // Removes and destroys the view after a result so that the next payment
                        // starts with a new one; any failure here is ignored.
                        if (webView != null) {
                            ((ViewGroup) Launcher.getInstance(context).getWindow().getDecorView()).removeView(webView);
                            webView.destroy();
                            webView = null;
                        }

                    } catch (Exception ignored) {
                    }
                }
            });


        }
    }
}
