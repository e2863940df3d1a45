package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * A second-level filter (a menu of options in values), or one option of it with its result count
 * and the value it sends.
 */
@Keep
public class FilterItem extends BaseFilter<FilterItem> {
    public int count;
    public String filterValue;
}
