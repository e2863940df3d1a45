package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * A food result shown on the map: its position in the result list.
 */
@Keep
public class MapSearchItem {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
