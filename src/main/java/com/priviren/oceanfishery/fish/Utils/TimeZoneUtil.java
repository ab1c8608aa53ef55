package com.priviren.oceanfishery.fish.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The whole-hour time zone the user chose in SetActivity (GMT-12 to GMT+12; Beijing time, +8,
 * until one is chosen).
 */
public class TimeZoneUtil {
    private static final String KEY_ZONE_ID = "timeZoneId";
    private static final int DEFAULT_ZONE_ID = 8;

    public static int getSavedZoneId() {
        return (Integer) SharedPreferencesUtil.getData(KEY_ZONE_ID, DEFAULT_ZONE_ID);
    }

    public static void saveZoneId(int zoneId) {
        SharedPreferencesUtil.saveData(KEY_ZONE_ID, zoneId);
    }

    /**
     * A time in seconds since the epoch as "yyyy-MM-dd HH:mm:ss" in GMT+zoneId.
     */
    public static String formatLocalDateTime(long seconds, int zoneId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", zoneId)));
        return format.format(new Date(seconds * 1000L));
    }
}
