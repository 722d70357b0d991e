package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.control.EventPool;
import com.jallaren.control.SuperWindow;
import com.jallaren.control.WebTransfer;
import com.jallaren.control.WindowButton;
import com.jallaren.MobileTool.UrlEncode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AboutUs extends SuperWindow {
	private Context context;
	private TextView labelTitle;
	private TextView labelCopy;
	private TextView labelInfo;
	private WindowButton buttonCancel;
	private WindowButton buttonCheckVersion;
	private WindowButton buttonStatistic;
	private int infoHeight;
	private ScrollView sv;
	private WebTransfer wt;

	/**
	 * 调整控件大小
	 * 
	 * @param lp
	 */
	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		rcWnd = Setting.GetRect(lp);
		infoHeight = lp.height - Setting.int60 - Setting.int5 - Setting.int60
				- Setting.int100;
		labelTitle.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				Setting.int80));
		Setting.Rect rcTitle = Setting.GetRect(labelTitle);
		sv.setLayoutParams(Setting.CreateLayoutParams(Setting.int10,
				rcTitle.bottom, lp.width - Setting.int20, infoHeight));
		Setting.Rect rcInfo = Setting.GetRect(sv);
		labelCopy.setLayoutParams(Setting.CreateLayoutParams(0, rcInfo.bottom,
				lp.width, Setting.int100));
		// Widths are read from the buttons' current bounds because only their positions change
		// here.
		Setting.Rect rcCtrl = Setting.GetRect(buttonCheckVersion);
		int buttonCheckVersionWidth = rcCtrl.width;
		int buttonStatisticWidth = Setting.GetRect(buttonStatistic).width;
		int buttonCancelWidth = Setting.GetRect(buttonCancel).width;
		// The row's left edge is (width - three button widths - int20) / 2. For example, width
		// 480, three 120 px buttons and int20 = 20 give x = 50. The top is lp.height minus the
		// button height, so the row sits on the bottom edge.
		buttonCheckVersion.setLayoutParams(new AbsoluteLayout.LayoutParams(
				buttonCheckVersionWidth,
				rcCtrl.height,
				(lp.width - buttonCheckVersionWidth - buttonStatisticWidth
						- buttonCancelWidth - Setting.int20) / 2, lp.height
						- rcCtrl.height));
		// Each later button starts int10 to the right of the previous one, so bounds are read
		// again after every placement.
		rcCtrl = Setting.GetRect(buttonCheckVersion);
		buttonStatistic.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonStatisticWidth,
				rcCtrl.height, rcCtrl.right + Setting.int10, rcCtrl.top));
		rcCtrl = Setting.GetRect(buttonStatistic);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonCancelWidth,
				rcCtrl.height, rcCtrl.right + Setting.int10, rcCtrl.top));

		labelCopy.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20,
				Setting.int100, 0, rcCtrl.top - Setting.int100));
		rcCtrl = Setting.GetRect(labelCopy);

		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20, rcCtrl.top
				- rcTitle.bottom, Setting.int10, rcTitle.bottom));
	}

	public AboutUs(final Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context = context;
		setLayoutParams(lp);
		infoHeight = lp.height - Setting.int60 - Setting.int5 - Setting.int60
				- Setting.int100;
		// Label
		labelTitle = Setting.AddTextView(context, this,
				"装酷神器 \nVer " + Setting.Version
						+ Setting.GetText(context, "Version") + " Build "
						+ Setting.VersionCode, 0, 0, lp.width, Setting.int80);
		labelTitle.setGravity(Gravity.CENTER);
		labelTitle.setTextColor(Color.BLACK);
		labelTitle.setTextSize(Setting.RatioFont(18));
		Setting.Rect rcTitle = Setting.GetRect(labelTitle);
		labelInfo = new TextView(context);
		labelInfo.setGravity(Gravity.TOP | Gravity.LEFT);
		labelInfo.setTextColor(Color.BLACK);
		labelInfo.setPadding(Setting.int10, 0, Setting.int10, 0);
		labelInfo.setTextSize(Setting.RatioFont(14));
		sv = new ScrollView(context);
		// The information label scrolls inside sv when its text is taller than the area.
		sv.addView(labelInfo);

		addView(sv, new AbsoluteLayout.LayoutParams(lp.width - Setting.int20, infoHeight,
				Setting.int10, rcTitle.bottom));
		Setting.Rect rcInfo = Setting.GetRect(sv);
		labelCopy = Setting.AddTextView(context, this,
				Setting.GetText(context, "CopyRight"), 0, rcInfo.bottom,
				lp.width, Setting.int100);
		labelCopy.setGravity(Gravity.RIGHT | Gravity.TOP);
		labelCopy.setTextColor(Color.BLACK);
		labelCopy.setTextSize(Setting.RatioFont(14));
		Setting.Rect rcCopy = Setting.GetRect(labelCopy);
		// The three buttons are first added at provisional spots so their sizes are known, then
		// moved into the centred bottom row below.
		buttonCheckVersion = Setting.AddWindowButton(context, this,
				R.drawable.btn_check,
				Setting.GetText(context, "CheckNewVersionTips"), Setting.int10,
				rcCopy.bottom + Setting.int20);
		Setting.Rect rcCtrl = Setting.GetRect(buttonCheckVersion);
		int buttonCheckVersionWidth = rcCtrl.width;
		buttonCheckVersion.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Any exception from the launcher lookup or the version check is caught and
				// ignored.
				try {
					Setting.GetLauncher(context).CheckNewVersion();
				} catch (Exception e) {
				}
			}
		});
		buttonStatistic = Setting.AddWindowButton(context, this,
				R.drawable.btn_restore,
				Setting.GetText(context, "ButtonUpdateStatistic"),
				Setting.int10 + rcCopy.width, rcCopy.bottom + Setting.int20);
		int buttonStatisticWidth = Setting.GetRect(buttonStatistic).width;
		buttonStatistic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is rebuilt at once with the stored values and the new update time;
				// GetStaticInfo rebuilds it again if a valid reply arrives.
				UpdateStatisticInfo();
				SetStatisticInfo();
			}
		});
		buttonCancel = Setting.AddWindowButton(context, this,
				R.drawable.btn_close, Setting.GetText(context, "ButtonClose"),
				Setting.int10 + rcCopy.width * 2, rcCopy.top);
		int buttonCancelWidth = Setting.GetRect(buttonCancel).width;
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Setting.CloseWindowInButton(context, v);
			}
		});

		buttonCheckVersion.setLayoutParams(new AbsoluteLayout.LayoutParams(
				buttonCheckVersionWidth,
				rcCtrl.height,
				(lp.width - buttonCheckVersionWidth - buttonStatisticWidth
						- buttonCancelWidth - Setting.int20) / 2, lp.height
						- rcCtrl.height));
		rcCtrl = Setting.GetRect(buttonCheckVersion);
		buttonStatistic.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonStatisticWidth,
				rcCtrl.height, rcCtrl.right + Setting.int10, rcCtrl.top));
		rcCtrl = Setting.GetRect(buttonStatistic);
		buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(buttonCancelWidth,
				rcCtrl.height, rcCtrl.right + Setting.int10, rcCtrl.top));

		labelCopy.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20,
				Setting.int100, 0, rcCtrl.top - Setting.int100));
		rcCtrl = Setting.GetRect(labelCopy);

		sv.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width - Setting.int20, rcCtrl.top
				- rcTitle.bottom, Setting.int10, rcTitle.bottom));
		wt = new WebTransfer(context,
				Setting.GetText(context, "StatisticTips"));
		// The listener is an inner class of EventPool, so an EventPool instance is needed to
		// create it.
		wt.setOnGetTitleListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String sTitle = event.getPara().toString();
				// A valid reply is a title that starts with cmd: and contains a pipe. The prefix
				// is dropped and the rest is split on the literal pipe, escaped because split
				// takes a regex. Any other title is shown as a failure message with the title
				// appended.
				if (sTitle.startsWith("cmd:") && sTitle.indexOf("|") != -1) {
					sTitle = sTitle.substring(4);
					String[] sa = sTitle.split("\\|");
					GetStaticInfo(sa);
				} else {
					Setting.ShowMessage(context,
							Setting.GetText(context, "StatisticFailure")
									+ " Error:" + sTitle);
				}
			}
		});

		// The transfer view is added with zero size, so it takes no visible space in the window.
		addView(wt, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));
		// Show data
		SetStatisticInfo();
	}

	/**
	 * 保存数据
	 * 
	 * @param sa
	 */
	private void GetStaticInfo(String[] sa) {
		// Needs at least seven fields and keeps fields 0, 1, 2, 5 and 6. For
		// cmd:12|340|56|a|b|9|2.1 it stores 12, 340, 56, 9 and 2.1, leaving a and b unused. With
		// fewer fields only the failure message is shown.
		if (sa.length >= 7) {
			Setting.SetConfig(context, "OnlineUserNum", sa[0]);
			Setting.SetConfig(context, "DownloadNum", sa[1]);
			Setting.SetConfig(context, "SetupNum", sa[2]);
			Setting.SetConfig(context, "PayNum", sa[5]);
			Setting.SetConfig(context, "Version", sa[6]);
			SetStatisticInfo();
		} else {
			Setting.ShowMessage(context,
					Setting.GetText(context, "StatisticFailure"));
		}
	}

	/**
	 * 更新在线状态
	 */
	public void UpdateStatisticInfo() {
		// The update time is stored before the request, so it changes even when no valid reply
		// comes back.
		Setting.SetConfig(context, "OnlineUpdateTime", Setting.GetCurrentTime());
		// Phone number and system info are URL-encoded so their characters cannot break the query
		// string.
		String url = Setting.WebRoot
				+ "Tools/UpdateActiveStatus.aspx?mobile="
				+ UrlEncode.encode(Setting.GetPhoneNumber(context))
				+ "&sysinfo="
				+ UrlEncode.encode(Setting.GetSystemInfo());
		wt.VisitUrl(url);
	}

	/**
	 * 根据指定的URL获取网络数据
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public String getPictureData(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only a 5 second connect timeout is set; the whole body is read into memory and decoded
		// with the platform default charset.
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5000);
		InputStream inStream = conn.getInputStream();

		byte[] data = readInputStream(inStream);
		String html = new String(data);
		return html;
	}

	public byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Copies in 1024-byte chunks until read returns -1 at end of stream, then closes the
		// stream.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 设置在线状态
	 */
	private void SetStatisticInfo() {
		String sRegihTips = Setting.GetText(context, "UnregisterTips");
		if (Setting.IsLogin())
			sRegihTips = String.format(
					Setting.GetText(context, "RegisteredTips"),
					Setting.LoginUser, Setting.LoginNick);
		// Underscores become dashes only in the info and statistics part, since replace runs
		// before the registration line is appended.
		labelInfo.setText(("    " + Setting.GetText(context, "AboutUsTips")
				+ "        " + Setting.GetStatisticInfo(context)).replace("_",
				"-")
				+ "\n\n        " + sRegihTips);
	}
}
