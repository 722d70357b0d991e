/*
 * A song-search window that loads a search page for a given song name and downloads the chosen
 * song into Setting.SongDir. The name is GBK-encoded, Base64-encoded and URL-encoded into the page
 * address. The page reports an address, which is stored and downloaded; Confirm retries the stored
 * one. download() splits that address into a source and a file name, rejects targets that resolve
 * outside SongDir, and overlays a DownloadProcessBar. When that bar completes with anything other
 * than "CloseEvent", the saved songPath goes to the listener. Cancel sends "CloseEvent" instead.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jallaren.Alipay.Base64;
import com.jallaren.R;
import com.jallaren.Setting;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class SearchSong extends SuperWindow {
	private WebControl wc;
	private TextView txtTips;
	private Context context;
	private ImageButton windowBg;
	private WindowButton buttonConfirm, buttonCancel, buttonBack;
	private Setting.Rect rcWnd;
	/**
	 * songPath is written by each download() call and read later by that download's completion
	 * callback.
	 */
	private String url = "", songPath = "";
	private EventPool.OperateEventListener listener;

	public SearchSong(Context context, String name, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		this.setBackgroundColor(Color.WHITE);

		windowBg = Setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width,
				rcWnd.height);
		windowBg.setEnabled(false);
		windowBg.setBackgroundColor(Color.WHITE);
		txtTips = Setting.AddTextView(context, this,
				Setting.GetText(context, "BtnSearchSong"), 0, 0, rcWnd.width,
				Setting.int60);
		txtTips.setTextColor(Color.BLACK);
		txtTips.setGravity(Gravity.CENTER);
		txtTips.setTextSize(Setting.RatioFont(16));
		Setting.Rect rcTips = Setting.GetRect(txtTips);

		// The search page expects the song name GBK-encoded; fall back to the default charset
		byte[] song = name.getBytes();
		try {
			song = name.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
		}

		buttonConfirm = Setting.AddWindowButton(context, this,
				R.drawable.btn_save, Setting.GetText(context, "Confirm"), 10,
				rcWnd.height - Setting.int70);
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download(url);
			}
		});

		buttonBack = Setting.AddWindowButton(context, this,
				R.drawable.btn_back, Setting.GetText(context, "TaskBack"),
				rcConfirm.width + 10, rcConfirm.top);
		Setting.Rect rcBack = Setting.GetRect(buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wc.GoBack();
			}
		});

		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close, Setting.GetText(context, "Cancel"),
				rcConfirm.width + 10, rcConfirm.top);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventPool.OperateManager obj = new EventPool().new OperateManager();
				obj.addOperateListener(listener);
				obj.fireOperate("CloseEvent");
			}
		});
		// The buttons are centered the same way: with a width of 600 and back and cancel 120 wide
		// each, Confirm starts at x = 170, and Back and Cancel follow it with 10-pixel gaps.
		rcConfirm.width = 0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,
				rcConfirm.height, (lp.width - rcCancel.width - rcConfirm.width
						- rcBack.width - 20) / 2, rcWnd.height
						- rcConfirm.height));
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width,
				rcBack.height, rcConfirm.right + 10, rcConfirm.top));
		rcBack = Setting.GetRect(buttonBack);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
				rcCancel.height, rcBack.right + 10, rcConfirm.top));
		// The song travels as parameter n, appended after "&" to the template address. URL
		// encoding keeps the '+', '/' and '=' of the Base64 text intact.
		wc = new WebControl(context, new AbsoluteLayout.LayoutParams(rcWnd.width,
				rcConfirm.top - rcTips.bottom - 10, 0, rcTips.bottom),
				new StringBuilder(String.valueOf(Setting.GetUrlMoban(context,
						"Tools/SongSearch.aspx"))).append("&n=")
						.append(Setting.UrlEncode(Base64.encode(song)))
						.toString());
		wc.bringToFront();
		wc.setTag("WebControl");

		wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent event) {
				// Unlike the icon window, the reported address is not trimmed here; download()
				// parses it as is.
				url = event.getPara().toString();
				download(url);
			}
		});
		this.addView(wc);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		windowBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,
				rcWnd.height));
		txtTips.setLayoutParams(Setting.CreateLayoutParams(0, 0, rcWnd.width,
				Setting.int60));
		Setting.Rect rcTips = Setting.GetRect(txtTips);
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		Setting.Rect rcBack = Setting.GetRect(buttonBack);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		rcConfirm.width = 0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,
				rcConfirm.height, (lp.width - rcCancel.width - rcConfirm.width
						- rcBack.width - 20) / 2, rcWnd.height
						- rcConfirm.height));
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width,
				rcBack.height, rcConfirm.right + 10, rcConfirm.top));
		rcBack = Setting.GetRect(buttonBack);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
				rcCancel.height, rcBack.right + 10, rcConfirm.top));

		wc.AdjustPosition(new AbsoluteLayout.LayoutParams(rcWnd.width, rcConfirm.top
				- rcTips.bottom - 10, 0, rcTips.bottom));

		for (int i = 0; i < this.getChildCount(); i++)
			if (this.getChildAt(i).getTag() != null
					&& this.getChildAt(i).getTag().toString()
							.startsWith("DownloadProcessBar")) {
				((DownloadProcessBar) this.getChildAt(i)).AdjustPosition(new AbsoluteLayout.LayoutParams(
								rcWnd.width, rcWnd.height, 0, 0));
			}
	}

	/**
	 * An empty address, such as Confirm pressed before the page reports one, only shows a message.
	 * For "cmd:dir/x.mp3,y.mp3" the source is "dir/x.mp3" and songPath is SongDir + "y.mp3".
	 * Without a comma, "cmd:dir/x.mp3" saves to SongDir + "x.mp3". A non-empty address shorter
	 * than 4 characters makes substring throw.
	 */
	private void download(String url1) {
		if (url1.equals("")) {
			Setting.ShowMessage(context,
					Setting.GetText(context, "SelectSongFirst"));
		} else {
			// After the 4-character prefix: either "address,fileName" or a bare address
			if (url1.indexOf(",") != -1) {
				songPath = Setting.SongDir
						+ url1.substring(4).split(",")[1];
				url1 = url1.substring(4).split(",")[0];
			} else {
				songPath = Setting.SongDir
						+ url1.substring(url1.lastIndexOf("/") + 1);
				url1 = url1.substring(4);
			}
			// A name such as "../x.mp3" resolves outside SongDir, so nothing is downloaded and no
			// message is shown.
			if (!isInSongDir(songPath)) {
				return;
			}

			DownloadProcessBar dpb = new DownloadProcessBar(context, url1,
					songPath, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
			dpb.setTag("DownloadProcessBar");
			dpb.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {
						@Override
						public void Operate(EventPool.OperateEvent event) {
							String url = event.getPara().toString();
							CloseWindow("DownloadProcessBar");
							if (!url.equals("CloseEvent")) {
								EventPool.OperateManager obj = new EventPool().new OperateManager();
								obj.addOperateListener(listener);
								// The listener gets the local file path rather than the bar's
								// completion value.
								obj.fireOperate(songPath);
							}
						}
					});

			this.addView(dpb);
			dpb.bringToFront();
		}
	}

	/**
	 * Both paths are canonicalized, which resolves "." and ".." segments. The target's ancestors
	 * are then walked upward, and the result is true only if one of them equals the base. For
	 * example, with SongDir "/sd/songs/", the path "/sd/songs/../x.mp3" becomes "/sd/x.mp3", whose
	 * ancestors "/sd" and "/" never match, so the result is false. An empty SongDir means the
	 * current directory, and an IOException gives false.
	 */
	private static boolean isInSongDir(String path) {
		try {
			File base = new File(Setting.SongDir.length() == 0 ? "." : Setting.SongDir).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
				if (f.equals(base)) {
					return true;
				}
			}
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * The listener receives "CloseEvent" on Cancel and the saved song path after each completed
	 * download.
	 */
	public void setOnDownloadedSongWordListener(EventPool.OperateEventListener listener) {
		this.listener = listener;
	}
}
