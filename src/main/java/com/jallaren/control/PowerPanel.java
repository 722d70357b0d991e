/*
 * Shows a battery panel whose text and image follow battery intents received by a broadcast
 * receiver. The receiver is registered once in the constructor and unregistered on detach. Two
 * buttons open system settings screens through explicit intents. A touch elsewhere on the panel
 * asks the Launcher singleton to close its wifi and audio panels.
 */
package com.jallaren.control;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;

import java.text.DecimalFormat;

public class PowerPanel extends AbsoluteLayout {
	private View mView;
	private Context context;
	private TextView txtDesc;
	private ImageView battaryImg;

	public void destroy() {
		this.removeAllViews();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			context.unregisterReceiver(mBatteryInfoReceiver);
		} catch (IllegalArgumentException ex) {
			// 未注册时忽略
		}
	}

	public PowerPanel(Context context, AbsoluteLayout.LayoutParams LP) {
		super(context);

		this.context = context;
		this.setLayoutParams(LP);

		// 添加控件
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the XML root's layout params are dropped; params filling
		// the panel from its top-left corner are set right after adding it.
		mView = mInflater.inflate(R.layout.view_power_panel, null);
		this.addView(mView);
		mView.setLayoutParams(new AbsoluteLayout.LayoutParams(LP.width, LP.height, 0, 0));
		// These lookups search the panel's own hierarchy and reach the inflated views only because
		// mView was already added as a child.
		this.txtDesc = (TextView) findViewById(R.id.txtDesc);
		this.battaryImg = (ImageView) findViewById(R.id.imgPower);

		// Child buttons get touches first, so this listener sees touches on the rest of the panel;
		// returning true consumes them after the panels are closed.
		mView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideWindow();
				return true;
			}
		});

		this.findViewById(R.id.btnAdjustBright).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The placeholder action given here is replaced by VIEW below; the explicit
				// component alone selects the display settings screen.
				Intent mIntent = new Intent("/");
				ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.DisplaySettings");
				mIntent.setComponent(cm);
				mIntent.setAction("android.intent.action.VIEW");
				context.startActivity(mIntent);
			}
		});

		this.findViewById(R.id.btnPower).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent("/");
				ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.BatteryInfo");
				mIntent.setComponent(cm);
				mIntent.setAction("android.intent.action.VIEW");
				context.startActivity(mIntent);
			}
		});

		try {
			// Battery-changed is a sticky broadcast, so registering delivers the current battery
			// state at once and the panel fills in without waiting for a change.
			IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			mIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
			mIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

			// The receiver is registered with the given context and is unregistered when the panel
			// is closed (detached). A failed registration is swallowed, leaving the
			// panel without battery updates.
			context.registerReceiver(mBatteryInfoReceiver, mIntentFilter);
		} catch (Exception ex) {
			// 注册失败时忽略
		}

	}
	
	/**
	 * 转换指定秒单位的计时器显示
	 * 
	 * @param sec
	 * @return
	 */
	private String formatTime(int sec) {
		// Splits seconds into whole hours and leftover minutes, dropping spare seconds; for
		// example 16320 gives 4 hours with 1920 seconds left, which is 32 minutes. Each part is
		// zero-padded to two digits, then passed to Setting.parseInt before the unit words are
		// appended.
		DecimalFormat d2 = new DecimalFormat("00");
		String hh = d2.format(sec / 3600);
		String mm = d2.format((sec % 3600) / 60);

		return Setting.parseInt(hh) + "小时" + Setting.parseInt(mm) + "分钟";
	}

	private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While this flag is false the panel keeps its last text and image.
			if (!Setting.IsShowBattary)
				return;

			String action = intent.getAction();
			// Power-connected and disconnected intents match no branch and change nothing here.
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int status = intent.getIntExtra("status", 0);
				String desc = "";
				// Integer percentage of level over scale; level 45 on scale 200 gives 22.
				int power = (int) (level * 100 / scale);
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					desc = power + "% 可用 （正在充电）";
					battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.power_plugin));
				} else {
					// Picks one of seven images by band: under 10, 10 to 19, 20 to 39, 40 to 59,
					// 60 to 79, 80 to 99, and exactly 100; above 100 leaves the previous image.
					if (power < 10) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.power_0));
					} else if ((power >= 10) && (power < 20)) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.power_10));
					} else if ((power >= 20) && (power < 40)) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.power_20));
					} else if ((power >= 40) && (power < 60)) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.power_40));
					} else if ((power >= 60) && (power < 80)) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.power_60));
					} else if ((power >= 80) && (power < 100)) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.power_80));
					} else if (power == 100) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.power_100));
					}

					// Remaining time grows linearly with the percentage; at 50 this is 50 * 32640
					// / 100 = 16320 seconds.
					int time = power * 32640 / 100;
					String leftTime = formatTime(time);
					desc = "剩余" + leftTime + "（" + power + "%）";
				}

				txtDesc.setText(desc);

			}
		}
	};

	private void hideWindow() {
		if (Launcher.getInstance(context) != null) {
			Launcher.getInstance(context).closeWifiAndAudioPannel();
		}
	}
}
