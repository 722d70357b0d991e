package com.jallaren.mobilecircle.tool;

import java.util.TimeZone;

public class TimeUtil {
    /**
     * 一天中的秒数
     */
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    /**
     * 一天中的毫秒数
     */
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    /**
     * 判断两个毫秒数是否在同一天
     *
     * @param timeMillis1 时间1
     * @param timeMillis2 时间2
     * @return 是否相同
     */
    public static boolean isSameDayOfMillis(final long timeMillis1, final long timeMillis2) {
        // The range check saves the time zone lookup when the times are at least a day apart.
        final long interval = timeMillis1 - timeMillis2;
        return interval < MILLIS_IN_DAY && interval > -1L * MILLIS_IN_DAY
                && toDay(timeMillis1) == toDay(timeMillis2);
    }

    /**
     * 将毫秒数换算为本地时区下的天数
     *
     * @param timeMillis 时间
     * @return 天数
     */
    private static long toDay(long timeMillis) {
        // The local offset is added before dividing, so days start at local midnight. Integer
        // division truncates toward zero, which gives wrong days before 1970.
        return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / MILLIS_IN_DAY;
    }
}
