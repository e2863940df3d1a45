package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Real-time arrival information of the bus lines of a route; etaStatus 1 means no more updates.
 */
@Keep
public class BusEtaDetail {
    private Integer etaStatus;
    private List<BusEtaInfo> lineList;

    public Integer getEtaStatus() {
        return etaStatus;
    }

    public List<BusEtaInfo> getLineList() {
        return lineList;
    }
}
