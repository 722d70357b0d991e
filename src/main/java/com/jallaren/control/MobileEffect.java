/*
 * Shows a dialog that hosts a web page of effect icons and stores the choice the page reports
 * through a "cmd:effects:" URL in selectedPara. On confirm, a "noeffect.png" choice writes
 * "noeffect" to the MobileEffectPath config and asks the launcher to reapply the effect. Any other
 * choice is downloaded, copied to mobile_effect.png under the app path, saved to the config, and
 * then applied. The constructor opens the dialog at once, so creating an instance is all a caller
 * does.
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
 * 定义界面特效加载类
 */
public class MobileEffect {
	private Context context;
	/**
	 * Holds the text after the 12-character "cmd:effects:" prefix; null or empty means nothing has
	 * been chosen yet.
	 */
	private String selectedPara;

	public MobileEffect(Context context) {
		this.context = context;
		SetCalendarStyles();
	}
	/*
	 *  显示特效选择窗口
	 */
	private void SetCalendarStyles() {
		// 显示网络效果
		String url = Setting.GetUrl(context, "/Tools/GetEffectIcon.aspx");
		AbsoluteLayout.LayoutParams rl = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT,
				AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
		WebControl wc = new WebControl(context, rl, url);
		wc.bringToFront();
		wc.setTag("WebControl");
		wc.setOnGetUrlListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(final EventPool.OperateEvent event) {
				String info = event.getPara().toString();
				if (info.startsWith("cmd:effects:")) {
					// substring(12) drops exactly the prefix, so "cmd:effects:a.png" gives
					// "a.png"; URLs without the prefix leave the earlier choice in place.
					selectedPara = info.substring(12);
				}
			}
		});

		// 修改背景颜色
		wc.setBackgroundColor(Color.TRANSPARENT);
		wc.wv.setBackgroundColor(Color.TRANSPARENT);

		CommonDialog dialog = new CommonDialog(context)
				.setIconId(R.drawable.icon_alert)
				.setTitle(context.getString(R.string.ex_mobileeffect_select))
				.setMessage("")
				.setPositiveButton(context.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// A null or empty choice shows the prompt and does not cancel, so
								// the dialog stays open for another pick.
								if (TextUtils.isEmpty(selectedPara)) {
									Setting.ShowMessage(context, context
											.getString(R.string.ex_mobileeffect_select));
								} else {
									if (selectedPara.contains("noeffect.png")) {
										Setting.SetConfig(context,
												"MobileEffectPath", "noeffect");

										Launcher.getInstance(context)
												.SetMobileEffect();
										dialog.cancel();
									} else {
										/**
										 * 主要的方法,下载特效图片
										 */
										download(selectedPara);
										// Cleared after starting the download so a later confirm
										// without a new pick shows the prompt instead of
										// downloading again.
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
		// Auto close is off, and both button handlers close the dialog themselves by calling
		// cancel.
		dialog.SetAutoCloseMode(false);
		dialog.setCancelable(true);
		dialog.setHeight(Setting.Ratio(490, false));
		dialog.show();
	}
	/*
	 * 下载指定网址的特效且进行读取并设置
	 */
	private void download(String fileUrl) {
		Download d = new Download(context, fileUrl,
				context.getString(R.string.ex_mobileeffect_download));
		d.setOnDownloadedListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				// The download callback's parameter is read as the local path of the downloaded
				// file.
				String f = event.getPara().toString();
				FileOperate fo = new FileOperate();
				try {
					File fromFile = new File(f);
					// A fixed target name means each new effect overwrites the previous one.
					File toFile = new File(Setting.CurrentAppPath
							+ "mobile_effect.png");
					fo.copyFile(fromFile, toFile);
					// This runs only after copyFile returns; if the copy throws, the config and
					// the launcher are left as they were.
					Setting.SetConfig(context, "MobileEffectPath",
							toFile.getAbsolutePath());
					Launcher.getInstance(context).SetMobileEffect();
				} catch (Exception ex) {
				}
			}
		});
	}
}
