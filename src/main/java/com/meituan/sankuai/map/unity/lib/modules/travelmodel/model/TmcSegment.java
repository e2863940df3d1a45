package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Traffic towards one usual address ("home" or "company"): the driving time in seconds and the
 * road condition along the way as consecutive segments.
 */
@Keep
public class TmcSegment {
    private String addressType;
    private double duration;
    private List<TrafficSegment> roadCondition;

    public String getAddressType() {
        return addressType;
    }

    public double getDuration() {
        return duration;
    }

    public List<TrafficSegment> getRoadCondition() {
        return roadCondition;
    }
}
