/*
 * Shows a dialog that hosts a web page of cursor icons and stores the choice the page reports
 * through a "cmd:mouse:" URL in selectedPara. On confirm, a "nomouse.png" choice writes "nomouse"
 * to the MouseCursorPath config and asks the launcher to reapply the cursor. Any other choice is
 * downloaded, copied to mouse_cursor.png, saved to the config, and then applied. The constructor
 * shows the dialog right away.
 */
package com.jallaren.control;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.Download;
import com.jallaren.control.EventPool;
import com.jallaren.MobileTool.FileOperate;

import java.io.File;

/**
 * MouseCursorControl
 * 定义鼠标加载类
 */
public class MouseCursorControl {

	private Context context;
	/**
	 * 当前选择效果文件
	 */
	private String selectedPara;

	public MouseCursorControl(Context context) {
		this.context = context;
		SetCalendarStyles();
	}

	private void SetCalendarStyles() {
		// 显示网络效果

		String url = Setting.GetUrl(context, "/Tools/GetMouseIcon.aspx");

		// The web view is three quarters of the screen height minus Ratio(190); on a 1000-pixel
		// screen that is 750 minus Ratio(190), below the 750 the dialog gets.
		AbsoluteLayout.LayoutParams rl = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				Setting.ScreenHeight * 3 / 4 - Setting.Ratio(190), 0, 0);
		WebControl wc = new WebControl(context, rl, url);

		wc.bringToFront();
		wc.setTag("WebControl");
		wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(final EventPool.OperateEvent event) {
				String info = event.getPara().toString();
				if (info.startsWith("cmd:mouse:")) {
					// substring(10) drops the 10-character prefix, so "cmd:mouse:b.png" gives
					// "b.png"; other URLs leave the earlier choice unchanged.
					selectedPara = info.substring(10);
				}
			}
		});

		// 修改背景颜色
		wc.setBackgroundColor(Color.TRANSPARENT);
		wc.wv.setBackgroundColor(Color.TRANSPARENT);

		CommonDialog dialog = new CommonDialog(context)
				.setIconId(R.drawable.icon_alert)
				.setTitle(context.getString(R.string.ex_mouse_select))
				.setMessage("")
				.setPositiveButton(context.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// With no choice, the dialog shows the prompt and stays open,
								// since cancel is not called on this branch.
								if (TextUtils.isEmpty(selectedPara)) {
									Setting.ShowMessage(context, context
											.getString(R.string.ex_mouse_select));
								} else {
									if (selectedPara.contains("nomouse.png")) {
										Setting.SetConfig(context,
												"MouseCursorPath", "nomouse");

										Launcher.getInstance(context)
												.SetMouseCursor();
										dialog.cancel();
									} else {
										download(selectedPara);
										// Reset so that confirming again without a new pick shows
										// the prompt rather than starting a second download.
										selectedPara = "";
										dialog.cancel();
									}
								}
							}
						})
				.setNegativeButton(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		dialog.setView(wc);
		dialog.SetAutoCloseMode(false);
		dialog.setCancelable(true);
		// Matches the three-quarter screen height used to size the web view above.
		dialog.setHeight(Setting.ScreenHeight * 3 / 4);
		dialog.show();
	}

	/**
	 * 1.下载定制的鼠标图片
	 * 2.使定制的鼠标应用上去
	 * @param fileUrl
	 */
	private void download(String fileUrl) {
		Download d = new Download(context, fileUrl,
				context.getString(R.string.ex_mouse_download));
		d.setOnDownloadedListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String f = event.getPara().toString();
				FileOperate fo = new FileOperate();
				try {
					File fromFile = new File(f);
					// A fixed file name means a new cursor replaces the old image at the same
					// path.
					File toFile = new File(Setting.CurrentAppPath
							+ "mouse_cursor.png");
					fo.copyFile(fromFile, toFile);
					// The config and launcher update happen only after copyFile returns; an
					// exception skips them, and the catch discards it.
					Setting.SetConfig(context, "MouseCursorPath",
							toFile.getAbsolutePath());
					Launcher.getInstance(context).SetMouseCursor();
				} catch (Exception ex) {
				}
			}
		});
	}
}
