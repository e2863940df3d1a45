/*
 * Builds log lines and report day strings and passes them to c.a. The shared date formatter is
 * pinned to GMT+8 when initTimeZone is called. Every method catches and prints exceptions, so
 * callers never see a failure.
 */
package com.sankuai.xm.log;

import android.content.Context;

import com.dianping.networklog.c;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LoganWriter implements ILoganWriter {

    /**
     * Shared by all instances, and it uses the default time zone until initTimeZone sets it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void initTimeZone(String timezoneId, Context context) {
        try {
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeLog(String tag, String subTag, String msg) {
        try {
            // Joins tag, subTag and msg with single spaces and ends the line with a newline, e.g.
            // "A B hi\n".
            String content = tag + " " + subTag + " " + msg + "\n";
            c.a(content, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportLogs(String url, Date startDate) {
        try {
            String[] dates = null;
            if (startDate == null) {
                // With no start date, seven day strings are built backward from now: dates[0] is
                // today and dates[6] is six days earlier.
                final int REPORT_LOGAN_COUNT = 7;// 默认上报过去一个星期内的日志, 包括当天
                dates = new String[REPORT_LOGAN_COUNT];
                long time = System.currentTimeMillis();
                for (int i = 0; i  < REPORT_LOGAN_COUNT; i++) {
                    dates[i] = dateFormat.format(time);
                    time -= 86400000L;// 往前一天
                }
            } else {
                dates = new String[1];
                dates[0] = dateFormat.format(startDate);
            }
            c.a(dates, url, "imsdk_report");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
