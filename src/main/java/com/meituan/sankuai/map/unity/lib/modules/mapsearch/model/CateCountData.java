package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * Result counts by food category.
 */
@Keep
public class CateCountData {
}
