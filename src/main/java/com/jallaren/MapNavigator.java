/*
 * Hosts a WebView map browser inside a window panel, with a toolbar of back, forward, menu and
 * stop controls, an address box, a title strip and a progress bar. The constructor places every
 * control at absolute coordinates taken from the bounds of the control placed before it, and
 * applyLayoutParams repeats that same chain when the window is resized. Map pages are built as
 * URLs from the stored coordinates, a typed place or a route, in the format of the chosen engine,
 * and every load goes through navigateTo. Nested static listeners keep a reference back to the
 * panel and work on its package-visible fields. The WebView clients record the URL, flags, title,
 * icon and progress; dialog listeners read their EditText when confirmed; directory pickers and
 * download views are added as tagged children and removed through removeViewByTag when they
 * report.
 */
package com.jallaren;
import com.jallaren.Setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.R;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.EventPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MapNavigator extends com.velneno.control.WindowPanel {
	WebView webView = null;
	WebSettings webSettings = null;
	com.miraria.control.InputBox loadingTip = null;
	Handler handler = null;
	/**
	 * Set only by navigateTo, and only while it is still empty, so it holds the first network URL
	 * this panel loaded.
	 */
	private String currentUrl = "";
	Bitmap pageIcon = null;

	/**
	 * True from onPageStarted until onPageFinished of the page being loaded.
	 */
	boolean loadFlag = false;

	/**
	 * Set by onReceivedError and cleared again when the next page starts.
	 */
	boolean errorFlag = false;

	Context context;
	private com.miraria.control.StateImageButton backButton;
	private com.miraria.control.StateImageButton forwardButton;
	private MyImageView menuButton;
	MyImageView startMenuIcon;
	private MyImageView dropIcon;
	private com.miraria.control.StateImageButton stopButton;
	private MyImageView midIcon;
	private com.velneno.control.ToolbarView toolbar;
	private MyImageView addressBg;
	TextView titleView;

	ProgressBar progressBar;

	/**
	 * Any value other than "GoogleMap" takes the Baidu URL formats in loadMapPage, showPlace and
	 * showRoute.
	 */
	private String mapEngine = "";

	/**
	 * Nothing in this class assigns the coordinates, so loadMapPage uses whatever was set from
	 * outside, or 0,0.
	 */
	double latitude = 0;
	double longitude = 0;
	/**
	 * Used as the marker content of the Baidu page, pre-filled into the shortcut and favourite
	 * dialogs, and used as the origin of driving routes; showPlace overwrites it.
	 */
	String address = "";
	/**
	 * URL of the page that most recently started loading; setVisibility compares it with
	 * about:blank.
	 */
	String lastUrl = "";

	String pageTitle = "";
	private com.miraria.mobiletool.DownloadManager downloadManager;

	public MapNavigator(Context context,
			AbsoluteLayout.LayoutParams vOLayoutParams) {
		super(context);

		this.context = context;

		setLayoutParams(vOLayoutParams);

		// bounds must be set before any child is placed, because the stop button, the drop icon,
		// the toolbar and the progress bar are sized from its width and height.
		bounds = Setting.toBounds(vOLayoutParams);

		// When no engine is saved yet, English builds default to GoogleMap and all others to
		// BaiduMap.
		this.mapEngine = Setting.getConfig(context, "MapEngine",
				Setting.isEnglish ? "GoogleMap" : "BaiduMap");

		Setting.selectOption("GoogleMap,BaiduMap", this.mapEngine);

		backButton = new com.miraria.control.StateImageButton(context, R.drawable.ieback,
				R.drawable.ieback_over, new AbsoluteLayout.LayoutParams(
						Setting.dip(31),
						Setting.dip(34), 0, 0));

		backButton.setOnClickListener(new BackButtonClickListener(this, context));

		addView(backButton);

		// The forward button is placed at the back button's right edge. Each following control
		// likewise reads the bounds of the one placed before it, so this creation order must be
		// kept.
		com.jallaren.Setting.ViewBounds backButtonF = Setting.getBounds(backButton);

		forwardButton = new com.miraria.control.StateImageButton(context, R.drawable.iepre,
				R.drawable.iepre_over, new AbsoluteLayout.LayoutParams(
						Setting.dip(28),
						backButtonF.height, backButtonF.right,
						backButtonF.top));

		forwardButton.setOnClickListener(new ForwardButtonClickListener(this, context));

		addView(forwardButton);

		com.jallaren.Setting.ViewBounds forwardButtonF = Setting
				.getBounds(forwardButton);

		menuButton = Setting.addImageView(context, this,
				R.drawable.menu, forwardButtonF.right, forwardButtonF.top,
				Setting.dip(46), forwardButtonF.height);

		com.jallaren.Setting.ViewBounds menuButtonF = Setting
				.getBounds(menuButton);

		int w = Setting.smallIconSize;

		// The icon is right-aligned inside the menu button and centred vertically: with a menu
		// height of 68 px and an icon size of 32 px, its top is (68 - 32) / 2 = 18.
		startMenuIcon = Setting.addImageView(context, this,
				R.drawable.startmenu_findpass, menuButtonF.right - w,
				(menuButtonF.height - w) / 2, w, w);

		// An 8 dp strip pinned to the right edge of the panel.
		dropIcon = Setting.addImageView(context, this,
				R.drawable.explorer_bg_right, bounds.width
						- Setting.dip(8), forwardButtonF.top,
				Setting.dip(8), forwardButtonF.height);

		// Placed so that its right edge meets the panel's right edge.
		stopButton = new com.miraria.control.StateImageButton(context, R.drawable.iestop,
				R.drawable.iestop, new AbsoluteLayout.LayoutParams(
						Setting.dip(31),
						forwardButtonF.height, bounds.width
								- Setting.dip(31),
						forwardButtonF.top));
		addView(stopButton);

		stopButton.setOnClickListener(new StopButtonClickListener(this));

		com.jallaren.Setting.ViewBounds stopButtonF = Setting
				.getBounds(stopButton);

		// Fills the gap between the menu button's right edge and the stop button's left edge.
		midIcon = Setting.addImageView(context, this,
				R.drawable.iemid, menuButtonF.right, forwardButtonF.top,
				stopButtonF.left - menuButtonF.right,
				forwardButtonF.height);

		com.jallaren.Setting.ViewBounds midIconF = Setting
				.getBounds(midIcon);

		// The address box sits over the middle strip and stops textBoxMargin short of the stop
		// button. onPageStarted writes each loading URL into it, and LoadingTipKeyListener acts on
		// Enter.
		loadingTip = Setting.addInputBox(
				context,
				this,
				"",
				"",
				context.getString(R.string.DataLoadingTips),
				midIconF.left,
				backButtonF.top,
				stopButtonF.left - midIconF.left - Setting.textBoxMargin,
				backButtonF.height);

		loadingTip.getTextView().setTextColor(android.graphics.Color.BLACK);
		loadingTip.getTextView().setTextSize(Setting.fontSize(14));
		loadingTip.getTextView().setGravity(Gravity.CENTER_VERTICAL);
		loadingTip.getTextView().setPadding(5, 0, 0, 0);
		loadingTip.getTextView().setSingleLine();
		loadingTip.getTextView().setBackgroundDrawable(null);

		// Placed directly below the menu button row, across the full width.
		toolbar = new com.velneno.control.ToolbarView(
				context,
				new AbsoluteLayout.LayoutParams(bounds.width,
						Setting.toolbarHeight, 0, menuButtonF.bottom));
		addView(toolbar);

		// 地址栏

		addressBg = Setting.addImageView(context, this,
				R.drawable.explorer_bg, 0, Setting.getBounds(toolbar).bottom,
				bounds.width,
				Setting.dip(20));

		com.jallaren.Setting.ViewBounds addressBgF = Setting
				.getBounds(addressBg);

		titleView = Setting.addTextView(
				context,
				this,
				"",
				addressBgF.left + 5,
				addressBgF.top,
				addressBgF.width,
				addressBgF.height);

		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		titleView.setTextSize(Setting.fontSize(12));
		titleView.setSingleLine();

		// Hidden until onReceivedTitle delivers the first page title.
		titleView.setVisibility(View.INVISIBLE);

		progressBar = new ProgressBar(context, null,
						android.R.attr.progressBarStyleHorizontal);

		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
		progressBar.setPadding(-5, 0, -5, 0);
		progressBar.setSecondaryProgress(0);

		// Pinned to the bottom of the panel: its top is bounds.height minus progressBarHeight.
		addView(progressBar, new AbsoluteLayout.LayoutParams(bounds.width,
				Setting.progressBarHeight, 0, bounds.height
						- Setting.progressBarHeight));
		progressBar.setVisibility(View.INVISIBLE);

		// These controls were added before the toolbar and address strip, so they are raised here.
		// The address box comes last and ends up on top.
		stopButton.bringToFront();
		startMenuIcon.bringToFront();

		loadingTip.bringToFront();

		// 添加浏览器
		webView = new WebView(context);
		webSettings = webView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);

		webSettings.setAllowFileAccess(true);

		// Any exception while enabling JavaScript is ignored, and pages then load without it.
		try {
			webSettings.setJavaScriptEnabled(true);
		} catch (Exception e) {
		}

		webSettings.setBuiltInZoomControls(true);
		// Network images stay blocked until the first onPageFinished, which unblocks them so text
		// appears first. Nothing blocks them again, so later pages load images straight away.
		webSettings.setBlockNetworkImage(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposes InJavaScriptLocalObj to page scripts under the name local_obj.
			webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		}

		webView.setWebViewClient(new MapWebViewClient(this, context));

		webView.setWebChromeClient(new MapWebChromeClient(this, context));

		webView.setLongClickable(true);
		webView.setClickable(false);

		webView.setOnLongClickListener(new WebViewLongClickListener(this, context));

		webView.setOnClickListener(new WebViewClickListener(this, context));

		webView.requestFocus();

		// The WebView fills the space from the bottom of the address strip to the bottom of the
		// panel. The progress bar is then raised above it so it overlays the page's bottom edge.
		addView(webView, new AbsoluteLayout.LayoutParams(vOLayoutParams.width,
				vOLayoutParams.height - addressBgF.bottom,
				0, addressBgF.bottom));

		progressBar.bringToFront();

		this.setOnKeyListener(new NavigatorKeyListener(this));

		webView.setDownloadListener(new MapDownloadListener(this));

		loadingTip.setOnKeyListener(new LoadingTipKeyListener(this));

		// File downloads that the page offers are passed to this manager, and its callback sends
		// each URL on to downloadFile.
		downloadManager = new com.miraria.mobiletool.DownloadManager();

		downloadManager.init(context, true);

		downloadManager
				.setCallback(new DownloadManagerCallback(this,
						new com.miraria.control.ListenerHost(), context));
	}

	/**
	 * Repeats the constructor's placement chain in the same order, because each step reads the
	 * bounds that the previous step has just set. Any open directory pickers are also stretched to
	 * the new panel size.
	 */
	@Override
	public void applyLayoutParams(AbsoluteLayout.LayoutParams vOLayoutParams) {
		this.setLayoutParams(vOLayoutParams);

		bounds = Setting.toBounds(vOLayoutParams);

		backButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.dip(31),
				Setting.dip(34), 0, 0));

		com.jallaren.Setting.ViewBounds backButtonF = Setting
				.getBounds(backButton);

		forwardButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.dip(28),
				backButtonF.height, backButtonF.right, backButtonF.top));

		com.jallaren.Setting.ViewBounds forwardButtonF = Setting
				.getBounds(forwardButton);

		menuButton.setLayoutParams(Setting
				.createLayoutParams(forwardButtonF.right, forwardButtonF.top,
						Setting.dip(46), forwardButtonF.height));

		com.jallaren.Setting.ViewBounds menuButtonF = Setting
				.getBounds(menuButton);

		int w = Setting.smallIconSize;

		startMenuIcon.setLayoutParams(Setting.createLayoutParams(
				menuButtonF.right - w, (menuButtonF.height - w) / 2, w, w));

		dropIcon.setLayoutParams(Setting.createLayoutParams(bounds.width
				- Setting.dip(8), forwardButtonF.top,
				Setting.dip(8), forwardButtonF.height));

		stopButton.setLayoutParams(new AbsoluteLayout.LayoutParams(
				Setting.dip(31),
				forwardButtonF.height,
				bounds.width - Setting.dip(31),
				forwardButtonF.top));

		com.jallaren.Setting.ViewBounds stopButtonF = Setting
				.getBounds(stopButton);

		midIcon.setLayoutParams(Setting.createLayoutParams(menuButtonF.right,
				forwardButtonF.top, stopButtonF.left - menuButtonF.right,
				forwardButtonF.height));

		com.jallaren.Setting.ViewBounds midIconF = Setting
				.getBounds(midIcon);

		loadingTip.setLayoutParams(Setting.createLayoutParams(
				midIconF.left, backButtonF.top,
				stopButtonF.left - midIconF.left - Setting.textBoxMargin,
				backButtonF.height));

		toolbar.relayout(new AbsoluteLayout.LayoutParams(bounds.width,
				Setting.toolbarHeight, 0, menuButtonF.bottom));

		com.jallaren.Setting.ViewBounds toolbarF = Setting
				.getBounds(toolbar);

		addressBg.setLayoutParams(Setting.createLayoutParams(0,
				toolbarF.bottom, bounds.width,
				Setting.dip(20)));

		com.jallaren.Setting.ViewBounds addressBgF = Setting
				.getBounds(addressBg);

		titleView.setLayoutParams(Setting.createLayoutParams(addressBgF.left + 5,
				addressBgF.top, addressBgF.width, addressBgF.height));

		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				bounds.width,
				Setting.progressBarHeight,
				0,
				bounds.height - Setting.progressBarHeight));

		// 添加浏览器

		webView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				vOLayoutParams.width, vOLayoutParams.height - addressBgF.bottom, 0,
				addressBgF.bottom));

		progressBar.bringToFront();
		stopButton.bringToFront();
		startMenuIcon.bringToFront();
		loadingTip.bringToFront();

		// Pickers are recognised by a tag that starts with "SelectDir". They are created at screen
		// width, and here they are resized to the panel bounds and raised above the other
		// controls.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null
					&& getChildAt(i).getTag().toString()
							.startsWith("SelectDir")) {
				((com.velneno.control.DirSelector) getChildAt(i))
						.resize(new AbsoluteLayout.LayoutParams(bounds.width, bounds.height, 0, 0));
				((com.velneno.control.DirSelector) getChildAt(i))
						.bringToFront();
			}
		}
	}

	/**
	 * Builds the map URL from the double fields by string concatenation. For example, lat 31.2 and
	 * lng 121.5 on GoogleMap give "...ll=31.2,121.5&spn=0.1,0.1&t=t&hl=en", and coordinates left
	 * at zero appear as "0.0,0.0".
	 */
	public void loadMapPage() {
		if (mapEngine.equals("GoogleMap")) {
			// Google地图
			String url = "http://maps.google.com/maps?ll=" + latitude + ","
					+ longitude + "&spn=0.1,0.1&t=t"
					+ "&hl="
					+ (Setting.isEnglish ? "en" : "zn");
			navigateTo(url);
		} else {
			// 百度地图
			String url = "http://api.map.baidu.com/marker?location="
					+ latitude
					+ ","
					+ longitude
					+ "&title="
					+ context.getString(R.string.MyLocation)
					+ "&content="
					+ address
					+ "&output=html";
			navigateTo(url);
		}
	}

	/**
	 * 打开浏览器输入的URL
	 */
	public void showAddressDialog() {

		// Each dialog gets a fresh empty box, and its confirm listener keeps a reference so it can
		// read the text when clicked.
		final EditText input = new EditText(context);

		input.setText("");

		com.garnetor.control.CommonDialog builder = new com.garnetor.control.CommonDialog(
				context)
				.setIconRes(R.drawable.icon_alert)
				.setTitleText(context.getString(R.string.InputTips))
				.setMessageText(context.getString(R.string.InputAddress))
				.setPositive(context.getString(R.string.confirm),
						new AddressConfirmListener(this, input))
				.setNegative(context.getString(R.string.cancel),
						new AddressCancelListener(this));
		builder.setCustomView(input);
		builder.setCanCancel(false);
		builder.show();

	}

	/**
	 * 公交换乘
	 */
	public void showBusDialog() {
		final EditText input = new EditText(context);

		input.setText("");

		com.garnetor.control.CommonDialog builder = new com.garnetor.control.CommonDialog(
				context)
				.setIconRes(R.drawable.icon_alert)
				.setTitleText(context.getString(R.string.InputTips))
				.setMessageText(context.getString(R.string.ex_map_bus))
				.setPositive(context.getString(R.string.confirm),
						new BusConfirmListener(this, input))
				.setNegative(context.getString(R.string.cancel),
						new BusCancelListener(this));
		builder.setCustomView(input);
		builder.setCanCancel(false);
		builder.show();
	}

	/**
	 * 导航到
	 */
	public void showDestinationDialog() {
		final EditText input = new EditText(context);

		input.setText("");

		com.garnetor.control.CommonDialog builder = new com.garnetor.control.CommonDialog(
				context)
				.setIconRes(R.drawable.icon_alert)
				.setTitleText(context.getString(R.string.InputTips))
				.setMessageText(context.getString(R.string.InputDesAddress))
				.setPositive(context.getString(R.string.confirm),
						new DestinationConfirmListener(this, input))
				.setNegative(context.getString(R.string.cancel),
						new DestinationCancelListener(this));
		builder.setCustomView(input);
		builder.setCanCancel(false);
		builder.show();
	}

	/**
	 * Saves to the download folder under the URL's file name, with six random characters in front
	 * so that repeated downloads of one URL are unlikely to overwrite each other. A full-panel
	 * progress view tagged "DownloadProcessBar" tracks the transfer, and FileDownloadListener
	 * removes it, then opens the file when sync is set or otherwise shows its path.
	 */
	final void downloadFile(String url, boolean sync) {

		String folder = Setting.downloadRoot + Setting.getDownloadFolderName() + "/";

		// If mkdirs fails the folder still does not exist, the check below fails, and the download
		// is dropped without a message.
		if (!new File(folder).exists()) {
			new File(folder).mkdirs();
		}

		if (new File(folder).exists()) {
			String filename = folder + Setting.randomString(6)
					+ Setting.getUrlFileName(url);

			com.miraria.control.DownloadProgressView progressBar = new com.miraria.control.DownloadProgressView(
					context,
					url,
					filename,
					new AbsoluteLayout.LayoutParams(bounds.width, bounds.height, 0, 0));

			progressBar.setTag("DownloadProcessBar");

			progressBar
					.setOnDownloadListener(new FileDownloadListener(this,
							new com.miraria.control.ListenerHost(), filename, sync));
			addView(progressBar);

			progressBar.bringToFront();
		}
	}

	/**
	 * Offers a save location for a long-pressed image, with a default file name derived from its
	 * URL. The "SelectDir" tag lets applyLayoutParams resize the picker and lets
	 * SaveFileDirListener remove it.
	 */
	private void showSaveDirDialog(String url) {

		com.velneno.control.DirSelector selectDir = new com.velneno.control.DirSelector(
				context,
				"SetPhotoDir",
				context.getString(R.string.SaveWebFileTips),
				Setting.getDefaultFileName(url),
				com.velneno.control.DirSelector.SelectMode.DirFile,
				new AbsoluteLayout.LayoutParams(
						Setting.screenWidth,
						bounds.height,
						0, 0));
		selectDir.bringToFront();
		selectDir.setTag("SelectDir");

		selectDir
				.setOnSelectListener(new SaveFileDirListener(this,
						new com.miraria.control.ListenerHost(), url));
		addView(selectDir);
		selectDir.bringToFront();
	}

	/**
	 * 创建IE快捷方式
	 */
	public void showShortcutDialog() {
		final EditText input = new EditText(context);

		input.setText(address);

		com.garnetor.control.CommonDialog builder = new com.garnetor.control.CommonDialog(
				context)
				.setIconRes(R.drawable.icon_alert)
				.setTitleText(context.getString(R.string.InputTips))
				.setMessageText(context.getString(R.string.CreateIEShortcutTips))
				.setPositive(context.getString(R.string.confirm),
						new ShortcutConfirmListener(this, input))
				.setNegative(context.getString(R.string.cancel),
						new ShortcutCancelListener(this));
		builder.setCustomView(input);
		builder.setCanCancel(false);

		builder.show();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Exceptions thrown by the superclass during detach are swallowed.
		try {
			super.onDetachedFromWindow();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Loading about:blank when the panel is hidden makes onPageStarted record about:blank in
		// lastUrl, and the VISIBLE branch relies on that. GONE takes neither branch.
		if (visibility == View.INVISIBLE) {
			if (!lastUrl.equals("about:blank")) {
				webView.loadUrl("about:blank");
			}
		} else if (visibility == View.VISIBLE) {
			// Showing again goes back to the previous page only when lastUrl is about:blank and
			// the WebView has history to go back to. Other visibility values leave the page alone.
			if (lastUrl.equals("about:blank") && webView.canGoBack()) {
				webView.goBack();
			}
		}
	}

	/**
	 * 浏览器打开URL
	 */
	private void navigateTo(String url) {

		try {
			if (URLUtil.isNetworkUrl(url)) {
				if (currentUrl.equals("")) {
					currentUrl = url;
				}
				webView.loadUrl(url);
			} else {
				Setting.showToast(context,
						context.getString(R.string.UrlIsWrong));
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void clearPage() {

		// Guards against being called before webView exists.
		if (webView != null) {
			webView.loadUrl("about:blank");
		}
	}

	/**
	 * 保存屏幕
	 */
	public void saveScreenshot() {
		// Asks where to save a capture of the page, offering "WebShot" plus six random characters
		// and ".jpg" as the name. ScreenshotDirListener writes the file once a path is chosen.
		com.velneno.control.DirSelector
				selectDir = new com.velneno.control.DirSelector(
						context,
						"SetPhotoDir",
						context.getString(R.string.SaveWebFileTips),
						"WebShot"
								+ Setting.randomString(6) + ".jpg",
						com.velneno.control.DirSelector.SelectMode.DirFile,
						new AbsoluteLayout.LayoutParams(
								Setting.screenWidth,
								bounds.height,
								0, 0));
		selectDir.bringToFront();
		selectDir.setTag("SelectDir");

		selectDir
				.setOnSelectListener(new ScreenshotDirListener(this,
						new com.miraria.control.ListenerHost()));
		addView(selectDir);
		selectDir.bringToFront();
	}

	@Override
	public void removeViewByTag(String tag) {

		// Compares the string form of each child's tag with the given tag and removes every match;
		// a failure to remove is ignored.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getTag() != null
					&& getChildAt(i).getTag().toString().equals(tag)) {
				try {
					removeViewAt(i);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 网页回退
	 */
	@Override
	public void goBackOrExit() {
		// With no page history left, a back press closes the whole window instead.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			closeWindow();
		}
	}

	/**
	 * 网页回退
	 */
	public void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	/**
	 * 网页前进
	 */
	public void goForward() {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	/**
	 * 添加到收藏夹
	 */
	public void showFavoriteDialog() {
		final EditText input = new EditText(context);

		input.setText(address);

		com.garnetor.control.CommonDialog builder = new com.garnetor.control.CommonDialog(
				context)
				.setIconRes(R.drawable.icon_alert)
				.setTitleText(context.getString(R.string.InputTips))
				.setMessageText(context.getString(R.string.InputFavoTitleTips))
				.setPositive(context.getString(R.string.confirm),
						new FavoriteConfirmListener(this, input))
				.setNegative(context.getString(R.string.cancel),
						new FavoriteCancelListener(this));
		builder.setCustomView(input);
		builder.setCanCancel(false);
		builder.show();
	}

	/**
	 * 打开网址
	 */
	public void openUrl(String url) {
		navigateTo(url);
	}

	/**
	 * 设置地图引擎
	 */
	public void setMapEngine(String engine) {
		// The engine name is saved under "MapEngine", and the map reloads at once with the stored
		// coordinates.
		mapEngine = engine;

		Setting.selectOption("GoogleMap,BaiduMap",
				mapEngine);

		Setting.setConfig(context, "MapEngine", mapEngine);

		loadMapPage();

	}

	public void reloadPage() {
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * Shows the map page for a place the user typed, with the chosen engine.
	 */
	void showPlace(String place) {
		// The place is stored before loading so that a later driving route starts from it.
		// Uri.encode escapes the text, so "West Lake" becomes "West%20Lake".
		address = place;
		if (mapEngine.equals("GoogleMap")) {
			navigateTo("http://maps.google.com/maps?q=" + Uri.encode(place)
					+ "&hl=" + (Setting.isEnglish ? "en" : "zn"));
		} else {
			navigateTo("http://api.map.baidu.com/geocoder?address=" + Uri.encode(place)
					+ "&output=html");
		}
	}

	/**
	 * Shows the route between two places; mode is "transit" or "driving".
	 */
	void showRoute(String origin, String destination, String mode) {
		// The Google URL maps "transit" to dirflg=r and any other mode to d, while the Baidu URL
		// passes the mode through unchanged. For example, origin "A", destination "B" and mode
		// "transit" on GoogleMap give "...saddr=A&daddr=B&dirflg=r&hl=...".
		if (mapEngine.equals("GoogleMap")) {
			navigateTo("http://maps.google.com/maps?saddr=" + Uri.encode(origin)
					+ "&daddr=" + Uri.encode(destination)
					+ "&dirflg=" + (mode.equals("transit") ? "r" : "d")
					+ "&hl=" + (Setting.isEnglish ? "en" : "zn"));
		} else {
			navigateTo("http://api.map.baidu.com/direction?origin=" + Uri.encode(origin)
					+ "&destination=" + Uri.encode(destination)
					+ "&mode=" + mode + "&output=html");
		}
	}

	// The menu bar's commands.
	public void visitPOI() {
		loadMapPage();
	}

	public void SearchPOI() {
		showAddressDialog();
	}

	public void SearchLine() {
		showBusDialog();
	}

	public void DriveSearch() {
		showDestinationDialog();
	}

	public void AddtoFavorate() {
		showFavoriteDialog();
	}

	public void OpenUrl(String url) {
		openUrl(url);
	}

	public void GoForward() {
		goForward();
	}

	public void GoBack() {
		goBack();
	}

	public void RefreshIE() {
		reloadPage();
	}

	public void ChangeMapEngine(String engine) {
		setMapEngine(engine);
	}

	public void SetShortcut() {
		showShortcutDialog();
	}

	public void SaveAsPic() {
		saveScreenshot();
	}

	static class BackButtonClickListener implements View.OnClickListener {
		final MapNavigator navigator;

		BackButtonClickListener(MapNavigator navigator, Context context) {
			this.navigator = navigator;
		}

		public void onClick(View v) {
			navigator.goBack();
		}
	}

	static class ForwardButtonClickListener implements View.OnClickListener {
		final MapNavigator navigator;

		ForwardButtonClickListener(MapNavigator navigator, Context context) {
			this.navigator = navigator;
		}

		public void onClick(View v) {
			navigator.goForward();
		}
	}

	static class StopButtonClickListener implements View.OnClickListener {
		final MapNavigator navigator;

		StopButtonClickListener(MapNavigator navigator) {
			this.navigator = navigator;
		}

		public void onClick(View v) {
			// Hides the bar right away, without waiting for the page callbacks.
			navigator.webView.stopLoading();
			navigator.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the loading page's address and progress; pictures are fetched once a page is done.
	 */
	static class MapWebViewClient extends WebViewClient {
		final MapNavigator navigator;

		MapWebViewClient(MapNavigator navigator, Context context) {
			this.navigator = navigator;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Records the URL at the start of the load so setVisibility sees about:blank as soon
			// as the hide-time blank page begins.
			navigator.lastUrl = url;
			navigator.loadFlag = true;
			navigator.errorFlag = false;
			navigator.loadingTip.SetText(url);
			navigator.progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			navigator.loadFlag = false;
			// Lifts the image block set in the constructor.
			navigator.webSettings.setBlockNetworkImage(false);
			navigator.progressBar.setVisibility(View.INVISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			navigator.errorFlag = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	static class MapWebChromeClient extends WebChromeClient {
		final MapNavigator navigator;

		MapWebChromeClient(MapNavigator navigator, Context context) {
			this.navigator = navigator;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView reports progress from 0 to 100, which matches the bar's maximum of 100.
			navigator.progressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			navigator.pageTitle = title;
			navigator.titleView.setText(title);
			navigator.titleView.setVisibility(View.VISIBLE);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			navigator.pageIcon = icon;
			super.onReceivedIcon(view, icon);
		}
	}

	/**
	 * A long press on a picture offers to save it.
	 */
	static class WebViewLongClickListener implements View.OnLongClickListener {
		final MapNavigator navigator;

		WebViewLongClickListener(MapNavigator navigator, Context context) {
			this.navigator = navigator;
		}

		public boolean onLongClick(View v) {
			// Handles a plain image or an image inside a link; getExtra holds the image URL.
			// Returning true consumes the long press, and false leaves other targets to the
			// WebView's default handling.
			WebView.HitTestResult result = navigator.webView.getHitTestResult();
			if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
					|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
				navigator.showSaveDirDialog(result.getExtra());
				return true;
			}
			return false;
		}
	}

	static class WebViewClickListener implements View.OnClickListener {
		final MapNavigator navigator;

		WebViewClickListener(MapNavigator navigator, Context context) {
			this.navigator = navigator;
		}

		public void onClick(View v) {
			navigator.webView.requestFocus();
		}
	}

	/**
	 * Back goes to the previous page, or closes the window when there is none.
	 */
	static class NavigatorKeyListener implements View.OnKeyListener {
		final MapNavigator navigator;

		NavigatorKeyListener(MapNavigator navigator) {
			this.navigator = navigator;
		}

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Reacting only to ACTION_UP makes one press count once; the matching ACTION_DOWN is
			// not consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				navigator.goBackOrExit();
				return true;
			}
			return false;
		}
	}

	/**
	 * Files the page offers are handed to the download manager.
	 */
	static class MapDownloadListener implements DownloadListener {
		final MapNavigator navigator;

		MapDownloadListener(MapNavigator navigator) {
			this.navigator = navigator;
		}

		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// Only the URL is used; user agent, content disposition, MIME type and length are
			// ignored.
			navigator.downloadManager.download(url);
		}
	}

	/**
	 * Enter in the address box opens a typed web address, or else shows the typed place.
	 */
	static class LoadingTipKeyListener implements View.OnKeyListener {
		final MapNavigator navigator;

		LoadingTipKeyListener(MapNavigator navigator) {
			this.navigator = navigator;
		}

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the release of Enter is handled. The trimmed text is checked as a network URL
			// first, and empty text does nothing but is still consumed.
			if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP)
				return false;
			String text = navigator.loadingTip.GetText().trim();
			if (URLUtil.isNetworkUrl(text))
				navigator.navigateTo(text);
			else if (!text.equals(""))
				navigator.showPlace(text);
			return true;
		}
	}

	/**
	 * The download manager's URLs go into the download folder.
	 */
	static class DownloadManagerCallback extends EventPool.OperateEventListener {
		final MapNavigator navigator;

		DownloadManagerCallback(MapNavigator navigator, com.miraria.control.ListenerHost host, Context context) {
			// The superclass is an inner class, so the qualified super() call supplies host as its
			// enclosing instance. The other event listeners below do the same.
			host.super();
			this.navigator = navigator;
		}

		@Override
		public void Operate(EventPool.OperateEvent event) {
			// The event parameter carries the URL to download.
			navigator.downloadFile(event.getPara().toString(), false);
		}
	}

	/**
	 * When a download is done its progress view goes; the file is opened when sync is set, and
	 * otherwise its path is shown.
	 */
	static class FileDownloadListener extends EventPool.OperateEventListener {
		final MapNavigator navigator;
		final String filename;
		final boolean sync;

		FileDownloadListener(MapNavigator navigator, com.miraria.control.ListenerHost host, String filename,
				boolean sync) {
			host.super();
			this.navigator = navigator;
			this.filename = filename;
			this.sync = sync;
		}

		@Override
		public void Operate(EventPool.OperateEvent event) {
			// Removes every child tagged "DownloadProcessBar", not only the view that reported.
			navigator.removeViewByTag("DownloadProcessBar");
			if (sync)
				Execute.openFile(navigator.context, filename);
			else
				Setting.showToast(navigator.context, filename);
		}
	}

	/**
	 * Downloads the URL to the path chosen in the picker, then opens it.
	 */
	static class SaveFileDirListener extends EventPool.OperateEventListener {
		final MapNavigator navigator;
		final String url;

		SaveFileDirListener(MapNavigator navigator, com.miraria.control.ListenerHost host, String url) {
			host.super();
			this.navigator = navigator;
			this.url = url;
		}

		@Override
		public void Operate(EventPool.OperateEvent event) {
			// The picker is removed first in every case. An empty path or "CloseEvent" means
			// nothing was chosen, so the handler stops there.
			String path = event.getPara().toString();
			navigator.removeViewByTag("SelectDir");
			if (path.equals("") || path.equals("CloseEvent"))
				return;
			com.miraria.control.DownloadProgressView progressView = new com.miraria.control.DownloadProgressView(
					navigator.context, url, path,
					new AbsoluteLayout.LayoutParams(navigator.bounds.width, navigator.bounds.height, 0, 0));
			progressView.setTag("DownloadProcessBar");
			progressView.setOnDownloadListener(new FileDownloadListener(navigator,
					new com.miraria.control.ListenerHost(), path, true));
			navigator.addView(progressView);
		}
	}

	/**
	 * Saves what the map shows as a JPEG at the path chosen in the picker.
	 */
	static class ScreenshotDirListener extends EventPool.OperateEventListener {
		final MapNavigator navigator;

		ScreenshotDirListener(MapNavigator navigator, com.miraria.control.ListenerHost host) {
			host.super();
			this.navigator = navigator;
		}

		@Override
		public void Operate(EventPool.OperateEvent event) {
			String path = event.getPara().toString();
			navigator.removeViewByTag("SelectDir");
			if (path.equals("") || path.equals("CloseEvent"))
				return;
			WebView view = navigator.webView;
			// A WebView that has not been laid out has zero size, and Bitmap.createBitmap throws
			// on a zero width or height, so the capture is skipped.
			if (view.getWidth() <= 0 || view.getHeight() <= 0)
				return;
			// Uses four bytes per pixel, so a 720 x 1000 view needs about 2.9 MB while it is drawn
			// and compressed.
			Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bmp));
			try {
				FileOutputStream out = new FileOutputStream(path);
				try {
					// JPEG at quality 90; the alpha channel is dropped.
					bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					// Closing inside finally releases the file even when compress throws.
					out.close();
				}
				Setting.showToast(navigator.context, navigator.context.getString(R.string.save_picture_success) + path);
			} catch (IOException e) {
				Setting.showToast(navigator.context, e.getMessage());
			} finally {
				// Frees the bitmap's pixel memory on success and on failure alike.
				bmp.recycle();
			}
		}
	}

	/**
	 * Every cancel button only closes its dialog.
	 */
	static class DialogCancelListener implements DialogInterface.OnClickListener {
		/**
		 * Dismisses through cancel; each dialog's cancel listener below inherits this behaviour.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	static class AddressCancelListener extends DialogCancelListener {
		AddressCancelListener(MapNavigator navigator) {
		}
	}

	static class BusCancelListener extends DialogCancelListener {
		BusCancelListener(MapNavigator navigator) {
		}
	}

	static class DestinationCancelListener extends DialogCancelListener {
		DestinationCancelListener(MapNavigator navigator) {
		}
	}

	static class ShortcutCancelListener extends DialogCancelListener {
		ShortcutCancelListener(MapNavigator navigator) {
		}
	}

	static class FavoriteCancelListener extends DialogCancelListener {
		FavoriteCancelListener(MapNavigator navigator) {
		}
	}

	/**
	 * Shows the map page for the typed place.
	 */
	static class AddressConfirmListener implements DialogInterface.OnClickListener {
		final MapNavigator navigator;
		final EditText input;

		AddressConfirmListener(MapNavigator navigator, EditText input) {
			this.navigator = navigator;
			this.input = input;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Blank or all-space input shows nothing.
			String place = input.getText().toString().trim();
			if (!place.equals(""))
				navigator.showPlace(place);
		}
	}

	/**
	 * Shows the bus route between the two typed places (start and end, split by a space or a
	 * comma).
	 */
	static class BusConfirmListener implements DialogInterface.OnClickListener {
		final MapNavigator navigator;
		final EditText input;

		BusConfirmListener(MapNavigator navigator, EditText input) {
			this.navigator = navigator;
			this.input = input;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Splits once, on the first run of spaces, ASCII commas or full-width commas; trimming
			// first stops leading separators from producing an empty start. For example, "Station
			// A, Airport" gives "Station" and "A, Airport". Input with no separator, or empty
			// input, yields one element and triggers the toast.
			String[] places = input.getText().toString().trim().split("[\\s,，]+", 2);
			if (places.length < 2) {
				// Repeats the dialog's prompt text as the hint.
				Setting.showToast(navigator.context, R.string.ex_map_bus);
				return;
			}
			navigator.showRoute(places[0], places[1], "transit");
		}
	}

	/**
	 * Shows the driving route from the place last shown to the typed destination.
	 */
	static class DestinationConfirmListener implements DialogInterface.OnClickListener {
		final MapNavigator navigator;
		final EditText input;

		DestinationConfirmListener(MapNavigator navigator, EditText input) {
			this.navigator = navigator;
			this.input = input;
		}

		public void onClick(DialogInterface dialog, int which) {
			String destination = input.getText().toString().trim();
			// The origin is address as it currently stands, which is empty unless showPlace or
			// outside code has set it.
			if (!destination.equals(""))
				navigator.showRoute(navigator.address, destination, "driving");
		}
	}

	/**
	 * Asks the home screen for a shortcut, under the typed name, that opens the page shown.
	 */
	static class ShortcutConfirmListener implements DialogInterface.OnClickListener {
		final MapNavigator navigator;
		final EditText input;

		ShortcutConfirmListener(MapNavigator navigator, EditText input) {
			this.navigator = navigator;
			this.input = input;
		}

		public void onClick(DialogInterface dialog, int which) {
			// getUrl returns null before any page has loaded.
			String url = navigator.webView.getUrl();
			if (url == null || !URLUtil.isNetworkUrl(url)) {
				Setting.showToast(navigator.context, R.string.UrlIsWrong);
				return;
			}
			String name = input.getText().toString().trim();
			// When the typed name is blank, the shortcut is labelled with the URL itself.
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name.equals("") ? url : name);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			navigator.context.sendBroadcast(shortcut);
			Setting.showToast(navigator.context, R.string.CreateShutCutSuccess);
		}
	}

	/**
	 * Adds the page shown to the favourites under the typed title. They are kept in the config
	 * "MapFavorate", which the menu bar's favourites menu reads: entries end with "tesufengefu",
	 * and title and address are joined by "tesudefengefu".
	 */
	static class FavoriteConfirmListener implements DialogInterface.OnClickListener {
		final MapNavigator navigator;
		final EditText input;

		FavoriteConfirmListener(MapNavigator navigator, EditText input) {
			this.navigator = navigator;
			this.input = input;
		}

		public void onClick(DialogInterface dialog, int which) {
			String url = navigator.webView.getUrl();
			String title = input.getText().toString().trim();
			if (url == null || !URLUtil.isNetworkUrl(url)) {
				Setting.showToast(navigator.context, R.string.UrlIsWrong);
				return;
			}
			if (title.equals("")) {
				Setting.showToast(navigator.context, R.string.InputFavoTitleTips);
				return;
			}
			// Appends to the saved list. Both separator strings are stripped from the title and
			// ":" becomes a space, so a title cannot break the format; "Home: Park" is stored as
			// "Home  Park".
			String favorites = Setting.getConfig(navigator.context, "MapFavorate", "")
					+ title.replace("tesufengefu", "").replace("tesudefengefu", "").replace(":", " ")
					+ "tesudefengefu" + url + "tesufengefu";
			Setting.setConfig(navigator.context, "MapFavorate", favorites);
			Setting.showToast(navigator.context, R.string.new_task_app_collectscress);
		}
	}

	public final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
		}
	}

}
