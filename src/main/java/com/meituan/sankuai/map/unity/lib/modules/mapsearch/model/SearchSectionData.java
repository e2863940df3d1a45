package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * Sections of the map search results.
 */
@Keep
public class SearchSectionData {
}
