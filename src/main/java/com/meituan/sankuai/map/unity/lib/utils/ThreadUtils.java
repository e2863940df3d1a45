package com.meituan.sankuai.map.unity.lib.utils;

/**
 * ThreadUtil under the route page's name.
 */
public final class ThreadUtils extends ThreadUtil {

    private ThreadUtils() {
    }
}
