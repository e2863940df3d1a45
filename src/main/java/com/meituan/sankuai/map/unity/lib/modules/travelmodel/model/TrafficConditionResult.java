package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Road conditions towards the user's usual places.
 */
@Keep
public class TrafficConditionResult {
    private List<TmcSegment> tmc;

    public List<TmcSegment> getTmc() {
        return tmc;
    }
}
