package com.meituan.sankuai.map.unity.lib.utils;

import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.abtestv2.ABTestManager;

/**
 * Map type from an AB test: the experiment's strategy names the map type ("1" or "3"). With no
 * key, no strategy or another value the channel's own map (type 3) is used.
 */
public final class AbTestUtils {
    private static final int MAP_TYPE_DEFAULT = 3;

    private AbTestUtils() {
    }

    public static int getAbMapType(String key) {
        if (TextUtils.isEmpty(key) || ContextSingleton.getContext() == null) {
            return MAP_TYPE_DEFAULT;
        }
        String strategy = ABTestManager.getInstance(ContextSingleton.getContext()).getStrategy(key);
        if ("1".equals(strategy)) {
            return 1;
        }
        return MAP_TYPE_DEFAULT;
    }

    public static int getAbGroup(String key) {
        return getAbMapType(key);
    }
}
