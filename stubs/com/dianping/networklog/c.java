// Stands in for the Logan log SDK's writer (com.dianping.networklog.c): appends each line to a day file
// under the folder named by the system property "logan.dir" (default: <java.io.tmpdir>/logan); an
// upload request is only remembered, nothing is sent.
package com.dianping.networklog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class c {
    private static final Object LOCK = new Object();

    static volatile String[] lastUploadDates;
    static volatile String lastUploadUrl;
    static volatile String lastUploadBiz;

    /** The folder the day files are written to. */
    public static File dir() {
        String path = System.getProperty("logan.dir");
        if (path == null || path.length() == 0) {
            path = System.getProperty("java.io.tmpdir") + File.separator + "logan";
        }
        return new File(path);
    }

    /** The file of one day, named yyyy-MM-dd. */
    public static File file(String date) {
        return new File(dir(), date);
    }

    /** Appends the content (a line end is added when missing) to today's file; type is the log type. */
    public static void a(String content, int type) {
        if (content == null) {
            return;
        }
        String line = content.endsWith("\n") ? content : content + "\n";
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        synchronized (LOCK) {
            File dir = dir();
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file(date), true);
                out.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /** Upload request for the given days: remembered only. */
    public static void a(String[] dates, String url, String biz) {
        lastUploadDates = dates;
        lastUploadUrl = url;
        lastUploadBiz = biz;
    }

    public static String[] lastUploadDates() {
        return lastUploadDates;
    }

    public static String lastUploadUrl() {
        return lastUploadUrl;
    }

    public static String lastUploadBiz() {
        return lastUploadBiz;
    }
}
