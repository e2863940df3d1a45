package com.meituan.android.common.kitefly;

import java.util.List;

/**
 * The report config: whether real-time logs are merged, which log types are dropped, which
 * category and path each log type goes to, and how many seconds after start the first statistics
 * are sent.
 */
class ConfigBean {
    boolean merge_log;
    List<String> black_list;
    List<Category> category_list;
    int delay;

    static class Category {
        String category;
        String path;
        List<String> type;
    }
}
