// Stand-in for the touch-matrix SDK's page tracker: the id of the page on top, as the host sets it.
package com.sankuai.waimai.touchmatrix.utils;

public class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();
    private volatile String pageId;

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
