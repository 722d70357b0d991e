/*
 * A dialog-style window that shows a web page for picking an icon and downloads the chosen image
 * to iconPath. A title bar sits at the top, the WebControl in the middle and a centered
 * Confirm/Back/Cancel row along the bottom. The page reports an address through the WebControl
 * listener, which is stored in url and downloaded at once; Confirm downloads that stored address
 * again. Each download overlays a full-window DownloadProcessBar whose completion value goes to
 * the listener set by setOnDownloadPngListener. Cancel instead sends "CloseEvent". The background
 * bitmap in bmp is recycled on close, on detach and before it is reloaded.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

public class SearchPngIcon extends SuperWindow {
	private WebControl wc;
	private TextView txtTips;
	private Bitmap bmp;
	private Context context;
	private ImageButton windowBg;
	private WindowButton buttonConfirm, buttonCancel, buttonBack;
	private Setting.Rect rcWnd;
	/**
	 * url holds the last address reported by the page and stays "" until one arrives; iconPath is
	 * the save target handed to every DownloadProcessBar.
	 */
	private String url = "",iconPath="";
	private EventPool.OperateEventListener listener;

	public SearchPngIcon(Context context, String name, String ico,
			String webUrl, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		this.iconPath=ico;
		this.setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		windowBg = Setting.AddImageButton(context, this, 0, 0, 0, rcWnd.width,
				rcWnd.height);
		windowBg.setEnabled(false);
		windowBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
		windowBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		windowBg.setPadding(0, 0, 0, 0);

		txtTips = Setting.AddTextView(context, this, name, 0, 0, rcWnd.width,
				Setting.int60);
		txtTips.setTextColor(Color.BLACK);
		txtTips.setGravity(Gravity.CENTER);
		txtTips.setTextSize(Setting.RatioFont(16));
		Setting.Rect rcTips = Setting.GetRect(txtTips);

		// The three buttons are first placed only so their sizes can be measured; their final
		// positions are set after all three exist.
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
				if (bmp != null)
					bmp.recycle();
			}
		});
		// The row is centered as x = (window width - cancel - confirm - back - 20) / 2, where 20
		// covers the two 10-pixel gaps and confirm's width counts as 0. For example, with a width
		// of 600 and back and cancel 120 wide each, x = (600 - 120 - 0 - 120 - 20) / 2 = 170.
		rcConfirm.width = 0;
		buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width,
				rcConfirm.height, (lp.width - rcCancel.width - rcConfirm.width
						- rcBack.width - 20) / 2, rcWnd.height
						- rcConfirm.height));
		// This re-reads the rect from the new params so that right and top describe the placed
		// Confirm button before Back is positioned after it.
		rcConfirm = Setting.GetRect(buttonConfirm.getLayoutParams());
		buttonBack.setLayoutParams(new AbsoluteLayout.LayoutParams(rcBack.width,
				rcBack.height, rcConfirm.right + 10, rcConfirm.top));
		rcBack = Setting.GetRect(buttonBack);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(rcCancel.width,
				rcCancel.height, rcBack.right + 10, rcConfirm.top));
		// The web area fills the gap between the title bottom and the button row, less 10 pixels.
		// For example, a title bottom of 60 and a row top of 530 give a height of 460 at y = 60.
		wc = new WebControl(
				context,
				new AbsoluteLayout.LayoutParams(rcWnd.width, rcConfirm.top - rcTips.bottom
						- 10, 0, rcTips.bottom), Setting.GetUrlMoban(context,
						webUrl));
		wc.bringToFront();
		wc.setTag("WebControl");

		wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {

			@Override
			public void Operate(EventPool.OperateEvent event) {
				// The address is kept in the field so that a later Confirm click downloads it
				// again.
				url = event.getPara().toString();
				// Keep only the address between "cmd:wall:" and the first '|'
				if (url.contains("cmd:wall:")) {
					url = url.split("cmd:wall:")[1].split("\\|")[0];
				}
				download(url);
			}
		});

		// Both the control and its inner view are made transparent so the gray window background
		// shows through.
		wc.setBackgroundColor(Color.TRANSPARENT);
		wc.wv.setBackgroundColor(Color.TRANSPARENT);
		this.addView(wc);
		// This must run after rcWnd is set, because the bitmap is sized to the window.
		SetBackground();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (bmp != null)
			bmp.recycle();
		super.onDetachedFromWindow();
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

		// Children are matched by the tag prefix that download() gives each bar.
		for (int i = 0; i < this.getChildCount(); i++) {
			if (this.getChildAt(i).getTag() != null
					&& this.getChildAt(i).getTag().toString()
							.startsWith("DownloadProcessBar")) {
				((DownloadProcessBar) this.getChildAt(i)).AdjustPosition(new AbsoluteLayout.LayoutParams(
								rcWnd.width, rcWnd.height, 0, 0));
			}
		}
	}

	/**
	 * The old bitmap is recycled before the config bitmap is loaded at the window's current size.
	 */
	private void SetBackground() {
		if (bmp != null)
			bmp.recycle();
		bmp = Setting.GetBitmapFromConfig(context, "AppListBg",
				"wndbg", rcWnd.width, rcWnd.height);
		if (windowBg != null)
			windowBg.setImageBitmap(bmp);
	}

	/**
	 * A "cmd:" prefix is removed in any letter case, so "CMD:img/a.png" becomes "img/a.png". The
	 * result downloads into iconPath on a bar that covers the window.
	 */
	private void download(String url1) {
		String url = url1;
		// Strip the "cmd:" prefix
		if (url.toLowerCase().startsWith("cmd:")) {
			url = url.substring(4);
		}

		DownloadProcessBar dpb = new DownloadProcessBar(context, url,
				iconPath, new AbsoluteLayout.LayoutParams(rcWnd.width, rcWnd.height, 0, 0));
		dpb.setTag("DownloadProcessBar");
		dpb.setOnDownloadCompleteListener(new EventPool().new OperateEventListener() {
					@Override
					public void Operate(EventPool.OperateEvent event) {
						// The bar is closed on every completion. Unless the value is "CloseEvent",
						// that value is passed on to the listener and the background bitmap is
						// recycled.
						String url = event.getPara().toString();
						CloseWindow("DownloadProcessBar");
						if (!url.equals("CloseEvent")) {
							EventPool.OperateManager obj = new EventPool().new OperateManager();
							obj.addOperateListener(listener);
							obj.fireOperate(url);
							if (bmp != null) {
								bmp.recycle();
							}
						}
					}
				});

		// The bar is added last and brought to the front so it covers the web view and buttons
		// while it runs.
		this.addView(dpb);
		dpb.bringToFront();
	}

	/**
	 * The listener is read when Cancel or a completion fires, so it has to be set before those
	 * events occur.
	 */
	public void setOnDownloadPngListener(EventPool.OperateEventListener listener) {
		this.listener = listener;
	}
}
