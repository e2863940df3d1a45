package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * One option of the food search's extra filter list, handed to the filter page as it came.
 */
@Keep
public class SelectItem {
    public String name;
    public String value;
}
