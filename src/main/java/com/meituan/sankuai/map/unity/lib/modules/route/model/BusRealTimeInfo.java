package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * One coming bus of a line; arriveType tells how near it is (50, 60 and 70 are the states the
 * real-time views show apart).
 */
@Keep
public class BusRealTimeInfo {
    private int arriveType;

    public int getArriveType() {
        return arriveType;
    }
}
