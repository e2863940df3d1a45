package com.meituan.android.scan.bean;

/**
 * Answer of the AR model recognition: status 1 when the server answered; data.type 1 when a model
 * was recognised, with its resource.
 */
public class ArModelResult {
    public int status;
    public Data data;

    public static class Data {
        public int type;
        public Resource resource;
    }

    public static class Resource {
        public String modelId;
        public String targetUrl;
    }
}
