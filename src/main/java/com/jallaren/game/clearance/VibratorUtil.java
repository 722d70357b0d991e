package com.jallaren.game.clearance;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * Short vibrations for game feedback.
 */
public class VibratorUtil {

    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(milliseconds);
        }
    }

    /**
     * Vibrates in a pattern of off/on durations; repeat is the index to loop from, or -1.
     */
    public static void Vibrate(final Activity activity, long[] pattern, int repeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(pattern, repeat);
        }
    }
}
