package com.sankuai.meituan.mtmall.main.mainpositionpage.title.util;

/**
 * Statistics of one title bar: the bar's events are counted here.
 */
public class TitleBarStatHelper {

    private int eventCount;

    public void onEvent() {
        eventCount++;
    }

    public int getEventCount() {
        return eventCount;
    }
}
