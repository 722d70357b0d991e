package com.velneno.mobiletool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.Setting;
import com.jallaren.MobileTool.AudioService;

import java.io.File;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    private static int lastMinute = -1;

    public AlarmReceiver() {

    }

    public void onReceive(Context context, Intent intent) {
        try {
            // The receiver may wake a process that has not read the settings yet; the next
            // chime broadcast is set at once.
            Setting.UpdateAlarmClock(context);
            String mode = Setting.clockChimeMode;

            // A null, empty or "NoClock" mode turns chiming off.
            if (mode == null || mode.equals("") || mode.equals("NoClock")) {
                return;
            }

            Calendar calendar = Calendar.getInstance();

            // chime only on the hour or half hour, once per such minute
            int minute = calendar.get(Calendar.MINUTE);
            // The static guard lasts only while the process lives.
            if (((minute == 0) || (minute == 30)) && (lastMinute != minute)) {
                lastMinute = minute;

                // lastMinute is already set, so in "OClock" mode a half hour is skipped for that
                // whole minute.
                if ((minute == 30) && (mode.equals("OClock"))) {
                    return;
                }
                // The hour is padded to two digits: 7 becomes "07" and matches ",07," in
                // chimeHours.
                String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
                if (hour.length() == 1) {
                    hour = "0" + hour;
                }
                if (Setting.chimeHours.contains("," + hour + ",")) {
                    boolean useAlarm = Setting.useDefaultAlarm;

                    String timeFlag = Setting.getTimeFlag();
                    String storedTimeFlag = Setting.readString(context, "AlarmTimeFlag",
                            "first-time");
                    // The stored flag (the minute of the chime) blocks a second chime at the same
                    // time even after a process restart; it is written before the sound starts.
                    if (storedTimeFlag.equals(timeFlag)) {
                        return;
                    }
                    Setting.writeString(context, "AlarmTimeFlag", timeFlag);

                    String filePath = "alarm_" + hour;

                    if (((minute == 30) && (mode.equals("HalfClock")))
                            || useAlarm) {
                        filePath = "alarm";
                    }
                    String filePath1 = Setting.alarmSoundPath + filePath + ".mp3";
                    File file = new File(filePath1);

                    Intent service = new Intent();
                    // The full path is sent only when the file exists, otherwise the bare name;
                    // the bare name is always sent as BakFilePath.
                    service.putExtra("FilePath", file.exists() ? filePath1 : filePath);
                    service.putExtra("BakFilePath", filePath);
                    service.setClass(context, AudioService.class);

                    context.startService(service);
                }

            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
