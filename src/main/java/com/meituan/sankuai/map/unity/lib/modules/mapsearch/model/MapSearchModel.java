package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * One page of platform map search results.
 */
@Keep
public class MapSearchModel {
}
