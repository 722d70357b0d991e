package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetor.control.CommonDialog;
import com.garnetor.control.WebControlE;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;
import com.jallaren.control.EventPool;
import com.jallaren.control.IETopMenuBar;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The browser window: the IE menu bar, a row with back, forward, the address field and refresh,
 * and the page below it. Favourites are kept in the config "IEFavorate" as entries
 * "name" + "tesudefengefu" + "url" + "tesufengefu", and copied to the user's account on the
 * server.
 */
public class WindowsIE extends SuperWindow {
	private static final String FAV_NAME_SEPARATOR = "tesudefengefu";
	private static final String FAV_ENTRY_SEPARATOR = "tesufengefu";
	/** Text zoom in percent for the five sizes of the tool menu (1 smallest .. 5 largest). */
	private static final int[] TEXT_ZOOM = {50, 75, 100, 150, 200};

	private Context context;
	private AbsoluteLayout.LayoutParams lp;
	private IETopMenuBar menuBar;
	private ImageView btnBack, btnForward, btnRefresh, addressBg;
	private EditText txtAddress;
	private WebControlE webControl;
	private boolean isFullScreen = false;
	private String currentUrl = "";
	/** The address opened, by the address the web view gives for it (a posted page's, without its query). */
	private final Map<String, String> openedUrls = new HashMap<String, String>();
	private String currentTitle = "";

	public WindowsIE(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.lp = lp;
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);

		menuBar = new IETopMenuBar(context, new AbsoluteLayout.LayoutParams(lp.width, Setting.int40, 0, 0));
		addView(menuBar);

		btnBack = new ImageView(context);
		btnBack.setImageResource(R.drawable.ieback);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GoBack();
			}
		});
		addView(btnBack);
		btnForward = new ImageView(context);
		btnForward.setImageResource(R.drawable.iepre);
		btnForward.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GoForward();
			}
		});
		addView(btnForward);
		addressBg = new ImageView(context);
		addressBg.setImageResource(R.drawable.iemid);
		addressBg.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(addressBg);
		txtAddress = new EditText(context);
		txtAddress.setSingleLine();
		txtAddress.setBackgroundDrawable(null);
		txtAddress.setTextColor(Color.BLACK);
		txtAddress.setTextSize(Setting.RatioFont(13));
		txtAddress.setGravity(Gravity.CENTER_VERTICAL);
		txtAddress.setPadding(Setting.int5, 0, Setting.int5, 0);
		txtAddress.setHint(R.string.hint_add_ie_url);
		txtAddress.setImeOptions(EditorInfo.IME_ACTION_GO);
		txtAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				OpenUrl(v.getText().toString());
				return true;
			}
		});
		addView(txtAddress);
		btnRefresh = new ImageView(context);
		btnRefresh.setImageResource(R.drawable.ierefresh);
		btnRefresh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				RefreshIE();
			}
		});
		addView(btnRefresh);

		webControl = new WebControlE(context, webLp(lp), "");
		int textSize = Setting.parseInt(Setting.GetConfig(context, "IETextSize", "3"));
		webControl.ws.setTextZoom(TEXT_ZOOM[textSize >= 1 && textSize <= TEXT_ZOOM.length ? textSize - 1 : 2]);
		webControl.setOnUrlChangedListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				Object url = event.getPara();
				if (url != null) {
					currentUrl = url.toString();
					txtAddress.setText(currentUrl);
				}
				currentTitle = webControl.wv.getTitle() == null ? "" : webControl.wv.getTitle();
			}
		});
		addView(webControl);
		layoutChildren(lp);
	}

	private AbsoluteLayout.LayoutParams webLp(AbsoluteLayout.LayoutParams lp) {
		// Full screen hides the address row; the menu bar stays, as its button turns full screen off.
		int top = isFullScreen ? Setting.int40 : Setting.int40 * 2;
		return new AbsoluteLayout.LayoutParams(lp.width, lp.height - top, 0, top);
	}

	private void layoutChildren(AbsoluteLayout.LayoutParams lp) {
		int rowTop = Setting.int40;
		int h = Setting.int40;
		menuBar.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, h, 0, 0));
		btnBack.setLayoutParams(new AbsoluteLayout.LayoutParams(h, h, 0, rowTop));
		btnForward.setLayoutParams(new AbsoluteLayout.LayoutParams(h, h, h, rowTop));
		addressBg.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - h * 3, h, h * 2, rowTop));
		txtAddress.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - h * 3, h, h * 2, rowTop));
		btnRefresh.setLayoutParams(new AbsoluteLayout.LayoutParams(h, h, lp.width - h, rowTop));
		webControl.AdjustPosition(webLp(lp));
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.lp = lp;
		setLayoutParams(lp);
		layoutChildren(lp);
	}

	/**
	 * Opens a page given to the window (from the launcher or a desktop link).
	 */
	public void GotoUrl(String url) {
		OpenUrl(url);
	}

	/**
	 * Opens a typed or chosen address; one without a scheme is taken as http.
	 */
	public void OpenUrl(String url) {
		if (url == null) {
			return;
		}
		url = url.trim();
		if (url.equals("")) {
			return;
		}
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		currentUrl = url;
		openedUrls.put(url.split("\\?")[0], url);
		txtAddress.setText(url);
		webControl.GotoUrl(url);
	}

	public String getCurrentUrl() {
		String url = webControl.wv.getUrl();
		return url == null ? currentUrl : openedUrls.containsKey(url) ? openedUrls.get(url) : url;
	}

	public void GoBack() {
		webControl.GoBack();
	}

	public void GoForward() {
		webControl.GoForward();
	}

	public void RefreshIE() {
		webControl.Refresh();
	}

	/**
	 * Back to the first page of this window's history.
	 */
	public void GoFirstPage() {
		android.webkit.WebBackForwardList list = webControl.wv.copyBackForwardList();
		int index = list.getCurrentIndex();
		if (index > 0) {
			webControl.wv.goBackOrForward(-index);
		}
	}

	/**
	 * Opens the home page the user set, or the site's start page.
	 */
	public void GoHome() {
		OpenUrl(Setting.GetConfig(context, "IEHomePage", Setting.WebRoot));
	}

	public void SetHome() {
		String url = getCurrentUrl();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Setting.SetConfig(context, "IEHomePage", url);
		Setting.ShowMessage(context, context.getString(R.string.MenuSetAsHome) + ": " + url);
	}

	/**
	 * Sets the page's text size, 1 (smallest) to 5 (largest), and keeps it for later windows.
	 */
	public void SetTextSize(int size) {
		if (size < 1 || size > TEXT_ZOOM.length) {
			return;
		}
		webControl.ws.setTextZoom(TEXT_ZOOM[size - 1]);
		Setting.SetConfig(context, "IETextSize", "" + size);
	}

	/**
	 * Keeps the reading voice chosen in the tool menu.
	 */
	public void SetVoice(String speaker) {
		Setting.SetConfig(context, "VoiceSpeaker", speaker);
		String sVoice = "";
		String[] listEngine = context.getString(R.string.VoiceEngines).split(",");
		for (String engine : listEngine) {
			sVoice += "voice_" + engine.split(":")[1] + ",";
		}
		Setting.setMenuStatus(sVoice, "voice_" + speaker);
	}

	public void SetBgMusicSetting(String setting) {
		Setting.SetConfig(context, "BgMusicSetting", setting);
		Setting.setMenuStatus("HaveBgMusicSetting,NoBgMusicSetting", setting);
	}

	/**
	 * Shows only the menu bar and the page, or brings the address row back.
	 */
	public void fullScreen() {
		isFullScreen = !isFullScreen;
		int visibility = isFullScreen ? View.GONE : View.VISIBLE;
		btnBack.setVisibility(visibility);
		btnForward.setVisibility(visibility);
		addressBg.setVisibility(visibility);
		txtAddress.setVisibility(visibility);
		btnRefresh.setVisibility(visibility);
		webControl.AdjustPosition(webLp(lp));
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * Asks for the address to open.
	 */
	public void OpenWeb() {
		final EditText input = new EditText(context);
		input.setSingleLine();
		input.setHint(R.string.hint_add_ie_url);
		input.setText(getCurrentUrl());
		new CommonDialog(context).setTitle(context.getString(R.string.MenuOpenWeb)).setIconId(R.drawable.icon_question)
				.setView(input)
				.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String url = input.getText().toString().trim();
						if (url.equals("")) {
							ToastUtils.showLongToast(context, context.getString(R.string.hint_add_ie_url));
							return;
						}
						OpenUrl(url);
					}
				}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Opens another browser window; the part after '#' only keeps the names apart.
	 */
	public void NewWindow() {
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).CreateWindow("WindowsIE#" + System.currentTimeMillis(),
					context.getString(R.string.DeskIE), "");
		}
	}

	/**
	 * Saves what the page shows as a PNG file in the pictures folder.
	 */
	public void SaveAsPic() {
		try {
			View view = webControl.wv;
			if (view.getWidth() <= 0 || view.getHeight() <= 0) {
				return;
			}
			Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bmp));
			File dir = new File(Setting.SDCardDir, "Pictures");
			dir.mkdirs();
			File file = new File(dir, "ie_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
				bmp.recycle();
			}
			Setting.ShowMessage(context, context.getString(R.string.save_picture_success) + file.getAbsolutePath());
		} catch (Exception e) {
			Setting.ShowMessage(context, e.getMessage());
		}
	}

	/**
	 * Asks the home screen for a shortcut that opens the current page.
	 */
	public void SetShortcut() {
		final String url = getCurrentUrl();
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showLongToast(context, context.getString(R.string.CreateIEShortcutTips));
			return;
		}
		final EditText input = new EditText(context);
		input.setSingleLine();
		input.setText(TextUtils.isEmpty(currentTitle) ? url : currentTitle);
		new CommonDialog(context).setTitle(context.getString(R.string.MenuCreateWebShortCut)).setIconId(R.drawable.icon_question)
				.setView(input)
				.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						if (name.equals("")) {
							name = url;
						}
						Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
						shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
						shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
								Intent.ShortcutIconResource.fromContext(context, R.drawable.desktop_ie));
						context.sendBroadcast(shortcut);
						ToastUtils.showLongToast(context, context.getString(R.string.CreateShutCutSuccess));
					}
				}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Adds the current page to the favourites under a name the user confirms.
	 */
	public void AddtoFavorate() {
		final String url = getCurrentUrl();
		if (TextUtils.isEmpty(url) || !url.contains("://")) {
			ToastUtils.showLongToast(context, context.getString(R.string.UrlIsWrong));
			return;
		}
		final EditText input = new EditText(context);
		input.setSingleLine();
		input.setHint(R.string.InputFavoTitleTips);
		input.setText(currentTitle);
		new CommonDialog(context).setTitle(context.getString(R.string.MenuAddtoFavorate)).setIconId(R.drawable.icon_question)
				.setView(input)
				.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						if (name.equals("")) {
							ToastUtils.showLongToast(context, context.getString(R.string.InputFavoTitleTips));
							return;
						}
						String favs = Setting.GetConfig(context, "IEFavorate", "")
								+ name.replace(FAV_ENTRY_SEPARATOR, "").replace(FAV_NAME_SEPARATOR, "")
								+ FAV_NAME_SEPARATOR + url + FAV_ENTRY_SEPARATOR;
						Setting.SetConfig(context, "IEFavorate", favs);
						saveUrlConnectionToNet(context, favs);
						ToastUtils.showLongToast(context, context.getString(R.string.new_task_app_collectscress));
					}
				}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	/**
	 * Copies the favourites text to the signed-in user's account; nothing is sent when no one is
	 * signed in.
	 */
	public static void saveUrlConnectionToNet(Context context, String urlString) {
		UserInfo user = Setting.getUserInfo(context);
		if (user == null || TextUtils.isEmpty(user.UserName)) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserName", user.UserName);
		params.put("FingerPrint", UserInfo.getFingerPrint(user.UserName));
		params.put("Url", urlString == null ? "" : urlString);
		NetworkUtils.goNetWork(context, Setting.WebRoot + "api/SaveIEUrl.aspx", params, String.class, false,
				new NetworkUtils.NetworkResult<String>() {
					@Override
					public void onStart(String url) {
					}

					@Override
					public void onSuccess(String result, String url) {
					}

					@Override
					public void onFail(NetworkUtils.NetworkFialEnum failEnum, String url, String message) {
					}

					@Override
					public void onStop(String url) {
					}
				});
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		try {
			webControl.wv.stopLoading();
			webControl.wv.loadUrl("about:blank");
		} catch (Exception e) {
		}
	}
}
