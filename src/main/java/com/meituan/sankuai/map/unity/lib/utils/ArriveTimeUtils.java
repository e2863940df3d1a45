package com.meituan.sankuai.map.unity.lib.utils;

/**
 * TimeFormatUtils under the route tabs' name.
 */
public final class ArriveTimeUtils extends TimeFormatUtils {

    private ArriveTimeUtils() {
    }
}
