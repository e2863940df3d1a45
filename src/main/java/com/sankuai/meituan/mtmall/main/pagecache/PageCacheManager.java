package com.sankuai.meituan.mtmall.main.pagecache;

/**
 * Whether the home page is showing its cached copy (1) or fresh data (0); reported with the page's events.
 */
public class PageCacheManager {

    public static final int STATE_FRESH = 0;
    public static final int STATE_CACHED = 1;

    private static final PageCacheManager INSTANCE = new PageCacheManager();

    private volatile int cacheState = STATE_FRESH;

    public static PageCacheManager getInstance() {
        return INSTANCE;
    }

    public int getCacheState() {
        return cacheState;
    }

    public int getCachedState() {
        return cacheState;
    }

    public void setCacheState(int cacheState) {
        this.cacheState = cacheState;
    }
}
