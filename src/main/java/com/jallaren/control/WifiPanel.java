/*
 * Builds an absolutely positioned Wi-Fi panel that shows the current connection, toggles the radio
 * through WifiManager, and lists nearby scan results for the user to join. When the panel becomes
 * visible, refreshWifiList fills the grid from the latest scan and refreshStatus redraws the
 * connection icon, name, status text and toggle button. Tapping a row runs connectWifi: an open
 * network is added and enabled at once, while a secured one goes through a dialog that asks for a
 * password or confirms a switch to a saved configuration. Toggling the radio and each connection
 * path finish by hiding the panel.
 */
package com.jallaren.control;
import com.garnetor.control.AlwaysMarqueeTextView;
import com.garnetor.control.CommonDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

import java.util.Iterator;
import java.util.List;

// WIFI面板
public class WifiPanel extends AbsoluteLayout {

	/**
	 * Kept so that dialogs, list rows and bitmaps created after construction can use the same
	 * context.
	 */
	private Context context;

	private WifiManager wifiManager; // WiFi管理器，用于对WIFI进行打开／关闭等

	private TextView txtConnectToLable; // “当前连接到：”文本框
	private TextView txtWifiConnextLstLable; // “无线网络连接”文本框

	private TextView txtNetName; // 当前连接网络名称文本框
	private TextView txtNetStatus; // 当前网络状态文本框

	private ImageView imgConnectStatus; // 连接状态图标
	private ImageView imgBtnRefresh; // 刷新按钮图标
	private ImageView wifiBgImg; // 窗口背景

	private ImageButtonEx btnWifiOpen; // 打开／关闭WiFi按钮

	/**
	 * refreshStatus overwrites this from wifiManager.isWifiEnabled() on every call, so it holds
	 * the flipped value only between the toggle and that re-read.
	 */
	private boolean isWifiOpened = false; // WiFi是否已经被打开？ true:开启 false:关闭

	/**
	 * A GridView with one column serves as a vertical list of ScanResult rows.
	 */
	private GridView listWifi; // 扫描的WIFI网络

	// 窗口的初始化
	public WifiPanel(Context app, LayoutParams lp) {
		super(app);
		context = app;
		setLayoutParams(lp); // 窗口的位置和大小

		// 获得WiFi管理者
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

		// 窗口的背景
		wifiBgImg = Setting.AddImageView(app, this, R.drawable.wifipanel, 0, 0,
				lp.width, lp.height);

		// “当前连接网络图标”图片
		imgConnectStatus = Setting.AddImageView(app, this,
				R.drawable.wifi_noconnect, Setting.int24, Setting.int50,
				Setting.int36, Setting.int36);

		// “手动刷新”图片
		imgBtnRefresh = Setting.AddImageView(app, this,
				R.drawable.wifi_refresh, Setting.Ratio(230), Setting.int15,
				Setting.int36, Setting.int36);

		// “手动刷新”图片发生点击时触发
		imgBtnRefresh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				refreshWifiList();
			}
		});

		// “当前连接到”文本框
		txtConnectToLable = Setting.AddTextView(app, this, "当前连接到：",
				Setting.int24, Setting.int18, lp.width - Setting.int24 * 2,
				Setting.Ratio(26));
		txtConnectToLable.setTextColor(Color.BLACK);
		// The label's height is reused as the row height for the network name and the list caption
		// below.
		Setting.Rect rtLable = Setting.GetRect(txtConnectToLable);

		// 当前连接网络名称文本框
		txtNetName = Setting.AddTextView(app, this, "未识别的网络",
				Setting.Ratio(65 ), Setting.Ratio(40 ), lp.width
						- Setting.Ratio(100 ), rtLable.height);
		txtNetName.getPaint().setFakeBoldText(true);
		txtNetName.setTextColor(Color.BLACK);
		txtNetName.setSingleLine();
		txtNetName.setEllipsize(TextUtils.TruncateAt.END);
		txtNetName.setTextSize(Setting.RatioFont(13));

		// The status line is placed straight under the name, with the same left edge, width and
		// height.
		Setting.Rect rcNetName = Setting.GetRect(txtNetName);

		// 当前网络状态文本框
		txtNetStatus = Setting.AddTextView(app, this, "无网络访问",
				rcNetName.left, rcNetName.bottom, rcNetName.width,
				rcNetName.height);
		txtNetStatus.setTextColor(Color.BLACK);
		txtNetStatus.setTextSize(Setting.RatioFont(13));

		// “无线网络连接”文本框
		txtWifiConnextLstLable = Setting.AddTextView(app, this, "无线网络连接",
				Setting.Ratio(22), Setting.Ratio(100), lp.width
						- Setting.Ratio(22), rtLable.height);
		txtWifiConnextLstLable.setTextColor(Color.DKGRAY);

		// 添加“是否打开WIFI”按钮
		btnWifiOpen = new ImageButtonEx(app, "打开Wifi网络连接",
				R.drawable.btn_check, Setting.int24, Setting.int24, false);

		// The toggle button is added directly with explicit LayoutParams because ImageButtonEx is
		// built outside the Setting helpers.
		this.addView(btnWifiOpen, new LayoutParams(lp.width
				- Setting.Ratio(90 ), Setting.int32, Setting
				.Ratio(90 ), Setting.Ratio(360 )));
		btnWifiOpen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switchAllPrgBtnStatus();
			}
		});

		// WIFI列表列表
		listWifi = new GridView(app);
		// One column makes each ScanResult take a full row.
		listWifi.setNumColumns(1);

		// 当前网络列表选项被点击时触发
		listWifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				try {
					// The item is whatever the adapter's getItem returns, a ScanResult; any
					// exception from the cast or from connecting is caught and dropped.
					ScanResult item = (ScanResult) parent
							.getItemAtPosition(position);
					connectWifi(item); // 连接当前点击的网络
				} catch (Exception e) {
				}
			}
		});

		listWifi.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 得到当前屏幕坐标
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The raw screen coordinates of the press are stored in the shared Setting
					// fields for other code to read.
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				// Returning false leaves the touch unconsumed, so the grid still scrolls and still
				// delivers item clicks.
				return false;
			}
		});

		// 添加这部分内容到窗口
		this.addView(listWifi, new LayoutParams(Setting.Ratio(265 ),
				Setting.Ratio(230 ), Setting.Ratio(15 ), Setting
						.Ratio(125 )));

	}

	/**
	 * Only the panel and its background image are resized; the other child views keep the
	 * positions they were given in the constructor.
	 */
	public void AdjustPosition(LayoutParams lp) {
		this.setLayoutParams(lp);
		wifiBgImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width,
				lp.height));
	}

	// 隐藏窗口
	private void hideWindow() {
		this.setVisibility(INVISIBLE);
	}

	/***************************************************************************
	 * Function:切换“打开／关闭“按钮
	 **************************************************************************/
	private void switchAllPrgBtnStatus() {
		// The flag is flipped before acting, so false turns the radio on and true turns it off.
		isWifiOpened = !isWifiOpened; // 切换状态
		if (isWifiOpened) {
			OpenWifi();
		} else {
			CloseWifi();
		}
		// refreshStatus reads the real radio state back into isWifiOpened, so the button follows
		// what the manager reports instead of the flipped flag.
		refreshStatus();
		hideWindow();
	}

	/***************************************************************************
	 * Function:窗口可见性发生变化时触发
	 **************************************************************************/
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Each time the panel is shown, the list and status are rebuilt, so the data reflects the
		// moment of opening.
		if (visibility == VISIBLE) {
			refreshWifiList(); // 扫描并刷新附近的WIFI列表
			refreshStatus(); // 刷新当前WIFI按钮状态
		}
		super.onVisibilityChanged(changedView, visibility);
	}

	/***************************************************************************
	 * Function:打开WIFI
	 **************************************************************************/
	public void OpenWifi() {
		// The isWifiEnabled check skips the call when the radio is already in the requested state;
		// CloseWifi below uses the same guard.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/***************************************************************************
	 * Function:关闭WIFI
	 **************************************************************************/
	public void CloseWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	/***************************************************************************
	 * Function:刷新当前WIFI连接状态 说明：第0步：提取当前连接的网络信息 第1步：设置当前连接图标：
	 * 如已连接：图标（wifi_connect） 否则：图标（wifi_noconnect）
	 * 第2步：设置当前网络名称：如果当前有连接到网络，则显示网络名称，没有则为：未识别的网络 第4步：设置当前网络状态：
	 * 相应的网络状态：获取是上一步方法（getWifiState）获得网络状态的参数，根据参数设置相应的中文 例如: case
	 * 3：设置当前网络状态为：网络已连接 第5步：设置按钮上的文本信息：如当前，wifi状态已经开启，则为：关闭Wifi网络连接
	 * 第6步：设置按钮上的图片：如当前，wifi状态已经开启，则图片为关闭按钮：R.drawable.btn_close
	 * 否则：开启按钮：R.drawable.btn_check
	 **************************************************************************/
	private void refreshStatus() {
		WifiInfo wi;

		// The value is one of the WifiManager.WIFI_STATE_* constants: DISABLING, DISABLED,
		// ENABLING, ENABLED or UNKNOWN.
		int status = wifiManager.getWifiState(); // 获得网络状态参数：0->4

		isWifiOpened = wifiManager.isWifiEnabled();

		// For an unknown radio state, the defaults are shown without reading connection info.
		if (status == WifiManager.WIFI_STATE_UNKNOWN) {
			imgConnectStatus.setImageResource(R.drawable.wifi_noconnect);
			txtNetName.setText("未识别的网络");
			txtNetStatus.setText("无网络访问");
		} else {
			wi = wifiManager.getConnectionInfo();
			// An enabled radio that is not associated with a network is shown as no access.
			if (status == WifiManager.WIFI_STATE_ENABLED
					&& wi.getSupplicantState() != SupplicantState.COMPLETED) {
				status = WifiManager.WIFI_STATE_UNKNOWN;
			}
			// Only an ENABLED state that survived the supplicant check above shows the connected
			// icon.
			imgConnectStatus
					.setImageResource((status == WifiManager.WIFI_STATE_ENABLED) ? R.drawable.wifi_connect
							: R.drawable.wifi_noconnect);
			// Quotes that the platform puts around the SSID are removed, so "\"Home\"" is shown as
			// Home; a null or empty SSID shows the unrecognised-network text.
			txtNetName.setText((wi.getSSID() != null && !wi.getSSID().equals(
					"")) ? wi.getSSID().replace("\"", "") : "未识别的网络");
			txtNetStatus.setText(getStatusText(status));
		}

		// The label and image describe the action the button will take next, so an enabled radio
		// shows the close text and btn_close.
		btnWifiOpen.GetTextView().setText(
				isWifiOpened ? "关闭Wifi网络连接" : "打开Wifi网络连接");
		btnWifiOpen.GetImageView().setImageBitmap(
				Setting.readBitMap(context, isWifiOpened ? R.drawable.btn_close
						: R.drawable.btn_check));
	}

	/***************************************************************************
	 * Function:根据网络状态参数返回相应的状态中文
	 **************************************************************************/
	private String getStatusText(int status) {
		String s;
		// ENABLED maps to the connected text only after refreshStatus has turned an unassociated
		// enabled radio into UNKNOWN, which shares the no-access text with the default branch.
		switch (status) {
		case WifiManager.WIFI_STATE_DISABLING:
			s = "正在断开网络连接";
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			s = "已断开网络连接";
			break;
		case WifiManager.WIFI_STATE_ENABLING:
			s = "正在连接网络";
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			s = "网络已连接";
			break;
		case WifiManager.WIFI_STATE_UNKNOWN:
			s = "无网络访问";
			break;
		default:
			s = "无网络访问";
			break;
		}
		return s;
	}

	/***************************************************************************
	 * Function:刷新WIFI列表：
	 * 说明：第0步：扫描获得网络列表，存放到ScanResult AP列表中（list）
	 * 第1步：将存放在AP列表中的数据填充到WiFi列表（listWifi）
	 **************************************************************************/
	protected void refreshWifiList() {
		// The results come from the last system scan; a null result leaves the current adapter and
		// rows in place.
		list = wifiManager.getScanResults();
		if (list != null) {
			listWifi.setAdapter(new WifiListAdapter(context, list));
		}
	}

	/***************************************************************************
	 * Function:设置WIFI连接参数（采用默认配置）
	 * 说明：第0步：如果当前网络配置为空，则
	 * 第1步：然后对该网络进行定义
	 **************************************************************************/
	private WifiConfiguration setWifiParams(String ssid, String password,
			WifiConfiguration apConfig) {
		// A configuration that is passed in is returned unchanged; only null builds a new WPA-PSK
		// profile.
		if (apConfig == null) { // 第0步
			apConfig = new WifiConfiguration();
			// SSID and key are wrapped in double quotes, so ssid Home and password abc12345 become
			// "\"Home\"" and "\"abc12345\"".
			apConfig.SSID = "\"" + ssid + "\"";
			apConfig.preSharedKey = "\"" + password + "\"";
			apConfig.hiddenSSID = true;
			apConfig.status = WifiConfiguration.Status.ENABLED;
			// Both TKIP and CCMP are allowed as group and pairwise ciphers, with PSK key
			// management over the RSN protocol.
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			apConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			apConfig.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			apConfig.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			apConfig.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			apConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		}
		return apConfig;
	}

	/***************************************************************************
	 * Function:获得制定SSID网络的WIFI连接配置信息
	 **************************************************************************/
	private WifiConfiguration getWifiConfiguration(String ssid) {

		WifiConfiguration wcf;
		List<WifiConfiguration> lstconfig = wifiManager
				.getConfiguredNetworks();
		for (Iterator<WifiConfiguration> iterator = lstconfig.iterator(); iterator
				.hasNext();) {
			wcf = (WifiConfiguration) iterator.next();
			// Stored SSIDs carry quotes, so the name is quoted before comparing; the first match
			// is returned and null means nothing is saved.
			if (wcf.SSID.equals("\"" + ssid + "\"")) {
				return wcf;
			}
		}
		return null;
	}

	/***************************************************************************
	 * Function:连接指定的无线网络
	 * 说明：第0步：参数sr句柄中存储着指定网络的SSID名字，它用判断当前连接的网络是否是曾经连接过的 第1步：如果该网络要输入密码来连接
	 * 第2步：否则直接调用方法connectWithNoPassword来连接该网络
	 **************************************************************************/
	private void connectWifi(ScanResult sr) {
		// Scan capabilities containing WEP, PSK or EAP count as secured; anything else is joined
		// with no key.
		if (isSecurity(sr)) { // 第1步
			WifiConfiguration apConfig = getWifiConfiguration(sr.SSID); // 查找已保存的配置

			// A saved configuration leads to a switch confirmation and null leads to a password
			// prompt; the empty string is passed through as the password argument.
			connectWithPassword(sr, "", apConfig); // 连接网络
		} else {
			connectWithNoPassword(sr); // 第2步，连接该网络
		}

	}

	/***************************************************************************
	 * Function:直接连接该网络
	 * 说明：第0步：初始化连接网络设置，包括把网络名称sr修改成格式SSID,并添加至连接管理者中， 第1步：根据配置的网络信息获得对应的ID
	 * 第2步：如果ID不为-1，则表明添加网络成功，启用并保存设置就可以了，否则添加失败
	 **************************************************************************/
	private void connectWithNoPassword(ScanResult sr) {

		WifiConfiguration config = new WifiConfiguration(); // 第0步
		config.SSID = "\"" + sr.SSID + "\"";
		// KeyMgmt.NONE marks the profile as an open network.
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		int networkId = wifiManager.addNetwork(config);

		// addNetwork returns -1 when the profile is rejected; on success the network is enabled
		// without disabling others, and the list is saved.
		if (networkId != -1) { // 第2步
			wifiManager.enableNetwork(networkId, false);
			wifiManager.saveConfiguration();
		}

		// The panel is hidden whether or not the network was added.
		hideWindow(); // 隐藏窗口
	}

	/***************************************************************************
	 * Function:需要密码的网络连接
	 * 说明：第0步：提取出网络名称SSID，并创建一个输入密码的对话框 第1步：检查网络信息是否为空，如果空白，则提取密码并配置添加新网络
	 * 第2步：如果网络信息已经保存，则提示是否切换到该网络连接
	 **************************************************************************/
	private void connectWithPassword(final ScanResult sr,
			final String password, final WifiConfiguration apConfig) {

		// The quote-free name is used only as the dialog title; later steps still pass sr.SSID.
		final String ssid = sr.SSID.replace("\"", "");

		// No saved profile exists, so a password box is shown and a new configuration is built on
		// confirm.
		if (apConfig == null) { // 第1步，添加未配置网络连接
			final EditText edit = new EditText(context);
			edit.setText("");
			CommonDialog builder = new CommonDialog(context)
					.setIconId(R.drawable.icon_alert)
					.setTitle(ssid)
					.setMessage("请输入WIFI连接密码：")
					.setPositiveButton(Setting.GetText(context, "Confirm"),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialogInterface,
										int i) {

									// 获得密码
									String password = edit.getText().toString()
											.trim();

									// Passing null makes setWifiParams build a fresh WPA-PSK
									// profile from the typed, trimmed password.
									WifiConfiguration apConfig = setWifiParams(
											sr.SSID, password, null); // 获得默认配置网络

									connectWifi(sr, password, apConfig); // 连接网络

								}
							})
					.setNegativeButton(Setting.GetText(context, "Cancel"),
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog, int whichButton) {
									// Cancelling only closes the dialog; the panel stays visible.
									dialog.cancel();
								}
							});
			builder.setView(edit);
			builder.show();
		} else { // 第2步，已配置连接

			CommonDialog builder = new CommonDialog(context)
					.setIconId(R.drawable.icon_alert)
					.setTitle(ssid)
					.setMessage("您确定要切换到该网络连接吗？")
					.setPositiveButton(Setting.GetText(context, "Confirm"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogInterface,
										int i) {
									// A saved configuration is enabled by its stored id, so its
									// stored settings are reused rather than rebuilt.
									wifiManager.enableNetwork(apConfig.networkId, true);
									hideWindow(); // 隐藏窗口

								}
							})
					.setNegativeButton(Setting.GetText(context, "Cancel"),
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog, int whichButton) {
									dialog.cancel();
								}
							});
			builder.show();
		}
	}

	/***************************************************************************
	 * Function:连接指定WIFI网络
	 * 说明：添加此网络到配置列表 返回网络ID wcgID，然后连接该网络
	 **************************************************************************/
	private void connectWifi(ScanResult sr, final String password,
			WifiConfiguration apConfig) {

		// The profile is added as a new entry; -1 means it was rejected, and then nothing is
		// enabled or saved.
		int wcgID = wifiManager.addNetwork(apConfig);
		if (wcgID != -1) {
			// Passing true disables the other configured networks, so the device moves to this
			// one.
			wifiManager.enableNetwork(wcgID, true);
			wifiManager.saveConfiguration();
		}
		// Hidden on success and failure alike, so the user sees no error from this path.
		hideWindow(); // 隐藏窗口
	}

	public static boolean isSecurity(ScanResult result) {
		// This is a plain substring test on the capabilities text, so "[WPA2-PSK-CCMP][ESS]"
		// counts as secured and "[ESS]" does not.
		return (result.capabilities.contains("WEP")
				|| result.capabilities.contains("PSK") || result.capabilities
				.contains("EAP"));
	}

	/**
	 * Replaced on every refresh; the adapter keeps its own reference to the list it was given.
	 */
	List<ScanResult> list; // 存储扫描得到的网络列表

	/**
	 * Each row shows a signal icon and the SSID of one ScanResult, in the order the scan returned
	 * them.
	 */
	private class WifiListAdapter extends BaseAdapter {
		private List<ScanResult> list;

		public WifiListAdapter(Context context, List<ScanResult> results) {
			list = results;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * The position doubles as the id, because the rows have no stable key.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A new row layout and holder are built only when there is no recycled view; otherwise
			// the holder stored in the tag is reused.
			if (convertView == null) {
				LinearLayout myLayout = new LinearLayout(context);
				myLayout.setOrientation(LinearLayout.HORIZONTAL);
				myLayout.setGravity(Gravity.CENTER_VERTICAL);
				holder = new ViewHolder();
				// 添加网络名称文本
				holder.txtName = Setting.AddAlwaysMarqueeTextView(context,
						myLayout, "", 0, 0, 0, 0);
				holder.txtName.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				holder.txtName.setTextColor(Color.BLACK);
				holder.txtName.setSingleLine();
				holder.txtName.setTextSize(Setting.RatioFont(12));
				holder.txtName.setWidth(Setting.Ratio(208));
				holder.txtName.setHeight(Setting.Ratio(30));
				holder.icon = new ImageView(context);
				holder.icon.setPadding(0, 0, 0, 0);
				holder.icon.setLayoutParams(new AbsListView.LayoutParams(
						Setting.int30, Setting.int30));
				myLayout.addView(holder.icon);
				convertView = myLayout;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ScanResult scanResult = list.get(position);
			// Levels are dBm and usually negative, so the absolute value grows as the signal
			// weakens; for example, -65 gives 65, which passes the > 60 test and shows
			// wifisignal3, and both 71 to 80 and 81 to 100 show wifisignal2.
			if (Math.abs(scanResult.level) > 100) {
				holder.icon.setImageDrawable(getResources().getDrawable(
						R.drawable.wifisignal1));
			} else if (Math.abs(scanResult.level) > 80) {
				holder.icon.setImageDrawable(getResources().getDrawable(
						R.drawable.wifisignal2));
			} else if (Math.abs(scanResult.level) > 70) {
				holder.icon.setImageDrawable(getResources().getDrawable(
						R.drawable.wifisignal2));
			} else if (Math.abs(scanResult.level) > 60) {
				holder.icon.setImageDrawable(getResources().getDrawable(
						R.drawable.wifisignal3));
			} else if (Math.abs(scanResult.level) > 50) {
				holder.icon.setImageDrawable(getResources().getDrawable(
						R.drawable.wifisignal4));
			} else {
				holder.icon.setImageDrawable(getResources().getDrawable(
						R.drawable.wifisignal5));
			}
			// The SSID is shown as the scan reports it, without removing quotes.
			holder.txtName.setText(scanResult.SSID);
			return convertView;
		}

		/**
		 * Caches the two row views so that recycled rows skip building the layout again.
		 */
		private class ViewHolder {
			ImageView icon;
			AlwaysMarqueeTextView txtName;
		}
	}

}
