package com.sankuai.meituan.shortvideo.config;

/**
 * The entry the page was opened from (the "inner_source" query parameter), kept for statistics.
 */
public class InnerSourceConfig {
    private static String innerSource = "";

    public static void setInnerSource(String source) {
        innerSource = source == null ? "" : source;
    }

    public static String getInnerSource() {
        return innerSource;
    }
}
