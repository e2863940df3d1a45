package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * One page of the food search list.
 */
@Keep
public class FilterPayload {
}
