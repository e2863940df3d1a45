// Stands in for the metrics base SDK's CompressUtil: gzips UTF-8 text.
package com.meituan.android.common.metricx.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {
    /** The gzipped UTF-8 bytes of the text, or null when it is null or can't be compressed. */
    public static byte[] stringToGzipData(String text) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
