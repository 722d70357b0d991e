/*
 * Displays a Wi-Fi signal-strength icon in a small absolutely positioned view and keeps it current
 * from two sources: RSSI-change broadcasts and a handler task that reruns every ten seconds. Both
 * sources call RefreshWnd, which maps the connection's RSSI to one of five images, or to an empty
 * image when there is no BSSID. A tap asks the launcher to open the Wi-Fi panel at this view's
 * left edge and then closes a floating start menu, while a long press opens the system Wi-Fi
 * settings. Unregister stops both update sources and should be called when the view is discarded.
 */
package com.jallaren.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.jallaren.launcher.Launcher;
import com.garnetor.mobiletool.Execute;
import com.jallaren.R;
import com.jallaren.Setting;

public class WifiStatus extends AbsoluteLayout {
	private WifiInfo info;
	private Context context;
	private ImageView signalImg;
	private ViewGroup menuWnd;
	private ImageView bgImg;
	private WifiManager wifiManager = null;// Wifi管理器
	private Handler handler = new Handler();// 每隔十秒刷新一次状态
	/**
	 * The task reposts itself after every run, so it keeps running until Unregister is called; the
	 * first run happens immediately.
	 */
	private Runnable runnable = new Runnable() {// 每隔十秒刷新一次状态
		// RefreshWnd runs on the handler's thread before the next run is scheduled, so the updates
		// never overlap.
		public void run() {
			RefreshWnd();
			handler.postDelayed(this, 10000);
		}
	};

	public WifiStatus(Context app, LayoutParams lp, ViewGroup menu) {
		super(app);
		context = app;
		menuWnd = menu;
		this.setLayoutParams(lp);
		signalImg = Setting.AddImageView(app, this, R.drawable.wifi1, 0, 0,
				lp.width, lp.height);// Wifi状态图标
		// The transparent image sits above the signal icon and covers the same area.
		bgImg = Setting.AddImageView(app, this, R.drawable.clearbg, 0, 0,
				lp.width, lp.height);// 透明背景
		try {
			wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
			// Field initialisers run before the constructor body, so the receiver is never null
			// here and Unregister always runs first; its exception on a receiver that is not yet
			// registered is caught.
			if (rssiReceiver != null)
				Unregister();
			app.registerReceiver(rssiReceiver, new IntentFilter(
					WifiManager.RSSI_CHANGED_ACTION));
		} catch (Exception e) {
		}
		this.setClickable(true);
		this.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				Execute.OpenSettingDlg(context,
						Settings.ACTION_WIFI_SETTINGS);
				return true;
			}
		});
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The view's left coordinate is passed on so that the panel can be placed under
				// this icon.
				Setting.Rect rt = Setting.GetRect(v);
				int left = rt.left;
				try {
					Setting.GetLauncher(context).ShowWifiPanelWnd(left);
					HideFloatBarStartMenu();
				} catch (Exception e1) {
				}
			}

		});
		// A delay of zero makes the first refresh happen as soon as the handler runs, and then
		// every ten seconds.
		handler.postDelayed(runnable, 0);// 每隔十秒刷新一次状态
	}

	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		signalImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				lp.height));
		bgImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				lp.height));
	}

	public void RefreshWnd() {
		// Nothing is refreshed while the setting hides Wi-Fi or when no manager was obtained.
		if (Setting.IsShowWifi && wifiManager != null) {
			try {
				info = wifiManager.getConnectionInfo();
				// A null BSSID is taken to mean the radio is off or not associated, which shows
				// the empty-signal image.
				if (info.getBSSID() != null) {
					// 获得信号强度值
					int strength = WifiManager.calculateSignalLevel(
							info.getRssi(), 5);
					// calculateSignalLevel with 5 levels returns 0 to 4, so each value picks one
					// of wifi1 to wifi5.
					setSignalImage(strength);
				} else
					setSignalImage(-1);// Wifi未打开或未连接网络
			} catch (Exception e) {
			}
		}
	}

	/***************************************************************************
	 * Function:刷新当前信号
	 **************************************************************************/
	private void setSignalImage(int asu) {
		// Any value outside 0 to 4, including -1, falls through to wifinull.
		if (asu == 0)
			signalImg
					.setImageBitmap(Setting.readBitMap(context, R.drawable.wifi1));
		else if (asu == 1)
			signalImg
					.setImageBitmap(Setting.readBitMap(context, R.drawable.wifi2));
		else if (asu == 2)
			signalImg
					.setImageBitmap(Setting.readBitMap(context, R.drawable.wifi3));
		else if (asu == 3)
			signalImg
					.setImageBitmap(Setting.readBitMap(context, R.drawable.wifi4));
		else if (asu == 4)
			signalImg
					.setImageBitmap(Setting.readBitMap(context, R.drawable.wifi5));
		else
			signalImg.setImageBitmap(Setting.readBitMap(context,
					R.drawable.wifinull));// Wifi未打开或未连接网络
	}

	// Wifi信号监听器
	public BroadcastReceiver rssiReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			RefreshWnd();
		}

	};

	public void Unregister() {
		try {
			handler.removeCallbacks(runnable);
			// The callbacks are removed first, so the periodic task stops even if unregistering
			// the receiver throws.
			context.unregisterReceiver(rssiReceiver);
		} catch (Exception e) {
		}
	}

	// 关闭快速启动菜单窗口
	private void HideFloatBarStartMenu() {
		// Only a FloatStatusBar parent has a start menu to close; for any other parent, a tap only
		// opens the panel.
		if (menuWnd instanceof FloatStatusBar) {
			((FloatStatusBar) menuWnd).DisplayStartMenu();
			Launcher.isSwitchFromFloatBar = true;
			Execute.ShowHomeScreen(context.getApplicationContext());
		}
	}
}
