/*
 * Builds the route key for real-time bus requests, decides when to stop relying on transit plans,
 * and produces state text for a line whose real-time data is abnormal or missing. Route-key work
 * goes to TransitUtils.INSTANCE through the Companion singleton, while the static methods read the
 * line and BusEtaInfo models directly.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitLine;
import com.meituan.sankuai.map.unity.lib.models.route.TransitSegment;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaInfo;

import java.util.List;

/**
 * 公交方案的实时信息请求 key 与线路状态文案
 */
public final class TransitLineUtils {

    public static final Companion Companion = new Companion();

    static final String STATE_ABNORMAL = "方向运营异常，请以实际为准";
    static final String STATE_NO_REALTIME = " 暂无实时信息";

    private TransitLineUtils() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * 实时公交请求的线路 key(同 TransitUtils.hasBusTransit)；没有公交时为空串，轮询随之停止
         */
        public String buildRouteKey(List<Transit> transits) {
            return TransitUtils.INSTANCE.hasBusTransit(transits);
        }

        /**
         * 没有可用的公交方案时改查跨城/其它出行方式
         */
        public boolean needCrossRoute(List<Transit> transits) {
            // A null list counts as having no usable plan, the same as a list whose plans all lack
            // lines.
            if (transits == null) {
                return true;
            }
            for (Transit transit : transits) {
                // Any plan with at least one line, bus or subway, is enough to keep transit.
                if (transit != null && !TransitUtils.INSTANCE.getLines(transit).isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 实时信息异常时的提示：{终点站名, 提示, ""}(三段表示异常)；实时信息正常或没有时为 null
     */
    public static String[] getSegmentNames(Context context, List<TransitSegment> segments, BusEtaInfo eta) {
        // Returns null unless an ETA is present and in exception status; the context argument is
        // not read.
        if (eta == null || !eta.isInExceptionStatus() || segments == null) {
            return null;
        }
        for (TransitSegment segment : segments) {
            if (segment == null || segment.getTransitRoute() == null || segment.getTransitRoute().getTransitLines() == null) {
                continue;
            }
            for (TransitLine line : segment.getTransitRoute().getTransitLines()) {
                if (line != null && TextUtils.equals(line.getTitle(), eta.getLineName())) {
                    // The first line whose title equals the ETA line name wins; its end station
                    // name is used, or the line title when the station or its name is null.
                    String end = line.getStationEnd() == null || line.getStationEnd().getName() == null
                            ? line.getTitle() : line.getStationEnd().getName();
                    return new String[]{end, STATE_ABNORMAL, ""};
                }
            }
        }
        // When no line matches, the ETA line name, or "" if it is null, takes the station's place.
        return new String[]{eta.getLineName() == null ? "" : eta.getLineName(), STATE_ABNORMAL, ""};
    }

    /**
     * 线路状态横幅：{线路名, 状态}；实时信息异常时为运营异常，否则为暂无实时信息
     */
    public static String[] getLineStateMessage(Context context, TransitLine line) {
        if (line == null) {
            return null;
        }
        String title = line.getTitle() == null ? "" : line.getTitle();
        // A null ETA counts as not abnormal and gives the no-real-time text.
        boolean abnormal = line.getEta() != null && line.getEta().isInExceptionStatus();
        return new String[]{title, abnormal ? STATE_ABNORMAL : STATE_NO_REALTIME};
    }
}
