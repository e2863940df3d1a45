package com.meituan.sankuai.map.unity.lib.utils;

/**
 * ListUtil under the map home's name.
 */
public final class ListUtils extends ListUtil {

    private ListUtils() {
    }
}
