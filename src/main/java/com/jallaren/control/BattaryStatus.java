/*
 * Shows the battery charge as an icon, with the percentage in yellow centred on top, both filling
 * the whole view. The constructor registers a receiver for battery-change broadcasts on the given
 * context. Each broadcast picks a level icon from the charging state and the computed percent,
 * unless the setting flag turns the display off. AdjustPosition resizes the view and both children
 * together. Unregister is the only place the receiver is detached.
 */
package com.jallaren.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetor.mobiletool.Execute;
import com.jallaren.R;
import com.jallaren.Setting;

@SuppressWarnings("deprecation")
class BattaryStatus extends AbsoluteLayout {
	private Context context;
	private ViewGroup menuWnd;
	/**
	 * A receiver registered without a handler runs on the main thread, so it may update the child
	 * views directly. Because the battery broadcast is sticky, the first call comes right after
	 * registration with the current state.
	 */
	private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (!Setting.IsShowBattary)
				return;
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int status = intent.getIntExtra("status", 0);
				// Integer percent of the reported scale: level 45 of scale 100 gives 45, which
				// selects the 40 icon, and level 3 of scale 4 gives 75.
				int batteryLevel = (100 * level) / scale;
				txtPercent.setText(batteryLevel+"");
				// Icons step at 0, 10, 20, 40, 60, 80 and 100. A value above 100 matches no branch
				// and keeps the previous icon. A full battery uses the plain 100 icon even while
				// charging.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					if (batteryLevel < 10) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_0_charge));
					} else if (batteryLevel >= 10 && batteryLevel < 20) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_10_charge));
					} else if (batteryLevel >= 20 && batteryLevel < 40) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_20_charge));
					} else if (batteryLevel >= 40 && batteryLevel < 60) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_40_charge));
					} else if (batteryLevel >= 60 && batteryLevel < 80) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_60_charge));
					} else if (batteryLevel >= 80 && batteryLevel < 100) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_80_charge));
					} else if (batteryLevel == 100) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_100));
					}
				} else {
					if (batteryLevel < 10) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_0));
					} else if (batteryLevel >= 10 && batteryLevel < 20) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_10));
					} else if (batteryLevel >= 20 && batteryLevel < 40) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_20));
					} else if (batteryLevel >= 40 && batteryLevel < 60) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_40));
					} else if (batteryLevel >= 60 && batteryLevel < 80) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_60));
					} else if (batteryLevel >= 80 && batteryLevel < 100) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_80));
					} else if (batteryLevel == 100) {
						battaryImg.setImageBitmap(Setting.readBitMap(context, R.drawable.stat_sys_battery_100));
					}
				}
			}
		}
	};

	/**
	 * Stretches both the icon and the text over the new size from the top-left corner, so the text
	 * stays centred over the icon.
	 */
	void AdjustPosition(LayoutParams lpNew) {
		setLayoutParams(lpNew);
		battaryImg.setLayoutParams(Setting.CreateLayoutParams(0, 0, lpNew.width, lpNew.height));
		txtPercent.setLayoutParams(Setting.CreateLayoutParams(0, 0, lpNew.width, lpNew.height));
	}
	private ImageView battaryImg;
	private TextView txtPercent;
	BattaryStatus(Context context, LayoutParams lp, ViewGroup menuWnd) {
		super(context);
		this.context = context;
		this.menuWnd = menuWnd;
		setLayoutParams(lp);
		// The unknown-state icon shows until the first broadcast arrives.
		battaryImg = Setting.AddImageView(context, this, R.drawable.stat_sys_battery_unknown, 0, 0, lp.width, lp.height);
		txtPercent = Setting.AddTextView(context, this, "0", 0, 0, lp.width, lp.height);
		txtPercent.setGravity(Gravity.CENTER);
		txtPercent.setTextColor(Color.YELLOW);
		
		txtPercent.setTextSize(Setting.RatioFont(9));
		// Field initializers have already run, so the receiver is never null here and Unregister
		// always runs. It throws for a receiver not yet registered, and Unregister swallows that.
		if (mBatteryInfoReceiver != null) {
			Unregister();
		}
		context.registerReceiver(mBatteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));


		this.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Execute.OpenSettingDlg(context,
						android.provider.Settings.ACTION_SETTINGS);
				return true;
			}

		});
	}

	/**
	 * Swallows any exception, so a second call or a call before registration does nothing harmful.
	 */
	void Unregister() {
		try {
			context.unregisterReceiver(mBatteryInfoReceiver);
		} catch (Exception e) {
		}

	}
}
