package com.meituan.android.common.kitefly.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
    /**
     * Below this a time stamp is taken as seconds.
     */
    private static final long SECONDS_LIMIT = 100000000000L;

    /**
     * A time stamp in seconds or milliseconds, as milliseconds.
     */
    public static long convertToMills(long ts) {
        if (ts > 0 && ts < SECONDS_LIMIT) {
            return ts * 1000;
        }
        return ts;
    }

    /**
     * The day of a time in milliseconds, as yyyy-MM-dd.
     */
    public static String getDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
