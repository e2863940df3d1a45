package com.sankuai.xm.log;

import android.content.Context;

import java.util.Date;

/**
 * Where the im log lines go and how they are sent up.
 */
public interface ILoganWriter {
    void initTimeZone(String timezoneId, Context context);

    void writeLog(String tag, String subTag, String msg);

    void reportLogs(String url, Date startDate);
}
