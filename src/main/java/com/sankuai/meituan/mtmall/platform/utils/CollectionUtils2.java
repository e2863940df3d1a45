/*
 * Null-tolerant emptiness check: a null collection counts as empty.
 */
package com.sankuai.meituan.mtmall.platform.utils;

import java.util.Collection;

/**
 * Collection checks.
 */
public class CollectionUtils2 {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
