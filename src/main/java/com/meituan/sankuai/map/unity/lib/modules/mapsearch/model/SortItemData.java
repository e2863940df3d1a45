package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * The sort options of the food search.
 */
@Keep
public class SortItemData {
}
