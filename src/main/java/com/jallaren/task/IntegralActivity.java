/*
 * Hosts a Tencent X5 web page for tasks and connects the page to native actions. initDatas reads
 * the intent's "url" and "singleWindow" extras, then builds the WebView, applies its settings and
 * either loads the URL or shows a "network unavailable" notice. The two client classes react to
 * page events by setting bLoadSuccess and calling onLoadFinished, which either hides the loading
 * dialog or shows the failure panel. Pages call methods on the "android" JavaScript object to open
 * tasks, check for or launch apps, and start installs. An EventBus message can reload a page, and
 * onDestroy unregisters from the bus.
 */
package com.jallaren.task;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.jallaren.R;
import com.jallaren.newmobiletool.AppUtils;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.Setting;
import com.jallaren.ad.ToastUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务集合
 */
public class IntegralActivity extends BaseActivity<IntegralPresenter> implements IIntegralView {
    private final static String TAG = "IntegralActivity";

    @BindView(R.id.ll_webcontent)
    LinearLayout ll_webcontent;
    @BindView(R.id.notify_view)
    View notify_view;
    @BindView(R.id.ll_Share)
    View ll_Share;
    @BindView(R.id.notify_view_text)
    TextView notify_view_text;
    @BindView(R.id.ll_fail_laoding)
    LinearLayout ll_fail_loading;
    /**
     * Created in initView and set to null in onDestroy; the back handling and the JavaScript
     * bridge methods use it without a null check.
     */
    private X5WebView mWebView;
    /**
     * Stays null when the extra is missing or empty, and initView then loads nothing.
     */
    private String url;
    /**
     * When true, http(s) links load in this WebView; when false, each one opens a new activity
     * through AppUtils.goLandActivity.
     */
    private boolean singleWindow;

    /**
     * Starts false and is rewritten by the page, progress and error callbacks; onLoadFinished
     * reads it to choose between hiding the dialog and showing the failure panel.
     */
    private boolean bLoadSuccess;
    private WebSettings settings;

    private static String NEW_WEBVIEW_WITHURL = "js-m-action://newWebViewWithUrl";
    private static String BACK_TO_NOTWEBVIEW = "js-m-action://backToNotWebView";
    private static String BACK_TO_LAST_VIEW = "js-m-action://backToLastView";
    private static String NEW_WEBVIEW_WITHURL_MALL = "&m_action=newWebViewWithUrl";
    private static String GO_TO_VIEW_WITHTAG = "js-m-action://goToViewWithTag";
    private static String SHARE_WITH_WEBDATA = "js-m-action://shareWithWebdata";

    private void setAction() {
        ll_fail_loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * An empty "url" extra leaves url unchanged, and singleWindow defaults to false when the extra
     * is absent.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            String aurl = intent.getStringExtra("url");
            singleWindow = intent.getBooleanExtra("singleWindow", false);
            if (!TextUtils.isEmpty(aurl)) {
                url = aurl;
            }
        }
    }

    private void initWebSettings(X5WebView mWebView) {
        settings = mWebView.getSettings();
        mWebView.addJavascriptInterface(this, "android");
        if (NetworkUtils.isAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        settings.setDatabaseEnabled(true);

        settings.setAppCacheEnabled(true);

        // 设置默认缓存大小
        settings.setAppCacheMaxSize(1024 * 1024 * 80);
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        // 设置支持文件存取

        settings.setAllowFileAccess(true);
        // 设置是否使用宽视图端口
        settings.setUseWideViewPort(true);

        // 设置应用程序缓存文件夹
        settings.setAppCachePath(appCachePath);

        // 设置数据库路径
        String databasePath = mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);
        // 开启JavaScript支持
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception e) {
        }

        settings.setBuiltInZoomControls(true);
        // Built-in zoom stays on so pinch zoom works, while the on-screen zoom buttons are hidden
        // on API 11 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        settings.setPluginState(WebSettings.PluginState.ON);

        // 设置本地缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Must run after getData, because the url it read decides which branch below runs.
     */
    private void initView() {
        // Paired with the unregister call in onDestroy; this registration delivers posts to
        // message(String).
        EventBus.getDefault().register(this);

        mWebView = new X5WebView(this);

        mWebView.setBackgroundColor(Color.WHITE);

        // Starts the page at 30 percent scale.
        mWebView.setInitialScale(30);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mWebView.requestFocusFromTouch();

        // Returning false leaves the touch for the WebView to handle; the listener only asks for
        // focus again on each touch.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mWebView.requestFocus();
                return false;
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll_webcontent.addView(mWebView, layoutParams);

        // 设置支持javascript脚本
        initWebSettings(mWebView);

        // With no URL, bLoadSuccess is still false, so onLoadFinished shows the failure panel and
        // calls initNotify itself; the extra call here schedules the notice a second time.
        if (TextUtils.isEmpty(url)) {
            onLoadFinished();
            initNotify();
        } else {
            //给mWebView设置一个Client用于显示页面网页
            mWebView.loadUrl(url);
            mWebView.setWebViewClient(new NewsDetailWebViewClient());
            mWebView.setWebChromeClient(new MyWebChromeClient());
            mWebView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                    // Only the download URL is passed on; the mime type, user agent and length
                    // arguments are dropped.
                    startDownload(url);
                }
            });
            mWebView.requestFocus();
            // The dialog closes in onLoadFinished on success or in onReceivedError.
            showDialog();
        }
    }

    private void startDownload(String durl) {
    }


    private class NewsDetailWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // Cancelling stops any page with a certificate error from loading.
            handler.cancel();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * 非http(s)链接按scheme协议交给系统打开，其余链接在本窗口或新页面中打开
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && !(url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:"))) {
                //处理scheme协议
                try {
                    // URI_INTENT_SCHEME also parses "intent:" URIs. Adding BROWSABLE and clearing
                    // the component and selector mean only activities that accept browsable links
                    // can be launched, not a target named inside the URI.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // A bad URI or a missing handler is swallowed, and returning true still stops
                    // the WebView from trying the non-http URL.
                    return true;
                }
            }
            if (singleWindow) {
                view.loadUrl(url);
            } else {
                AppUtils.goLandActivity(IntegralActivity.this, url, true);
            }

            // Always returns true, so the WebView never navigates by itself; in single-window mode
            // the loadUrl above does the navigation.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            bLoadSuccess = true;
            String title = view.getTitle();
            // The error page is detected by its title, so a page titled "Webpage not available"
            // counts as a failed load even after onPageFinished.
            if ("找不到网页".equals(title) || "Webpage not available".equalsIgnoreCase(title)) {
                bLoadSuccess = false;
            }
            onLoadFinished();
        }

        //加载新的页面
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.getSettings().setJavaScriptEnabled(true);
            if (mWebView != null) {
                // Lowercasing makes ".../Tasks/Invite_Friend.aspx?id=1" match, which shows the
                // share view; any other page hides it.
                ll_Share.setVisibility(url.toLowerCase().contains("/tasks/invite_friend.aspx") ? View.VISIBLE : View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the dialog directly, then onLoadFinished shows the failure panel and the
            // notice.
            bLoadSuccess = false;
            hideDialog();
            onLoadFinished();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress above 30 counts as loaded. At 31 the flag turns true and the dialog closes
            // before onPageFinished, which checks the title again later.
            if (newProgress > 30) {
                bLoadSuccess = true;
                onLoadFinished();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            try {
                new AlertDialog.Builder(IntegralActivity.this).setTitle("提示信息").setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).create().show();
            } catch (Exception e) {

            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The page's confirm() gets true from the OK button and false from the cancel button.
            new AlertDialog.Builder(IntegralActivity.this).setTitle("提示信息").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            }).create().show();
            return true;
        }

        /**
         * 监听标题的事件
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Shows the page title in the toolbar.
            mCommonToolbar.setTitle(title);
        }
    }

    @JavascriptInterface
    public void GoTask(final String pagename) {
        // Called from page script as android.GoTask(name).
        AppUtils.GoWebTask(this, pagename);
    }

    @JavascriptInterface
    public void CheckInstall(final String pagename) {
        // The install check runs in the bridge call, but mWebView.post puts the reply on the
        // view's message queue before loadUrl runs.
        final boolean isInstall = Execute.isInstalledApk(mContext, pagename);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // If the package is installed, "javascript:CheckInstall_Return(1)" calls the
                // page's function with 1; otherwise it is called with 0.
                String rStr = "javascript:CheckInstall_Return(" + (isInstall ? "1)" : "0)");
                mWebView.loadUrl(rStr);
            }
        });
    }

    @JavascriptInterface
    public void OpenAPP(final String pagename) {
        Execute.ExcuteApp(this, pagename);
    }

    @JavascriptInterface
    public void InstallAPP(final String aurl) {
        // The host check compares the current page's host with Constant.sUrlHall's host, ignoring
        // case. For example, a page from another host returns before any download starts.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Only a page of the app's own site may start an install
                if (!Uri.parse(Constant.sUrlHall).getHost().equalsIgnoreCase(Uri.parse(String.valueOf(mWebView.getUrl())).getHost()))
                    return;
                Setting.ShowFosToast(mContext, mContext.getString(R.string.comm_apk_downloading));
                // After starting the download, the toast has already been shown and the activity
                // then finishes.
                com.jallaren.Setting.DownloadApk(IntegralActivity.this, aurl, "");
                ((Activity) mContext).finish();
            }
        });
    }

    @JavascriptInterface
    public void Browser(final String aurl) {
        // Loads the given URL in this same WebView.
        mWebView.loadUrl(aurl);
    }

    /**
     * After 200 ms, shows the "网络不可用" banner for 1700 ms. The null checks cover the views being
     * gone by the time the delayed runnables run.
     */
    private void initNotify() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (notify_view_text == null || notify_view == null) {
                    return;
                }
                notify_view_text.setText("网络不可用");
                notify_view.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (notify_view != null) {
                            notify_view.setVisibility(View.GONE);
                        }
                    }
                }, 1700);
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and only leaves the screen when no
        // history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * Can run several times for one load, from progress, page-finished and error callbacks, so
     * both branches must be safe to repeat.
     */
    public void onLoadFinished() {
        if (bLoadSuccess) {
            try {
                hideDialog();
            } catch (Exception e) {
            }
            if (ll_fail_loading != null)
                ll_fail_loading.setVisibility(View.GONE);
        } else {
            initNotify();
            if (ll_fail_loading != null)
                ll_fail_loading.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(String action) {
        // Any String posted on the bus arrives here on the main thread. Only "refresh_taskinfo"
        // acts, and only when the opened URL contains Constant.sTableRoll; it then reloads the
        // logged-in form of that page.
        if ("refresh_taskinfo".equals(action)) {
            if (url != null && url.contains(Constant.sTableRoll)) {
                mWebView.loadUrl(Execute.getLoginedUrl(Constant.sTableRoll));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters from EventBus, then clears the view references.
            EventBus.getDefault().unregister(this);
            mWebView = null;
            ll_webcontent = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void initToolBar() {
        mCommonToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The toolbar arrow goes through onBackPressed, so it also walks the web history first.
        mCommonToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id bound by @BindView above.
        return R.layout.activity_bonus;
    }

    @Override
    public void initDatas() {
        // The order matters: getData sets url and singleWindow before initView uses them.
        getData();
        initView();
        setAction();
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {
        // The injection supplies mPresenter, which configViews attaches this view to.
        DaggerMainComponent.builder()
                .appComponent(appComponent)
                .build()
                .inject(this);

    }

    @Override
    public void configViews() {
        mPresenter.attachView(this);
    }

    @Override
    public void showError() {
        // Closes the dialog with id 0 and shows a long network-error toast.
        dismissDialog(0);
        ToastUtils.showLongToast(getString(R.string.net_error));
    }

    @Override
    public void complete() {
        dismissDialog(0);
    }


}
