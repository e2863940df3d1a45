/*
 * Formats departure times given in milliseconds. formatGoTime picks the today, tomorrow or dated
 * string resource by counting calendar days between local midnights.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 出发时间的格式：请求用的日期(yyyy-MM-dd)和时间(HH:mm)，以及给用户看的"今天/明天 HH:mm 出发"
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timeMillis));
    }

    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * 选过的时间(大于 0)早于当前分钟即为过期；未选过(0)不算
     */
    public static boolean isExpired(long selectedMillis, long currentMillis) {
        // Both values are cut to whole minutes first, so a time earlier within the current minute
        // still counts: 12:00:10 checked at 12:00:50 is not expired, but at 12:01:00 it is.
        return selectedMillis > 0 && selectedMillis / 60000 < currentMillis / 60000;
    }

    public static String formatGoTime(Context context, long goTime) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(goTime);
        Calendar today = Calendar.getInstance();
        // The gap between local midnights is rounded, so a 23- or 25-hour day around a
        // daylight-saving change still counts as one; past dates give negative counts and fall to
        // the dated string.
        int days = (int) Math.round((startOfDay(target) - startOfDay(today)) / 86400000.0);
        String time = formatTime(goTime);
        if (days == 0) {
            return context.getString(R.string.route_go_time_today, time);
        } else if (days == 1) {
            return context.getString(R.string.route_go_time_tomorrow, time);
        }
        return context.getString(R.string.route_go_time_other,
                new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(goTime)), time);
    }

    /**
     * Works on a clone, so the caller's calendar keeps its time fields.
     */
    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
