/*
 * On each broadcast this receiver loads the alarm settings and, at minute 0 or 30 of a configured
 * hour, starts AudioService with the path of an mp3 chime to play. An empty or "NoClock" mode
 * turns chimes off. "OClock" mode skips half hours, and "HalfClock" mode uses the shared "alarm"
 * file at half hours.
 */
package com.jallaren.newmobiletool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.Setting;
import com.jallaren.MobileTool.AudioService;

import java.io.File;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private static int lastMinute = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A fresh process has not read the alarm settings yet, so they are loaded first.
            Setting.UpdateAlarmClock(context);
            String sAlarmMode = Setting.AlarmMode;
            if (null != sAlarmMode && !sAlarmMode.equals("") && !sAlarmMode.equals("NoClock")) {
                Calendar calendar = Calendar.getInstance();
                int minute = calendar.get(Calendar.MINUTE);
                // Only an exact minute of 0 or 30 counts, so a broadcast handled at 12:01 plays
                // nothing.
                if (minute == 0 || minute == 30) {
                    lastMinute = minute;

                    if (minute == 30 && sAlarmMode.equals("OClock")) {
                        return;
                    }
                    // The hour is padded to two digits so it matches the comma-wrapped entries in
                    // AlarmHours, for example 7 becomes "07" and is found as ",07,".
                    String sHour = "" + calendar.get(Calendar.HOUR_OF_DAY);
                    if (sHour.length() == 1) sHour = "0" + sHour;
                    if (Setting.AlarmHours.contains("," + sHour + ",")) {
                        boolean bMusicAlarm = Setting.isMusicAlarm;
                        String fileName = "alarm_" + sHour;
                        // A half-hour chime in HalfClock mode, or any chime while the music alarm
                        // is on, uses the shared "alarm" file instead of the per-hour one such as
                        // "alarm_07".
                        if ((minute == 30 && sAlarmMode.equals("HalfClock")) || bMusicAlarm) {
                            fileName = "alarm";
                        }
                        String filePath = Setting.CurrentAppPath + fileName + ".mp3";
                        Intent audioIntent = new Intent();
                        // fall back to the bare name when the mp3 is not on disk
                        if (!new File(filePath).exists()) {
                            filePath = fileName;
                        }
                        audioIntent.putExtra("FilePath", filePath);
                        // The backup extra always carries the bare name, whichever path was chosen
                        // above.
                        audioIntent.putExtra("BakFilePath", fileName);
                        audioIntent.setClass(context, AudioService.class);
                        context.startService(audioIntent);
                    }

                }
            }
        } catch (Exception e) {
        }
    }
}
