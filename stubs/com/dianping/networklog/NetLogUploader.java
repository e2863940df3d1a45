// Stands in for the Logan log SDK's uploader: the upload request is remembered, nothing is sent.
package com.dianping.networklog;

public class NetLogUploader {
    static volatile String[] lastDates;
    static volatile String lastUnionId;

    public static void upload(String[] dates, String unionId) {
        lastDates = dates;
        lastUnionId = unionId;
    }

    public static String[] lastDates() {
        return lastDates;
    }

    public static String lastUnionId() {
        return lastUnionId;
    }
}
