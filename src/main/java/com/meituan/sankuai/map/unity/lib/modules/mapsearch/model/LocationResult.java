package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * Result counts of a map search by place.
 */
@Keep
public class LocationResult {
}
