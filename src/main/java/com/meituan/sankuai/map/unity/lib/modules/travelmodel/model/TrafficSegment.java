package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

/**
 * A stretch of road with one traffic level (1 heavy jam, 2 jam, 3 slow, 4 clear) and its share of
 * the whole way as a fraction.
 */
@Keep
public class TrafficSegment {
    private int level;
    private float percent;

    public int getLevel() {
        return level;
    }

    public float getPercent() {
        return percent;
    }
}
