package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * The business areas of a city for the food filter.
 */
@Keep
public class AreaData {
}
