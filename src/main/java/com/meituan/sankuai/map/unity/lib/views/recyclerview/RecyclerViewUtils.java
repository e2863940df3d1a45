package com.meituan.sankuai.map.unity.lib.views.recyclerview;

/**
 * ItemPositionHelper under the name the travel panel calls it by: getPosition(list, holder).
 */
public final class RecyclerViewUtils extends ItemPositionHelper {
    private RecyclerViewUtils() {
    }
}
