package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * The subway lines and stations of a city for the food filter.
 */
@Keep
public class SubwayData {
}
