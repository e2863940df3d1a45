package com.meituan.sankuai.map.unity.lib.models.route;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaInfo;

import java.util.List;

/**
 * One transit plan: its legs, total duration (seconds), walking distance (metres) and stop count.
 * isReport is whether its real-time view has been reported.
 */
@Keep
public class Transit {
    private double duration;
    private double distance;
    private double walkDistance;
    private int totalStops;
    private List<TransitSegment> transitSegments;
    public transient boolean isReport;

    /**
     * Gives every line of the plans the real-time info whose line name equals the line's title;
     * a line with no match gets none.
     */
    public static void bindETAInfo(List<Transit> transits, List<BusEtaInfo> etaInfos) {
        if (transits == null) {
            return;
        }
        for (Transit transit : transits) {
            if (transit == null || transit.transitSegments == null) {
                continue;
            }
            for (TransitSegment segment : transit.transitSegments) {
                if (segment == null || segment.getTransitRoute() == null || segment.getTransitRoute().getTransitLines() == null) {
                    continue;
                }
                for (TransitLine line : segment.getTransitRoute().getTransitLines()) {
                    line.setEta(find(etaInfos, line.getTitle()));
                }
            }
        }
    }

    private static BusEtaInfo find(List<BusEtaInfo> etaInfos, String title) {
        if (etaInfos == null || TextUtils.isEmpty(title)) {
            return null;
        }
        for (BusEtaInfo info : etaInfos) {
            if (info != null && TextUtils.equals(info.getLineName(), title)) {
                return info;
            }
        }
        return null;
    }

    public double getDuration() {
        return duration;
    }

    public double getDistance() {
        return distance;
    }

    public double getWalkDistance() {
        return walkDistance;
    }

    public int getTotalStops() {
        return totalStops;
    }

    public List<TransitSegment> getTransitSegments() {
        return transitSegments;
    }
}
