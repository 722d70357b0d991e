/*
 * Wraps a WebView and a thin horizontal progress bar in an absolute layout, turns on JavaScript,
 * DOM storage and file access, turns off caching, and loads a starting address. Page events leave
 * through three hooks. The LoadListener hears page finishes and the first load after a reset. The
 * URL listener gets each finished URL, and the title listener gets page titles that contain
 * "cmd:". Network addresses are posted with their query string as the body, a Handler acts as a
 * fallback timer that reports a finish, and downloads go to Execute.Download.
 */
package com.garnetor.control;
import com.jallaren.control.EventPool;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.http.SslError;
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

import com.jallaren.R;
import com.garnetor.mobiletool.Execute;
import com.jallaren.Setting;

import org.apache.http.util.EncodingUtils;

public class WebControlE extends AbsoluteLayout {
	private Context context;
	public MyWebViewE wv = null;
	public WebSettings ws = null;
	public ProgressBar progressBar;
	/**
	 * Receives page titles that contain "cmd:". Both setOnGetTitleListener and setOnGetUrlListener
	 * write this same field, so whichever is called last wins.
	 */
	private EventPool.OperateEventListener mic;
	/**
	 * Receives the URL of each page that finishes loading, delivered from onPageFinished.
	 */
	private EventPool.OperateEventListener micUrl;
	LoadListener loadListener;
	/**
	 * When true, downloads pass "theme|theme" to Execute.Download instead of an empty string.
	 */
	public boolean isOpenFileNoTips = false;
	protected static final int REMOVE_MASK = 1;
	/**
	 * Runs on the thread that created the control. A REMOVE_MASK message reports a finish with
	 * null view and URL to the LoadListener, and any other message code loads the bundled 404.html
	 * asset.
	 */
	private Handler handler404 = new android.os.Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REMOVE_MASK: {
				if (loadListener != null) {
					loadListener.onPageFinished(null, null);
				}
			}
				break;
			default: {
				wv.loadUrl("file:///android_asset/404.html");
			}
				break;
			}
		}
	};
	/**
	 * True until the first network load after construction or resetWebView. Only that load calls
	 * onLoadNewFromEmptyPageBegin and arms the 100-second fallback.
	 */
	boolean mFirstLoad = true;
	/**
	 * Implementations must accept null arguments in onPageFinished, because the fallback timer,
	 * load errors and resetWebView all call it that way.
	 */
	public interface LoadListener {
		void onLoadNewFromEmptyPageBegin();

		void onPageFinished(WebView view, String url);
	}

	/**
	 * The clients are installed before the progress bar exists, yet their callbacks dereference
	 * it. That works only because nothing loads until GotoUrl at the very end, so GotoUrl must
	 * stay after the bar is created.
	 */
	public WebControlE(final Context context, LayoutParams aLayoutParams,
			String url) {
		super(context);
		this.context = context;
		this.setLayoutParams(aLayoutParams);
		wv = new MyWebViewE(context);
		ws = wv.getSettings();
		ws.setAllowFileAccess(true);
		try {
			ws.setJavaScriptEnabled(true);
		} catch (Exception ex) {
		}

		ws.setBuiltInZoomControls(false);
		ws.setBlockNetworkImage(false);
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
		ws.setDomStorageEnabled(true);

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView aview,
					String aurl) {
				// Returning false lets the WebView follow the link itself. The bar shown here is
				// hidden again in onPageFinished or when progress reaches 100.
				progressBar.setVisibility(View.VISIBLE);
				return false; // 返回false
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadListener != null) {
					loadListener.onPageFinished(view, url);
				}
				ws.setBlockNetworkImage(false);
				progressBar.setVisibility(View.INVISIBLE);
				// A fresh EventPool manager is built for each finished page just to hand the URL
				// to micUrl.
				EventPool ep = new EventPool();
				EventPool.OperateManager opm = ep.new OperateManager();
				opm.addOperateListener(micUrl);
				opm.fireOperate(url);
				super.onPageFinished(view, url);
			}

			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling refuses the page on any certificate error, so such a page does not
				// load.
				handler.cancel();
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// -2 matches WebViewClient.ERROR_HOST_LOOKUP. Both branches stop loading, blank
				// the view and send REMOVE_MASK, so the LoadListener hears a finish with null
				// arguments either way.
				if ((-2) == errorCode) {

					view.stopLoading();
					view.clearView();
					Message msg = handler404.obtainMessage();
					msg.what = REMOVE_MASK;
					handler404.sendMessage(msg);
				} else {
					// 网页加载失败时的动作
					view.stopLoading(); // 停止加载
					view.clearView(); // 清空已加载的内容

					handler404.sendEmptyMessage(REMOVE_MASK);
				}
			}

		}); // js 对话框
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, final String url,
					final String message, final JsResult result) {
				try {

					// Returning true below marks the alert as handled here. The script waits until
					// result.confirm() runs from the Yes button.
					new CommonDialog(context)
							.setTitle(context.getString(R.string.IeConfirmDlg))
							.setTag(result).setMessage(message)
							.setIconId(R.drawable.icon_question)
							.setPositiveButton(
									context.getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}

									}).show();

				} catch (Exception e) {

				}
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				try {
					// Yes confirms and No cancels, so the page's confirm() call returns true or
					// false to match.
					new CommonDialog(context)
							.setTitle(
									context.getString(R.string.IeSelectDlg))
							.setTag(result).setMessage(message)
							.setIconId(R.drawable.icon_question)
							.setPositiveButton(
									context.getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									})
							.setNegativeButton(
									context.getString(R.string.no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.cancel();
										}
									}).show();
				} catch (Exception e) {

				}
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// At 100 percent the bar is hidden even if onPageFinished has not run yet.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A null title becomes empty so indexOf cannot throw. Any title containing "cmd:"
				// anywhere, for example "page cmd:open", is passed whole to mic.
				if (title == null)
					title = "";
				if (title != null && title.indexOf("cmd:") != -1) {
					EventPool ep = new EventPool();
					EventPool.OperateManager opm = ep.new OperateManager();
					opm.addOperateListener(mic);
					opm.fireOperate(title);
				}
				super.onReceivedTitle(view, title);

			}

		});

		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Every download the page starts is routed to SaveWebFile instead of being handled
				// by the WebView.
				SaveWebFile(url);
			}
		});
		wv.requestFocus();
		// 把 MyWebView 加到本布局上
		this.addView(wv, new LayoutParams(aLayoutParams.width,
				aLayoutParams.height, 0, 0));
		// The bar is added after the WebView so it draws on top, in a strip Setting.int10 high
		// along the bottom edge. For a height of 800, its top sits at y = 800 - int10.
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
		progressBar.setPadding(-5, 0, -5, 0);
		progressBar.setSecondaryProgress(0);
		this.addView(progressBar, new LayoutParams(aLayoutParams.width,
				Setting.int10, 0,
				aLayoutParams.height - Setting.int10));
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.bringToFront();
		GotoUrl(url);
	}

	/**
	 * Reapplies the constructor's geometry after a size change: the WebView fills the area and the
	 * bar keeps the bottom strip.
	 */
	public void AdjustPosition(LayoutParams aLayoutParams) {
		this.setLayoutParams(aLayoutParams);
		wv.setLayoutParams(new LayoutParams(aLayoutParams.width,
				aLayoutParams.height, 0, 0));
		progressBar.setLayoutParams(new LayoutParams(aLayoutParams.width,
				Setting.int10, 0,
				aLayoutParams.height - Setting.int10));
	}

	public void setOnGetTitleListener(EventPool.OperateEventListener amic) {
		mic = amic;
	}

	public void setOnUrlChangedListener(EventPool.OperateEventListener amic) {
		micUrl = amic;
	}

	public LoadListener getLoadListener() {
		return loadListener;
	}

	public void setLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * Matches the three-argument constructor step for step except that it sets isOpenFileNoTips
	 * first, so a change to one must be mirrored in the other.
	 */
	public WebControlE(final Context context, LayoutParams aLayoutParams,
			String url, boolean isOpenFileNoTips) {
		super(context);
		this.context = context;
		this.isOpenFileNoTips = isOpenFileNoTips;
		this.setLayoutParams(aLayoutParams);
		wv = new MyWebViewE(context);
		ws = wv.getSettings();
		ws.setAllowFileAccess(true);
		try {
			ws.setJavaScriptEnabled(true);
		} catch (Exception ex) {
		}
		ws.setBuiltInZoomControls(false);
		ws.setBlockNetworkImage(false);
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
		ws.setDomStorageEnabled(true);
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView aview,
					String aurl) {
				progressBar.setVisibility(View.VISIBLE);
				return false; // 返回false
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadListener != null) {
					loadListener.onPageFinished(view, url);
				}
				ws.setBlockNetworkImage(false);
				progressBar.setVisibility(View.INVISIBLE);
				EventPool ep = new EventPool();
				EventPool.OperateManager opm = ep.new OperateManager();
				opm.addOperateListener(micUrl);
				opm.fireOperate(url);
				super.onPageFinished(view, url);

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if ((-2) == errorCode) {

					view.stopLoading();
					view.clearView();
					Message msg = handler404.obtainMessage();
					msg.what = REMOVE_MASK;
					handler404.sendMessage(msg);
				} else {
					// 网页加载失败时的动作
					view.stopLoading(); // 停止加载
					view.clearView(); // 清空已加载的内容
					handler404.sendEmptyMessage(REMOVE_MASK);
				}
			}

		});
		// js 对话框
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, final String url,
					final String message, final JsResult result) {
				try {

					new CommonDialog(context)
							.setTitle(context.getString(R.string.IeConfirmDlg))
							.setTag(result).setMessage(message)
							.setIconId(R.drawable.icon_question)
							.setPositiveButton(
									context.getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}

									}).show();

				} catch (Exception e) {

				}
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				try {
					new CommonDialog(context)
							.setTitle(
									context.getString(R.string.IeSelectDlg))
							.setTag(result).setMessage(message)
							.setIconId(R.drawable.icon_question)
							.setPositiveButton(
									context.getString(R.string.yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.confirm();
										}
									})
							.setNegativeButton(
									context.getString(R.string.no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											result.cancel();
										}
									}).show();
				} catch (Exception e) {

				}
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (title == null)
					title = "";
				if (title != null && title.indexOf("cmd:") != -1) {
					EventPool ep = new EventPool();
					EventPool.OperateManager opm = ep.new OperateManager();
					opm.addOperateListener(mic);
					opm.fireOperate(title);
				}
				super.onReceivedTitle(view, title);
			}

		});
		wv.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				SaveWebFile(url);
			}
		});
		wv.requestFocus();
		// 把 MyWebView 加到本布局上
		this.addView(wv, new LayoutParams(aLayoutParams.width,
				aLayoutParams.height, 0, 0));
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
		progressBar.setPadding(-5, 0, -5, 0);
		progressBar.setSecondaryProgress(0);
		this.addView(progressBar, new LayoutParams(aLayoutParams.width,
				Setting.int10, 0,
				aLayoutParams.height - Setting.int10));
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.bringToFront();
		GotoUrl(url);
	}

	private void SaveWebFile(String aurl) {
		if (isOpenFileNoTips)
			Execute.Download(aurl, "theme|theme", context);
		else
			Execute.Download(aurl, "", context);

	}

	/**
	 * The back key walks the page history while there is one; otherwise the event goes to normal
	 * layout handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (wv.canGoBack())) {
			wv.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Writes the same field as setOnGetTitleListener, so this listener receives titles containing
	 * "cmd:", not URLs.
	 */
	public void setOnGetUrlListener(EventPool.OperateEventListener amic) {
		mic = amic;
	}

	/**
	 * An empty string is ignored. url must not be null, because equals is called on it.
	 */
	public void GotoUrl(String url) {
		if (url.equals(""))
			return;
		VisitUrl(url);
	}

	public void GoBack() {
		if (wv.canGoBack()) {
			wv.goBack();
		}
	}

	public void GoForward() {
		if (wv.canGoForward()) {
			wv.goForward();
		}
	}

	public void VisitUrl(String url) {
		try {
			if (URLUtil.isNetworkUrl(url)) {
				String th = "";
				if (url.contains("?")) {
					th = url.substring(url.indexOf("?") + 1);
					url = url.substring(0, url.indexOf("?"));
				}
				wv.postUrl(url, EncodingUtils.getBytes(th,
						"base64"));
				// On the first load since a reset, the listener is told a load began. A
				// REMOVE_MASK replacing any pending one is then scheduled for 100000 ms later, so
				// onPageFinished(null, null) arrives after 100 seconds however the page fares.
				if (loadListener != null && mFirstLoad) {
					loadListener.onLoadNewFromEmptyPageBegin();
					handler404.removeMessages(REMOVE_MASK);
					handler404.sendEmptyMessageDelayed(REMOVE_MASK, 100000L);
					mFirstLoad = false;
				}
			} else {
				Setting.ShowMessage(context,
						context.getString(R.string.UrlIsWrong));
			}
		} catch (Exception e) {
		}
	}

	public void Refresh() {
		wv.reload();
	}

	/**
	 * Re-arms the first-load path, drops any pending fallback message and reports a finish with
	 * null arguments at once.
	 */
	public void resetWebView() {
		mFirstLoad = true;
		
		handler404.removeMessages(REMOVE_MASK);
		if (loadListener != null) {
			loadListener.onPageFinished(null, null);
		}
	}

}
