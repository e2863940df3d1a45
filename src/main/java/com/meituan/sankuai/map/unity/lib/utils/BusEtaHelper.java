/*
 * Turns real-time bus data into what a route card shows. createEtaInfo picks the real-time entry
 * that belongs to the plan's first matching bus line. The instance methods then forward to the
 * Companion, where every lookup goes through at() to fetch one vehicle by index, and a missing
 * vehicle yields an empty title, gray, null, or 0. Title and colour switch on the same arrive-type
 * codes, so the two stay in step.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitLine;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusRealTimeInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 实时公交路牌：按到站类型给文案与颜色(50 等待发车、60 末班已过：路牌视图比对的字符串资源；70 未运行，其余为在途车辆
 * "N分钟 · M站")，以及车辆的拥挤度等级与比例(没有时为 null)。
 */
public final class BusEtaHelper {

    /**
     * Shared singleton; it holds no state and simply delegates to Companion.
     */
    public static final BusEtaHelper instance = new BusEtaHelper();
    public static final Companion Companion = new Companion();

    static final int ARRIVE_WAITING = 50;
    static final int ARRIVE_LAST_BUS_GONE = 60;
    static final int ARRIVE_NOT_RUNNING = 70;

    static final int COLOR_NORMAL = Color.parseColor("#1DB83F");
    static final int COLOR_WARNING = Color.parseColor("#F44C49");
    static final int COLOR_GRAY = Color.parseColor("#666666");

    private BusEtaHelper() {
    }

    /**
     * 方案中第一条有实时信息的公交线路的实时信息(按线路名匹配)；没有时为 null
     */
    public BusEtaInfo createEtaInfo(Transit transit, List<BusEtaInfo> etaInfos) {
        if (etaInfos == null) {
            return null;
        }
        // Lines are scanned in plan order, so the first bus line with any matching entry wins, not
        // the first entry in etaInfos.
        for (TransitLine line : TransitUtils.INSTANCE.getLines(transit)) {
            // Subway lines are skipped even if an entry carries the same name.
            if (line.getVehicle() == TransitUtils.VEHICLE_SUBWAY) {
                continue;
            }
            for (BusEtaInfo info : etaInfos) {
                // Entries without a line name never match, even against a line with an empty
                // title.
                if (info != null && !TextUtils.isEmpty(info.getLineName()) && TextUtils.equals(info.getLineName(), line.getTitle())) {
                    return info;
                }
            }
        }
        return null;
    }

    public String getEtaText(Context context, BusEtaInfo info, int position) {
        return Companion.getEtaTitle(context, info, position);
    }

    public int getEtaColor(Context context, BusEtaInfo info, int position) {
        return Companion.getEtaColor(context, info, position);
    }

    /**
     * Returns the vehicle's congestion level; it does not resolve a colour.
     */
    public Integer getColorValue(BusEtaInfo info, int position) {
        return Companion.getCongestionLevel(info, position);
    }

    public Double getCongestionRatio(BusEtaInfo info, int position) {
        return Companion.getCongestionRatio(info, position);
    }

    public int getCongestionPercent(BusEtaInfo info, int position) {
        return Companion.getCongestionPercent(info, position);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Single bounds-checked accessor: a null info, a null list, or an index outside [0, size)
         * all give null instead of throwing.
         */
        private static BusRealTimeInfo at(BusEtaInfo info, int position) {
            if (info == null || info.getMapRealTimeInfoList() == null || position < 0
                    || position >= info.getMapRealTimeInfoList().size()) {
                return null;
            }
            return info.getMapRealTimeInfoList().get(position);
        }

        /**
         * 第 position 辆车的路牌文案；没有这辆车时为空串(不显示)
         */
        public String getEtaTitle(Context context, BusEtaInfo info, int position) {
            BusRealTimeInfo bus = at(info, position);
            if (bus == null) {
                return "";
            }
            switch (bus.getArriveType()) {
                case ARRIVE_WAITING:
                    return context.getString(R.string.unity_running_status_wait_depart);
                case ARRIVE_LAST_BUS_GONE:
                    return context.getString(R.string.unity_transit_eta_passed_last);
                case ARRIVE_NOT_RUNNING:
                    // This text is a literal, unlike the two cases above, which come from string
                    // resources.
                    return "未运行";
                default:
                    return bus.getArriveMinutes() + "分钟 · " + bus.getArriveStations() + "站";
            }
        }

        public int getEtaColor(Context context, BusEtaInfo info, int position) {
            BusRealTimeInfo bus = at(info, position);
            if (bus == null) {
                // A missing vehicle is gray, matching the empty title getEtaTitle gives for it.
                return COLOR_GRAY;
            }
            switch (bus.getArriveType()) {
                case ARRIVE_LAST_BUS_GONE:
                    return COLOR_WARNING;
                case ARRIVE_WAITING:
                case ARRIVE_NOT_RUNNING:
                    return COLOR_GRAY;
                default:
                    // Every type except the three special codes counts as a running vehicle.
                    return COLOR_NORMAL;
            }
        }

        public Integer getCongestionLevel(BusEtaInfo info, int position) {
            BusRealTimeInfo bus = at(info, position);
            return bus == null ? null : bus.getCongestionLevel();
        }

        public Double getCongestionRatio(BusEtaInfo info, int position) {
            BusRealTimeInfo bus = at(info, position);
            return bus == null ? null : bus.getCongestionRatio();
        }

        /** The congestion ratio as a whole percentage rounded up in decimal (0.123 gives 13, 0.29 gives 29), 0 without one. */
        public int getCongestionPercent(BusEtaInfo info, int position) {
            Double ratio = getCongestionRatio(info, position);
            // Going through String.valueOf keeps the short decimal form: 0.07 as a double is
            // slightly above 0.07, so new BigDecimal(0.07) * 100 would round up to 8, whereas
            // "0.07" gives 7.
            return ratio == null ? 0 : new BigDecimal(String.valueOf(ratio)).multiply(BigDecimal.valueOf(100))
                    .setScale(0, RoundingMode.CEILING).intValue();
        }
    }
}
