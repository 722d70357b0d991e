/*
 * Wraps a WebView and a thin horizontal progress bar along its bottom edge in one absolute layout.
 * The WebViewClient shows the bar on navigation, hides it and unblocks images when a page
 * finishes, and reports the finished URL to the micUrl listener. A host lookup error is passed
 * through handler404, which swaps in a bundled 404 page. The WebChromeClient turns JavaScript
 * alert and confirm into CommonDialogs, drives the bar from load progress, and forwards page
 * titles containing "cmd:" to the mic listener. Downloads go to SaveWebFile, and GotoUrl/VisitUrl
 * load pages as POST requests.
 */
package com.jallaren.control;
import com.garnetor.control.CommonDialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.jallaren.control.EventPool.OperateEvent;
import com.jallaren.control.EventPool.OperateEventListener;
import com.jallaren.control.EventPool.OperateManager;
import com.jallaren.R;
import com.jallaren.Setting;

@TargetApi(Build.VERSION_CODES.FROYO)
public class WebControl extends AbsoluteLayout {
    public MyWebView wv = null;
    public WebSettings ws = null;
    public ProgressBar progressBar;
    /**
     * mic receives "cmd:" titles and is set by both setOnGetTitleListener and setOnGetUrlListener,
     * so the later call wins; micUrl receives finished-page URLs.
     */
    private OperateEventListener mic,micUrl;
    private Context context;

    public WebControl(final Context context, LayoutParams lp, final String sUrl) {
        super(context);
        this.context = context;

        setLayoutParams(lp);

        wv = new MyWebView(context);
        ws = wv.getSettings();
        ws.setAllowFileAccess(true);//允许File访问
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(false);  //设置是否支持缩放
        // Images stay blocked until onPageFinished first lifts the block; nothing sets it back, so
        // later pages load images at once.
        ws.setBlockNetworkImage(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        ws.setDomStorageEnabled(true); //允许DOM Storage
        wv.setWebViewClient(new WebViewClient() {    //自定义一个WebViewClient 
            @Override
			public void onReceivedError(WebView view, int errorCode,
                                        String description,
                                        String failingUrl)
          {  
               // -2 is WebViewClient.ERROR_HOST_LOOKUP; other error codes are left to the
               // WebView's default handling.
               if (-2 == errorCode) { 
                  view.stopLoading();
                  view.clearView();
                     // The 404 page is loaded through handler404, whose message is handled on the
                     // looper of the thread that built this control.
                     Message msg=handler404.obtainMessage();
                     msg.what=1;
                     handler404.sendMessage(msg);
               }
          } 

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(View.VISIBLE);
                // Returning false lets the WebView load the new URL itself; only the progress bar
                // is shown here.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load for any certificate error, with no prompt.
                handler.cancel(); //证书无效时中止加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {       //HTML加载完成
                ws.setBlockNetworkImage(false);
                progressBar.setVisibility(View.INVISIBLE);

                // A new EventPool and manager are made for each event, so micUrl is the only
                // listener notified.
                EventPool eventpool=new EventPool();
                OperateManager manager=eventpool.new OperateManager();
                manager.addOperateListener(micUrl);
                manager.fireOperate(url);

                super.onPageFinished(view, url);
            }
        });

        wv.setWebChromeClient(new WebChromeClient() {  //JS提示信息响应
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                try {
                    new CommonDialog(context).setTitle(Setting.GetText(context, "IeConfirmDlg")).setTag(result).setMessage(message).setIconId(R.drawable.icon_question).setPositiveButton(
                            Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    result.confirm();
                                }
                            }).show();
                } catch (Exception e) {
                }
                // Returning true tells the WebView this app handles the alert; the page's script
                // waits until result.confirm runs from the dialog button.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                try {
                    CommonDialog cd = new CommonDialog(context).setTitle(Setting.GetText(context, "IeSelectDlg")).setTag(result).setMessage(message).setIconId(R.drawable.icon_question).setPositiveButton(
                            Setting.GetText(context, "Confirm"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    result.confirm();
                                }
                            }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    result.cancel();
                                }
                            });
                    // Confirm and Cancel settle the JavaScript confirm() with true or false
                    // respectively.
                    cd.show();
                } catch (Exception e) {
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {    //设置进度条
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden; onPageFinished also hides it.
                if (newProgress == 100) {
                    progressBar.setVisibility(android.view.View.INVISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                if (title == null) {
                    // Replacing null with an empty string lets indexOf run without a null check.
                    title = "";
                }
                // "cmd:" may appear anywhere in the title, and the whole title is passed on, not
                // just the part after the marker.
                if (title!=null && title.indexOf("cmd:") != -1) {
                    EventPool eventpool = new EventPool();
                    OperateManager manager = eventpool.new OperateManager();
                    manager.addOperateListener(mic);
                    manager.fireOperate(title);
                }
                super.onReceivedTitle(view, title);
            }

          });
        
        wv.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {        //获取文件下载地址
                SaveWebFile(url);
            }
        });
        
        wv.requestFocus();

        // The WebView fills the control from its top-left corner; the bar below overlays its
        // bottom strip.
        addView(wv, new LayoutParams(lp.width, lp.height, 0, 0));

        progressBar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);// 显示的百分比进度条
        progressBar.setProgress(0); // 设置当前百分比
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));// 背景色
        progressBar.setPadding(-5, 0, -5, 0);  //设置左右各减去5像素
        progressBar.setSecondaryProgress(0); //设置次要进度
        // The bar is Setting.int10 high, and its top is placed at lp.height minus Setting.int10 so
        // it sits at the bottom edge.
        addView(progressBar, new LayoutParams(lp.width, Setting.int10, 0, lp.height-Setting.int10));
        progressBar.setVisibility(View.INVISIBLE);
        // Needed because the bar was added after the WebView but must draw above it.
        progressBar.bringToFront();   //前端呈现
      
        // Called last because the client callbacks use progressBar, which must already exist when
        // loading starts.
        GotoUrl(sUrl);
    }
    
    /**
     * Re-applies the constructor's geometry for new bounds: WebView full size, bar along the
     * bottom.
     */
    public void AdjustPosition(AbsoluteLayout.LayoutParams params) {
        setLayoutParams(params);
        wv.setLayoutParams(new LayoutParams(params.width, params.height, 0, 0));
        progressBar.setLayoutParams(new LayoutParams(params.width, Setting.int10, 0, params.height - Setting.int10));
    }
    
    public void setOnGetTitleListener(OperateEventListener mic) {
        this.mic = mic;
    }
    
    public void setOnUrlChangedListener(OperateEventListener mic) {
        this.micUrl = mic;
    }
    
    /**
     * The Download's finished event carries the saved file path; the dialog shows it in the
     * FileSavedSuccess text, and Confirm opens the file through Setting.openFile.
     */
    private void SaveWebFile(String aUrl) {
        Download down = new Download(context, aUrl, context.getString(R.string.ex_downloading));
        down.setOnDownloadedListener(new EventPool().new OperateEventListener() {
            public void Operate(OperateEvent operateEvent) {
                final String apkPath = operateEvent.getPara().toString();
                try {
                    new CommonDialog(context).setTitle(Setting.GetText(context, "Tips")).setMessage(String.format(Setting.GetText(context, "FileSavedSuccess"), apkPath)).setIconId(
                            R.drawable.icon_question).setPositiveButton(Setting.GetText(context, "Confirm"), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {
                                        Setting.openFile(context, apkPath);
                                    } catch (Exception e) {
                                    }
                                }
                            }).setNegativeButton(Setting.GetText(context, "Cancel"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();
                } catch (Exception e) {
                }
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Keycode_back = 4 
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) { //表示按返回键 时的操作 
            wv.goBack(); //后退 
            return true;    //已处理 
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public void setOnGetUrlListener(OperateEventListener mic) {
        this.mic = mic;
    }

    public void GotoUrl(String url) {
        // An empty string loads nothing; url must not be null, since equals is called on it.
        if (!url.equals("")) {
            VisitUrl(url);
        }
    }

    public void GoBack() {
        if (wv.canGoBack()) {
            wv.goBack();
        }
    }


    public void GoForward() {
        if (wv.canGoForward()) //是否可以前进
        {
            wv.goForward();//前进
        }
    }

    public void VisitUrl(String url) {
        try {
            // Only http and https URLs pass URLUtil.isNetworkUrl; anything else shows the
            // UrlIsWrong message.
            if (URLUtil.isNetworkUrl(url)) {
                String postData = "";
                if (url.contains("?")) {  //提交post
                    postData = url.substring(url.indexOf("?") + 1);
                    url = url.substring(0, url.indexOf("?"));
                }

                wv.postUrl(url, postData.getBytes());
            } else
                Setting.ShowMessage(context, Setting.GetText(context, "UrlIsWrong"));
        } catch (Exception e) {
        }
    }


    public void Refresh() {
            wv.reload();
    }

    /**
     * Ignores msg.what and always loads the 404 page bundled in the app's assets.
     */
    private Handler handler404=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            wv.loadUrl("file:///android_asset/404.html");
        }
    };
}
