/*
 * Flattens a transit plan into its ridden lines, and from these checks for bus lines and builds
 * the semicolon-joined key for real-time bus queries. The other methods all go through getLines,
 * which skips null segments, routes and lines, so they never see a null line.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitLine;
import com.meituan.sankuai.map.unity.lib.models.route.TransitSegment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 公交方案里的公交线路(vehicle 不为 1 的线路；1 是地铁)
 */
public final class TransitUtils {

    public static final TransitUtils INSTANCE = new TransitUtils();

    static final int VEHICLE_SUBWAY = 1;

    private TransitUtils() {
    }

    /**
     * 方案中乘坐的全部线路(按顺序)
     */
    public List<TransitLine> getLines(Transit transit) {
        // Returns a new list, empty for a null plan or missing segments, never null.
        List<TransitLine> lines = new ArrayList<>();
        if (transit == null || transit.getTransitSegments() == null) {
            return lines;
        }
        for (TransitSegment segment : transit.getTransitSegments()) {
            if (segment == null || segment.getTransitRoute() == null || segment.getTransitRoute().getTransitLines() == null) {
                continue;
            }
            for (TransitLine line : segment.getTransitRoute().getTransitLines()) {
                if (line != null) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /**
     * 方案中乘坐公交
     */
    public boolean isBusTransit(Transit transit) {
        for (TransitLine line : getLines(transit)) {
            // Any vehicle value other than 1 counts as a bus, including unknown values.
            if (line.getVehicle() != VEHICLE_SUBWAY) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBusRoute(List<Transit> transits) {
        if (transits != null) {
            for (Transit transit : transits) {
                if (isBusTransit(transit)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 各方案中要查实时信息的公交线路："线路名,上车站名" 以 ";" 连接(去重，按出现顺序)；没有公交时为空串
     */
    public String hasBusTransit(List<Transit> transits) {
        // LinkedHashSet drops repeated title-and-station pairs while keeping first-seen order
        // across all plans.
        Set<String> keys = new LinkedHashSet<>();
        if (transits != null) {
            for (Transit transit : transits) {
                for (TransitLine line : getLines(transit)) {
                    // Subway lines and lines with no title are left out; a missing start station
                    // gives an empty station part.
                    if (line.getVehicle() == VEHICLE_SUBWAY || TextUtils.isEmpty(line.getTitle())) {
                        continue;
                    }
                    String station = line.getStationStart() == null || line.getStationStart().getName() == null
                            ? "" : line.getStationStart().getName();
                    keys.add(line.getTitle() + "," + station);
                }
            }
        }
        return TextUtils.join(";", keys);
    }
}
