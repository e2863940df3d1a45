package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * One coming bus of a line; arriveType tells how near it is (50, 60 and 70 are the states the
 * real-time views show apart; any other is a bus on its way, arriveMinutes and arriveStations
 * away). The congestion level and ratio (0..1) are null when the line has no congestion data.
 */
@Keep
public class BusRealTimeInfo {
    private int arriveType;
    private int arriveMinutes;
    private int arriveStations;
    private Integer congestionLevel;
    private Double congestionRatio;

    public int getArriveType() {
        return arriveType;
    }

    public int getArriveMinutes() {
        return arriveMinutes;
    }

    public int getArriveStations() {
        return arriveStations;
    }

    public Integer getCongestionLevel() {
        return congestionLevel;
    }

    public Double getCongestionRatio() {
        return congestionRatio;
    }
}
