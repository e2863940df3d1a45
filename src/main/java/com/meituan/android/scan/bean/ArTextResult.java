package com.meituan.android.scan.bean;

import java.util.List;

/**
 * Texts, links and marker images of the scan screen: the tips above and below the AR view and the
 * markers on the AR and QR tabs. status 1 when the server answered.
 */
public class ArTextResult {
    public int status;
    public Data data;

    public static class Data {
        public Resource resource;
    }

    public static class Resource {
        public List<ResultData> topArea;
        public List<ResultData> bottomArea;
        public List<ResultData> arMarkArea;
        public List<ResultData> qrMarkArea;
    }

    public static class ResultData {
        public int id;
        public String title;
        public String targetUrl;
        public String imgUrl;
        public int markType;
        public String rankTrace;
    }
}
