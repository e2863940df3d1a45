package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * Extra data shown with map search results.
 */
@Keep
public class SearchExtraData {
}
