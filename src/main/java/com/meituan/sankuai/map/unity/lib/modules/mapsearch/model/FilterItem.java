package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * A second-level filter (a menu of options in values), or one option of it with its result count
 * and the value it sends; the food filter also reads how the menu shows (showType) and which menu it
 * is (subTitle).
 */
@Keep
public class FilterItem extends BaseFilter<FilterItem> {
    public int count;
    public String filterValue;
    public String showType;
    public String subTitle;
}
