/*
 * Null-safe list size, emptiness and indexed access, treating a null list as empty; getItem is an
 * alias of get.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import java.util.List;

/**
 * 空安全的列表操作
 */
public class ListUtil {

    /**
     * Protected rather than private so ListUtils can extend it; the class holds no state.
     */
    protected ListUtil() {
    }

    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 越界或列表为空时返回 null
     */
    public static <T> T get(List<T> list, int index) {
        // An out-of-range index returns null, e.g. index 3 on a 3-item list; callers cannot tell
        // that apart from a stored null element.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T> T getItem(List<T> list, int index) {
        return get(list, index);
    }
}
