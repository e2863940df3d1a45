package com.sankuai.meituan.mtmall.platform.base.constants;

import com.meituan.android.common.locate.MtLocation;

/**
 * The framework's copy of the latest location result, read by the mall's pages.
 */
public class LocationStore {

    private static volatile MtLocation location;

    public static void save(MtLocation data) {
        location = data;
    }

    public static MtLocation get() {
        return location;
    }
}
