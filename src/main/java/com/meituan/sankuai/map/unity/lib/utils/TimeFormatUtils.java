/*
 * Turns a duration in seconds into Chinese minute, hour or day text, and into a clock time counted
 * from now.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时长与到达时间文案(输入单位为秒)
 */
public class TimeFormatUtils {

    private static final int MINUTE = 60;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;

    protected TimeFormatUtils() {
    }

    /**
     * 时长文案：不足 1 分钟按 1 分钟，分钟向上取整；满 1 小时显示"X小时Y分钟"(Y 为 0 时省略)，满 1 天显示"X天Y小时"
     */
    public static String formatDuration(double seconds) {
        // Negative input counts as 0, and the rest rounds up to whole minutes: 61 s becomes 120,
        // and 3601 s becomes 3660, shown as 1小时1分钟.
        long total = (long) Math.ceil(Math.max(seconds, 0) / MINUTE) * MINUTE;
        // Only 0 reaches this branch, and it is shown as 1分钟.
        if (total < MINUTE) {
            total = MINUTE;
        }
        // Minutes are dropped once a full day is reached: 90000 s reads 1天1小时.
        if (total >= DAY) {
            long days = total / DAY;
            long hours = (total % DAY) / HOUR;
            return hours > 0 ? days + "天" + hours + "小时" : days + "天";
        }
        if (total >= HOUR) {
            long hours = total / HOUR;
            long minutes = (total % HOUR) / MINUTE;
            return minutes > 0 ? hours + "小时" + minutes + "分钟" : hours + "小时";
        }
        return (total / MINUTE) + "分钟";
    }

    public static String formatTime(int seconds) {
        return formatDuration(seconds);
    }

    /**
     * 从现在起经过 seconds 秒后的时刻，HH:mm
     */
    public static String getArriveTime(double seconds) {
        // Uses the device clock and default time zone, and formats in 24-hour HH:mm.
        long arrive = System.currentTimeMillis() + (long) (seconds * 1000);
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(arrive));
    }

    public static String formatArriveTime(double seconds) {
        return "预计" + getArriveTime(seconds) + "到达";
    }
}
