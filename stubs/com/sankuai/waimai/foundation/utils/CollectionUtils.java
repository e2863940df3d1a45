// Stand-in for the waimai foundation's collection helpers.
package com.sankuai.waimai.foundation.utils;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
