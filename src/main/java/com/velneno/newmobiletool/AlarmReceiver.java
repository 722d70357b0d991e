/*
 * Chimes on the hour and half hour. Each broadcast reloads the settings. At minute 0 or 30, if the
 * mode allows it and the hour is in the configured list, the receiver picks a sound and starts the
 * audio service with it. Any exception is swallowed, so a failed chime leaves no trace.
 */
package com.velneno.newmobiletool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.Setting;
import com.jallaren.MobileTool.AudioService;

import java.io.File;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	private static int lastAlarmMinute = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A fresh process has not read the settings yet, so they are loaded before the mode.
			Setting.loadSettings(context);
			String strTemp = Setting.alarmClockMode;
			if (strTemp == null || strTemp.equals("")
					|| strTemp.equals("NoClock")) {
				return;
			}

			Calendar cCalendar = Calendar.getInstance();
			int minute = cCalendar.get(Calendar.MINUTE);

			if (minute == 0 || minute == 30) {

				lastAlarmMinute = minute;

				if (minute == 30 && strTemp.equals("OClock")) {
					return;
				}
				// The hour is zero-padded and wrapped in commas, e.g. 7 gives ",07,", so
				// alarmHours must list each hour as two digits between commas.
				String hour = cCalendar.get(Calendar.HOUR_OF_DAY) + "";
				if (hour.length() == 1) {
					hour = "0" + hour;
				}
				if (!Setting.alarmHours.contains("," + hour + ",")) {
					return;// 该时刻不在提醒列表中
				}

				boolean isOneAlert = Setting.alarmSingleSound;

				String alarmType = "alarm_" + hour;
				if ((minute == 30 && strTemp
						.equals("HalfClock")) || isOneAlert) {
					// 半点提醒，该时刻不需要提醒或者每天提醒一次
					alarmType = "alarm";
				}

				// 得到声音配置
				String filePath = Setting.alarmSoundPath + alarmType
						+ ".mp3";
				// When a file such as alarm_14.mp3 is absent from the sound folder, the bare name
				// alarm_14 is passed as the path instead.
				if (!new File(filePath).exists()) {
					filePath = alarmType;
				}
				intent = new Intent();
				intent.putExtra("FilePath", filePath);
				intent.putExtra("BakFilePath", alarmType);
				intent.setClass(context, AudioService.class);
				context.startService(intent);// 启动后台服务
			}
		} catch (Exception e) {

		}
	}
}
