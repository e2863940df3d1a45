package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * The extra options of the food filter.
 */
@Keep
public class FilterExtraSelect {
}
