package com.meituan.sankuai.map.unity.lib.utils;

/**
 * TabConfigUtils under the travel tab view's name.
 */
public final class OutsideTouchListener extends TabConfigUtils {

    private OutsideTouchListener() {
    }
}
