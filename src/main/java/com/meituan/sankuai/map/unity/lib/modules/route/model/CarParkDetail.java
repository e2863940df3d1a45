/*
 * Holds a car park's ids, name and location as read from a response; the fields have no setters,
 * so only reflection-based parsing fills them.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * A car park near a driving destination ("lat,lng" location).
 */
@Keep
public class CarParkDetail {
    private String mid;
    private String name;
    private String location;
    private long mtId;

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public long getMtId() {
        return mtId;
    }
}
