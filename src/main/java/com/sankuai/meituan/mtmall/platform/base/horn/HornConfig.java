package com.sankuai.meituan.mtmall.platform.base.horn;

/**
 * The mall's remote config values, with their defaults until the config service gives others.
 */
public class HornConfig {

    private static final HornConfig INSTANCE = new HornConfig();

    private volatile int searchKeyCacheDays = 7;

    public static HornConfig getInstance() {
        return INSTANCE;
    }

    /**
     * How many days the home page keeps its search words.
     */
    public int getSearchKeyCacheDays() {
        return searchKeyCacheDays;
    }

    public int getSearchWordCacheDays() {
        return searchKeyCacheDays;
    }

    public void setSearchKeyCacheDays(int days) {
        this.searchKeyCacheDays = days;
    }
}
