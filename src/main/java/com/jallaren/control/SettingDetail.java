/*
 * Builds a quick-settings panel with two parts: a grid of switch tiles (wifi, gprs, voice, light,
 * plane, flashlight, account, lock, orientation, gps, bluetooth, timeout) and a list of three
 * volume sliders. The constructor inflates the layout, and init wires the grid listeners, loads
 * the saved tile order and states on a worker thread, then fills both adapters on the handler's
 * thread. A tile tap goes through click, which advances that tile's status, saves it with
 * Setting.SetConfig, swaps the tile background and then changes the matching system setting.
 * System broadcasts come back through UpdateSettingReceiver, which compares them with the saved
 * status and refreshes the tile or the volume rows. The owner must call onDetachedFromWindow to
 * unregister the receiver that the constructor registered.
 */
package com.jallaren.control;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.newmobiletool.ThreadManager;
import com.jallaren.control.EventPool;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.Execute;
import com.garnetor.mobiletool.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Holds the panel's views, the tile list shared by the grid adapter and the click handlers, and
 * the volume rows; one instance per panel, with the camera field shared across instances.
 */
public class SettingDetail {
	// 网格视图
	private GridView mDragGridView;
	/**
	 * Hosts the three volume rows built from mListDatas.
	 */
	private ListView mDraglistView;
	/**
	 * Replaced as a whole by the background load; the grid's item positions index into this list,
	 * so it must be the same list that was handed to mDragAdapter.
	 */
	private ArrayList<SettingFunctionItem> dataSourceList = new ArrayList<SettingFunctionItem>();
	private DragAdapter mDragAdapter;
	private Context mContext;
	private View mRootView;
	/**
	 * Used only to work out how many grid columns fit.
	 */
	private int width;
	/** 同步要用到 */
	private UpdateSettingReceiver mReceiver;
	/** ListView声音的数据集合 */
	private ArrayList<VoiceInfo> mListDatas = new ArrayList<VoiceInfo>();
	private MyListAdapter adapter;
	/** 声音管理者 */
	private AudioManager mAudioManager;
	private Handler mHandler = new Handler();
	float maxRing;// 铃声的最大声音
	private float maxMusic;// 媒体的最大音量
	private float maxAlarm;// 闹钟的最大音量
	/** 调用系统相机的; shared, so a later panel can turn off a torch that an earlier one left on */
	private static Camera camera = null;
	/** 调用相机的参数 */
	private Parameters parameters;
	/**
	 * Read by updateVoice so that a broadcast-driven refresh does not rebuild the rows while a
	 * slider is being dragged.
	 */
	private boolean fromUser;// 手动拖动的时候为true
	/** 用来描述声音的模型 */
	private class VoiceInfo {
		String name;
		int resId ;
		int size ;
		public int max;
	}

	/**
	 * Registration of the broadcast receiver happens here through init, so every constructed panel
	 * needs a matching onDetachedFromWindow.
	 */
	public SettingDetail(Context context, int width, int height) {
		this.mContext = context;
		this.mRootView = View.inflate(context, R.layout.setting_detail, null);
		this.width = width;
		init();
	}

	/**
	 * unregisterReceiver throws if the receiver is not registered, so a second call is silently
	 * absorbed by the empty catch.
	 */
	public void onDetachedFromWindow () {
		try {
			mContext.unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
	}

	/** 返回根View */
	public View getView() {
		return mRootView;
	}
	/** 初始化的方法 */
	private void init() {

		// Sets up the tile grid; dataSourceList is still empty here and is filled once the
		// background load finishes.
		mDragGridView = (GridView) mRootView.findViewById(R.id.dragGridView);
		mDragAdapter = new DragAdapter(mContext, dataSourceList);
		int columnWidth = Setting.int100;
		// Integer division truncates; for example a width of 720 with a column width of 150 gives
		// 4 columns, and the leftover 120 pixels are not used.
		int col = width / columnWidth;
		mDragGridView.setNumColumns(col);
		mDragGridView.setAdapter(mDragAdapter);
		// Returning false lets the grid still deliver item clicks; on ACTION_DOWN the raw screen
		// coordinates are stored in the shared Setting.MouseX and Setting.MouseY fields.
		mDragGridView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 处理聚焦的任务项图标
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 点击其他区域桌面关闭图标的聚焦状态
					if (Launcher.getInstance(mContext) != null)
						Launcher.getInstance(mContext).DesktopClick();
					Setting.MouseX = (int) event.getRawX();
					Setting.MouseY = (int) event.getRawY();
				}
				return false;
			}
		});

		// Passes the tile's image view so that click can change its background to the new state.
		mDragGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				if (Launcher.getInstance(mContext) != null)
					Launcher.getInstance(mContext).DesktopClick();
				click(view.findViewById(R.id.item_image),
						dataSourceList.get(position),
						mContext);
			}
		});
		// A long press opens the system settings screen that matches the tile's tag; it always
		// returns true so no ordinary click follows.
		mDragGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int positon, long id) {
				try{
					if (Launcher.getInstance(mContext) != null)
						Launcher.getInstance(mContext).DesktopClick();
					String tag=dataSourceList.get(positon).getTag();
					Intent intent = new Intent();
					if (tag.equals("wifi")) {
						intent.setAction(Settings.ACTION_WIFI_SETTINGS);
					} else if(tag.equals("gprs")) {//GRPS
						// The gprs tile opens the data roaming screen rather than a general
						// network screen.
						intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
					}
					else if(tag.equals("voice")) {//声音
						intent.setAction(Settings.ACTION_SOUND_SETTINGS);
					}else if(tag.equals("light") || tag.equals("orientation") || tag.equals("timeout")) {
						intent.setAction(Settings.ACTION_DISPLAY_SETTINGS);
					}
					else if(tag.equals("plane")) {
						intent.setAction(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					}else if(tag.equals("flashlight")) {
					}else if(tag.equals("account")) {
						intent.setAction(Settings.ACTION_SYNC_SETTINGS);
					}else if(tag.equals("lock")) {

					} else if (tag.equals("gps")) {
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					} else if (tag.equals("bluetooth")) {
						intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
					}
					// For flashlight, lock and unknown tags the intent has no action; the
					// surrounding catch absorbs any failure from startActivity.
					mContext.startActivity(intent);
				}catch (Exception e) {

				}
				return true;
			}
		});

		initListView();

		// 通知设置页更新
		IntentFilter filter = new IntentFilter();
		// One custom action is prefixed with this app's package name; the rest are system actions
		// for airplane mode, wifi, connectivity, gps, bluetooth and volume.
		filter.addAction(mContext.getPackageName()+ ".favorstyle.SETTING_RECEIVED");
        // 监听飞行模式改变
 		filter.addAction("android.intent.action.SERVICE_STATE"); 
        //监听WIFI开关改变
  		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED"); 
 		//监听WIFI连接
  		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE"); 
  		//监听gps开关
  		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
  		//监听蓝牙变化
  		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
  		//监听音量的改变的广播
  		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		// The receiver object is created once and kept so that onDetachedFromWindow can unregister
		// the same instance.
		if (mReceiver == null) {
			mReceiver = new UpdateSettingReceiver();
		}
		mContext.registerReceiver(mReceiver, filter);
	}



	/** 点击事件的入口 */
	private void click(View view, SettingFunctionItem item,
			Context context) {
		if (item == null)
			return;
		try{
			int index = item.getStatus();
			String tag = item.getTag();
			// 切换1，0的状态
			if(tag.equals("wifi")||tag.equals("bluetooth")||tag.equals("flashlight")||tag.equals("gprs")){
				// Example: a wifi status of 0 becomes 1, which leads to OpenWifi further down.
				index = index == 0 ? 1 : 0;
			}else if (tag.equals("voice")) {//设置声音当前状态的最大值
				// Example: voice status 2 (vibrate) wraps to 0 (silent), and status 1 goes to 2.
				if (index < 0 || index >= 2) {
					index = 0;
				} else {
					index++;
				}
			}else if (tag.equals("light")) {//屏幕亮度
				if (index < 0 || index >= 3) {
					index = 0;
				} else {
					index++;
				}
			}else if (tag.equals("timeout")) {//屏幕休眠时间
				if (index < 0 || index >= 7) {
					index = 0;
				} else {
					index++;
				}
			}else if (tag.equals("lock")) {
			}
			else if (tag.equals("plane") || tag.equals("gps")) {
				// On API 17 and above the status is left alone, because setAirplaneModeOn only
				// opens the settings screen there and the receiver later stores the real state.
				if (Build.VERSION.SDK_INT < 17) {
					index = index == 0 ? 1 : 0;
				}
			}


			// 保存选中状态到配置文件
			Setting.SetConfig(mContext, tag, index);
			// The status is saved before the system change is applied, so a broadcast caused by
			// that change finds the config already equal and does nothing.
			item.setStatus(index);
			// The drawable ids for a tile's states must follow its base id in order; for example
			// light status 2 shows bg_widget_light + 2.
			view.setBackgroundResource(item.getResId() + item.getStatus());

			// 不同设置点击后的动作
			if (tag.equals("wifi")) {
				// OpenWifi and CloseWifi act only when the current wifi state differs from the
				// requested one.
				if (index == 1) {
					OpenWifi();
				} else {
					CloseWifi();
				}
			} else if(tag.equals("gprs")){//GPRS的设置
				if (index == 1) {
					// Delegates to the reflection-based toggle, which writes only when the current
					// mobile-data state differs.
					openOrCloseGprsEnable(true);
				} else {
					openOrCloseGprsEnable(false);
				}
				
			}
			else if (tag.equals("voice")) {//设置声音
				AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				// Status to ringer mode: 1 is normal, 0 is silent, 2 is vibrate; the receiver maps
				// these modes back to the same numbers.
				if (index == 1) {
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}else if(index == 0){
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				}else if (index == 2) {
					// 震动
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				}
			}
			else if (tag.equals("light")) { // 屏幕亮度
				// Brightness levels on the 0 to 255 scale: status 0 to 3 give 70, 120, 170 and
				// 255.
				if (index == 0) {
					setScreenLight(70);//低
				}else if(index == 1){
					setScreenLight(120);//中
				}else if (index == 2) {
					setScreenLight(170);//高
				}else if(index == 3){
					setScreenLight(255);//最高
				}
			} else if (tag.equals("plane")) {
				if (index == 1) {
					setAirplaneModeOn(mContext, true);
				}else{
					setAirplaneModeOn(mContext, false);
				}
			} else if (tag.equals("flashlight")) {
				if (index == 1) {
					openFlashLight();
				}else{
					closeFlashLight();
				}
			} else if (tag.equals("account")) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_SYNC_SETTINGS);
				// The account tile only opens the sync settings screen; its status never changes.
				mContext.startActivity(intent);
			} else if (tag.equals("lock")) {
				Execute.lockScreen(context);
			} else if (tag.equals("orientation")) { // 屏幕旋转角度的控制
				// Shows the orientation menu; the status value is passed along unchanged.
				setAutoScreenOrientation(index);
			} else if (tag.equals("gps")) { // GPS设置
				// Called on every gps tap, whatever the toggled status.
				openOrCloseGPS();
			} else if (tag.equals("bluetooth")) { // 蓝牙设置
				// Without a Bluetooth adapter nothing is changed, though the toggled status has
				// already been saved and shown.
				if (isBluetoothSupported()) {
					if (index == 1) {
						openBluetooth();
					} else {
						closeBluetooth();
					}
				}
			} else if (tag.equals("timeout")) {//屏幕休眠时间
				// Status to screen timeout in milliseconds: 0→5000, 1→15000, 2→30000, 3→60000,
				// 4→120000, 5→300000, 6→600000, 7→-1. The 5000 default covers any other value.
				int time = 5000;
				if (index == 0) {
					time = 5000;
				}else if(index == 1){
					time =	15000;
				}else if (index == 2) {
					time =	30000;
				}else if(index == 3){
					time = 60000;
				}else if(index == 4){
					time = 120000;
				}else if(index == 5){
					time = 300000;
				}else if(index == 6){
					time = 600000;
				}else if(index == 7){
					time = -1;
				}
				setScreenOffTime(time);
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView() {
		// The list adapter is attached while mListDatas is still empty; the rows appear after the
		// posted Runnable fills it.
		mDraglistView = (ListView) mRootView.findViewById(R.id.draglistView);
		adapter = new MyListAdapter();
		mDraglistView.setAdapter(adapter);
		
		// The saved tile layout is read on a worker thread. The volume data and the adapters are
		// updated only inside the posted Runnable, which runs on the handler's thread.
		ThreadManager.getThreadProxyPool().execute(new Runnable() {
			@Override
			public void run() {
				// Reads the saved tile order on the worker thread; the long underscore-joined
				// string is the order used when nothing is saved.
				dataSourceList = getCacheData(mContext, "SettingFunctionAllConfig", "wifi_gprs_voice_light_plane_flashlight_account_orientation_gps_bluetooth_timeout");
				// mHandler was created without a Looper argument, so it posts to the thread that
				// built this object; the adapters are touched only there.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						//声音的数据
						getVoiceData();
						// Hands the grid adapter the same list the click listeners index into, so
						// grid positions and list positions match.
						mDragAdapter.setData(dataSourceList);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	/** 从配置中读取GridView的数据 */
	private ArrayList<SettingFunctionItem> getCacheData(Context context,
			String appName, String value) {
		// The stored order is one string of tags joined by "_"; each tag's status is read from a
		// config entry named after the tag, defaulting to "0". Example: "wifi_gps" yields two
		// items, with statuses read from the keys wifi and gps.
		String temp = Setting.GetConfig(context, appName, value);
		String[] itemArray = temp.split("_");
		SettingFunctionItem item;
		ArrayList<SettingFunctionItem> settingArrayList = new ArrayList<SettingFunctionItem>();
		String tag;
		for (int i = 0; i < itemArray.length; i++) {
			item = new SettingFunctionItem();
			tag = itemArray[i];
			temp = Setting.GetConfig(context, tag, "0");

			item.setStatus(StringUtil.toInt(temp));
			item.setTag(tag);
			// A tag that matches no branch still gets an item with its tag and status, but no
			// drawable id or name.
			if (tag.equals("wifi")) {
				item.setResId(R.drawable.bg_widget_wifi);
				item.setName("WLAN");
			} else if(tag.equals("gprs")){
				item.setResId(R.drawable.bg_widget_gprs);
				item.setName("GPRS");
			} else if(tag.equals("voice")){
				item.setResId(R.drawable.bg_widget_voice);
				item.setName(mContext.getString(R.string.setting_voice_switch));
			}
			else if (tag.equals("light")) {
				item.setResId(R.drawable.bg_widget_light);
				item.setName(mContext.getString(R.string.setting_screen_light));
			} else if (tag.equals("plane")) {
				item.setResId(R.drawable.bg_widget_plane);
				item.setName(mContext.getString(R.string.setting_plane));
			} else if (tag.equals("flashlight")) {
				item.setResId(R.drawable.bg_widget_flashlight);
				item.setName(mContext.getString(R.string.setting_flashlight));
			} else if (tag.equals("account")) {
				item.setResId(R.drawable.bg_widget_account);
				item.setName(mContext.getString(R.string.setting_account));
			} else if (tag.equals("lock")) {
				item.setResId(R.drawable.bg_widget_lock);
				item.setName(mContext.getString(R.string.setting_lock));
			}
			else if (tag.equals("orientation")) {
				item.setResId(R.drawable.bg_widget_orientation1);
				item.setName(mContext.getString(R.string.setting_orientation));
			} else if (tag.equals("gps")) {
				item.setResId(R.drawable.bg_widget_gps);
				item.setName("GPS");
			} else if (tag.equals("bluetooth")) {
				item.setResId(R.drawable.bg_widget_bluetooth);
				item.setName(mContext.getString(R.string.setting_bluetooth));
			} else if (tag.equals("timeout")) {
				item.setResId(R.drawable.bg_widget_timeout);
				item.setName(mContext.getString(R.string.setting_timeout));
			}
			settingArrayList.add(item);
		}
		return settingArrayList;
	}

	
	/**初始化声音*/
	private void getVoiceData() {
		// Rebuilds the rows from scratch, so repeated calls from the receiver do not pile up
		// entries.
		if (mListDatas != null && mListDatas.size() != 0) {
			mListDatas.clear();
		}
		//获取声音的管理者
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		//设置最大值
		maxRing = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);// 铃声的最大声音
		// Stream maximums are re-read on every rebuild and become each SeekBar's max.
		maxMusic = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 媒体的最大音量
		maxAlarm = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);// 闹钟的最大音量
		
		float currentRing = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);// 铃声
		float currentMusic = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 媒体
		float currentAlarm = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);// 闹钟
		
		// Row order ring, music, alarm must match the positions that setVoiceData maps to streams.
		for (int i = 0; i < 3; i++) {
			VoiceInfo info = new VoiceInfo();
			
			if (i == 0) {//铃声
				info.name = mContext.getString(R.string.setting_voice_bell);
				info.resId = R.drawable.bg_widget_bell;
				info.size = (int) currentRing;
				info.max = (int) maxRing;
			}else if (i == 1) {//多媒体
				info.name = mContext.getString(R.string.setting_voice_media);
				info.resId = R.drawable.bg_widget_media;
				info.size = (int) currentMusic;
				info.max = (int) maxMusic;
			}else {//闹钟
				info.name = mContext.getString(R.string.setting_voice_clock);
				info.resId = R.drawable.bg_widget_clock;
				info.size = (int) currentAlarm;
				info.max = (int) maxAlarm;
			}
			mListDatas.add(info);
		}
	}
	
	/**改变系统声音的大小*/
	private void setVoiceData(int position, int index) {
		// Flags 0 change the volume without showing the system volume UI or playing a sound.
		if (position == 0) {//铃声
			mAudioManager.setStreamVolume(AudioManager.STREAM_RING, index, 0);
		}else if (position == 1) {//多媒体
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		}else if (position == 2) {//闹钟
			mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM, index, 0);
		}
	}

	/** ListView的适配器 */
	private class MyListAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			return mListDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final VoiceInfo info = mListDatas.get(position);
			// A new row view is inflated on each call and convertView is not reused, so each row's
			// listeners are bound fresh.
			convertView = View.inflate(mContext,R.layout.setting_list_item, null);
			
			final SeekBar seek = (SeekBar) convertView.findViewById(R.id.seek);
			final MyImageView leftImage = (MyImageView) convertView.findViewById(R.id.item_image_left);
			final MyImageView rightImage = (MyImageView) convertView.findViewById(R.id.item_image_right);
			final TextView voiceText = (TextView) convertView.findViewById(R.id.tv_voice);
			// Max is set before progress because SeekBar clamps progress to the current max.
			seek.setMax(info.max);
			seek.setProgress(info.size);
			voiceText.setText(info.name);
			voiceText.setTextSize(Setting.RatioFont(14));
			
			android.view.ViewGroup.LayoutParams layoutParams = leftImage.getLayoutParams();
			layoutParams.width = Setting.int30;
			layoutParams.height = Setting.int30;
			leftImage.setLayoutParams(layoutParams);
			android.view.ViewGroup.LayoutParams rightParams = rightImage.getLayoutParams();
			rightParams.width = Setting.int30;
			rightParams.height = Setting.int30;
			rightImage.setLayoutParams(rightParams);
			
			leftImage.setBackgroundResource(info.resId);
			
			rightImage.setBackgroundResource(info.resId);
			
			//监听拖动的进度条
			seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					fromUser = false;
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					fromUser = true;
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					setVoiceData(position, progress);
				}
			});
			
			// The right icon jumps the slider to the stream maximum and the left icon to 0; both
			// go through onProgressChanged.
			rightImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					seek.setProgress(info.max);
				}
			});

			leftImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					seek.setProgress(0);
				}
			});
			return convertView;
		}
	}

	/** 同步的广播处理事件 */
	private class UpdateSettingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An empty lastState means the action is not tied to a tile and nothing is synced.
			String lastState = "";
			String currentState = "0";
			int leng;
			if (TextUtils.isEmpty(action))
				return;

			if (action.equals("android.intent.action.SERVICE_STATE")) {
				lastState = "plane";//飞行模式
				currentState = getAirPlaneMode() ? "1" : "0";
			}else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {//WIFI模式
				lastState = "wifi";
				leng = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				// Only WIFI_STATE_ENABLED counts as on; enabling, disabling and unknown all map to
				// "0".
				currentState = leng == WifiManager.WIFI_STATE_ENABLED ? "1" : "0";
			}else if ("android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE".equals(action)) {//GRPS模式
				lastState = "gprs";
				// Uses whether the mobile network is connected, not the data switch itself.
				currentState = getGprsStatus(context) ? "1" : "0";
			}else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {//GPS模式
				lastState = "gps";
				currentState = Settings.Secure.isLocationProviderEnabled(mContext.getContentResolver(), LocationManager.GPS_PROVIDER) ? "1"
								: "0";
			}else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {//蓝牙模式
				lastState = "bluetooth";
				currentState = isBluetoothEnabled() ? "1" : "0";
			}else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {//声音控制
				AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					lastState = "voice";
					currentState = "1";
				}
				else if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT){
					lastState = "voice";
					currentState = "0";
				}else if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE){
					lastState = "voice";
					currentState = "2";
				}
				//设置声音的状态时同步改变音量
				updateVoice();
			}else if ("android.accounts.AccountAuthenticator".equals(action)) {
				lastState = "account";
				currentState = ContentResolver.getMasterSyncAutomatically() ? "1"  : "0";
			}
			
			// Example: the wifi tile is saved as 0 and the system reports wifi enabled; 0 differs
			// from 1, so "1" is saved and the tile is set to 1. A later identical broadcast
			// returns early.
			if (!TextUtils.isEmpty(lastState)) {
				String temp = Setting.GetConfig(mContext, lastState, "0");
				if (StringUtil.toInt(temp) == StringUtil.toInt(currentState)) {
					return;
				}
				else
					Setting.SetConfig(mContext, lastState, "" + currentState);
				updateItem(lastState, StringUtil.toInt(currentState));
			}
		}
	}

	/**
	 * 更新Item数据,并加载到GridView某个Item
	 */
	private void updateItem(final String id, final int value) {
		// Updates only the first tile with a matching tag, then asks the grid to redraw.
		if (TextUtils.isEmpty(id))
			return;
		for (SettingFunctionItem item : dataSourceList) {
			if (item.getTag().equals(id)) {
				item.setStatus(value);
				mDragAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**通知适配器数据的改变*/
	private void updateVoice() {
		// Skipped during a drag; otherwise the rebuilt rows would replace the SeekBar under the
		// user's finger.
		if (!fromUser) {
			getVoiceData();
			adapter.notifyDataSetChanged();
		}
	}

	// 设置屏幕超时时间
	private void setScreenOffTime(int milliseconds) {
		// Writing system settings can throw, for example a SecurityException without
		// write-settings permission; the error is only printed.
		try {
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, milliseconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取屏幕当前的超时时间
	public int getScreenOffTime() {
		// Returns 0 when the setting cannot be read.
		int screenOffTime = 0;
		try {
			screenOffTime = Settings.System.getInt(
					mContext.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Exception e) {
		}
		return screenOffTime;
	}

	/**
	 * 是否具有蓝牙功能
	 */
	public boolean isBluetoothSupported() {
		// BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth.
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	/**
	 * Returns the adapter's result, or false when there is no adapter.
	 */
	private boolean closeBluetooth() {
		BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
		if (blueadapter != null)
			return blueadapter.disable();
		else
			return false;
	}

	private boolean openBluetooth() {
		BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
		if (blueadapter != null)
			return blueadapter.enable();
		else
			return false;
	}
	/**
	 * 判断手机蓝牙是或否打开 
	 * @return 状态值
	 */
	public boolean isBluetoothEnabled()
	{
		// Reports false both when Bluetooth is off and when the device has none.
		BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
		if (blueadapter != null)
			return blueadapter.isEnabled();
		else
			return false;
	}

	/**
	 * 获取GPRS开启状态
	 */
	private boolean getGprsStatus(Context context) {
		// Network type 0 is ConnectivityManager.TYPE_MOBILE; a missing NetworkInfo throws and is
		// reported as false.
		boolean mobileDataEnabled = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(0);
			boolean dataState = (netInfo.getState() == NetworkInfo.State.CONNECTED);
			mobileDataEnabled = dataState;
		} catch (Exception e) {
		}
		return mobileDataEnabled;
	}

	/**
	 * 启动GPS
	 */
	private void openOrCloseGPS(){
		// Below API 14 the gps switch is sent as a pending broadcast to the system settings widget
		// provider; newer versions open the location settings screen for the user.
		if (Build.VERSION.SDK_INT < 14) {
			Intent intent = new Intent();
			intent.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			intent.addCategory("android.intent.category.ALTERNATIVE");
			intent.setData(Uri.parse("custom:3"));
			try {
				PendingIntent.getBroadcast(mContext, 0, intent, 0).send();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mContext.startActivity(intent);
		}
	}
	
	
	/**
	 * gprs打开或者关闭
	 */
	private boolean openOrCloseGprsEnable(boolean isOpen) {
		// Example: isOpen true with data currently off makes gprsStatus equal to !isOpen, so the
		// setter runs; the state from before the change is returned.
		boolean gprsStatus = getGprsStatus("getMobileDataEnabled");
		if (gprsStatus == !isOpen) {
			setGprsEnable("setMobileDataEnabled", isOpen);
		}

		return gprsStatus;
	}

	/**
	 * Calls a no-argument boolean method on ConnectivityManager by name; returns false if the
	 * method is missing or the call fails.
	 */
	private boolean getGprsStatus(String methodName) {

		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		Class<? extends ConnectivityManager> connectivityManagerClass = connectivityManager
				.getClass();
		boolean methodValue = false;
		try {
			methodValue = (Boolean) connectivityManagerClass.getMethod(
					methodName).invoke(connectivityManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return methodValue;
	}

	/**
	 * 设置gprs的状态（打开/关闭）
	 */
	private void setGprsEnable(String methodName, boolean isEnabled) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class<? extends ConnectivityManager> connectivityManagerClass = connectivityManager
				.getClass();
		Class<?>[] argClasses = new Class[1];
		argClasses[0] = boolean.class;
		try {
			Method method = connectivityManagerClass.getMethod(methodName,
					argClasses);
			method.invoke(connectivityManager, isEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 飞行模式设置
	 */
	private void setAirplaneModeOn(Context context, boolean enabling) {
		// Below API 17 the setting is written directly and ACTION_AIRPLANE_MODE_CHANGED is
		// broadcast with a "state" extra; newer versions open the airplane mode settings screen
		// instead.
		if (Build.VERSION.SDK_INT < 17) {
			// 4.2 以下可直接写入设置
			Settings.System.putInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, enabling ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enabling);
			context.sendBroadcast(intent);

		} else {

			context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
		}
	}

	/**
	 * 获取飞行模式状态
	 * 
	 * @return true为启动飞行模式，false为关闭飞行模式
	 */
	private boolean getAirPlaneMode() {
		// A stored value of 1 means on; a missing value defaults to 0.
		return (Settings.System.getInt(mContext.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1);
	}

	/**
	 * 设置屏幕的亮度
	 * 
	 * @param sensitivity
	 *            数值越大越亮(值范围为 :0-255)
	 */
	public void setScreenLight(int sensitivity) {
		// Writes system brightness, reads it back and applies it to the current window as a
		// fraction of 255. Example: 170 becomes about 0.667. A read-back of 0 or -1 leaves the
		// window brightness unchanged. mContext must be an Activity for the cast.
		Settings.System.putInt(mContext.getContentResolver(),
				"screen_brightness", sensitivity);
		int value = Settings.System.getInt(mContext.getContentResolver(),
				"screen_brightness", -1);
		android.view.WindowManager.LayoutParams attributes = ((Activity) mContext)
				.getWindow().getAttributes();
		float f = value / (float) 255;
		if ((f > 0) && (f <= 1)) {
			attributes.screenBrightness = f;
		}
		((Activity) mContext).getWindow().setAttributes(attributes);
	}

	/**
	 * 开启屏幕自动旋转并弹出屏幕方向菜单
	 */
	private void setAutoScreenOrientation(int index) {
		// Turns on accelerometer rotation in system settings, then shows a three-entry menu whose
		// entries are written as "label:Command".
		ContentValues values = new ContentValues();
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = Uri.parse("content://settings/system");
		values.put("name", "accelerometer_rotation");
		values.put("value", 1);
		resolver.insert(uri, values);
		String[] buttonsHor = new String[] { mContext.getString(R.string.MenuScreenLandscape) + ":ScreenLandscape",
				mContext.getString(R.string.MenuScreenPortrait) + ":ScreenPortrait",
				mContext.getString(R.string.MenuScreenAuto) + ":ScreenAuto" };
		MenuPanel mp = new MenuPanel(mContext, buttonsHor);
		mp.setTag("MenuPanel_1");
		// The chosen entry's parameter string is passed to the launcher's desktop menu handler.
		mp.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				if (Launcher.getInstance(mContext) != null)
					Launcher.getInstance(mContext).executeDesktopMenu(event.getPara().toString());
			}
		});
		// The menu is shown only when a launcher instance and its al container exist.
		if (Launcher.getInstance(mContext) != null && Launcher.getInstance(mContext).al != null)
			Launcher.getInstance(mContext).al.addView(mp);
	}

	/**
	 * 通过camera方式打开闪光灯
	 */
	@SuppressWarnings("deprecation")
	private void openFlashLight() {
		// The camera is opened once and kept in the static field until closeFlashLight releases
		// it.
		if (camera == null) {
			camera = Camera.open();
		}
		parameters = camera.getParameters();
		// The torch is switched on only when the flash mode is currently off.
		if (parameters.getFlashMode().equals(Parameters.FLASH_MODE_OFF)) {
			String flashMode = Parameters.FLASH_MODE_TORCH;
			parameters.setFlashMode(flashMode);
			camera.setParameters(parameters);
			camera.startPreview();// 这一行代码是必须的.
							// (必须要启动预览，它才开始照明，而不是在Camera.open()的时候就开始照明).
		}
	}

	/**
	 * 通过camera方式关闭闪光灯
	 */
	private void closeFlashLight() {
		// Releasing the camera and clearing the field lets the next openFlashLight call open it
		// again.
		if (camera != null) {
			Parameters p = camera.getParameters();
			p.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	
	/**
	 * 打开Wifi
	 */
	private void OpenWifi() {
		// Enables wifi only when it is off.
		WifiManager wifiManager = null;
		wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null && wifiManager.isWifiEnabled() == false) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Wifi开关状态
	 */
	public boolean getWifiState() {
		// Returns false when no WifiManager is available.
		WifiManager wifiManager = null;
		wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			return wifiManager.isWifiEnabled();
		}
		return false;
	}

	/**
	 * 关闭Wifi
	 */
	private void CloseWifi() {
		// Disables wifi only when it is on.
		WifiManager wifiManager = null;
		wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null && wifiManager.isWifiEnabled() == true) {
			wifiManager.setWifiEnabled(false);
		}
	}
}
