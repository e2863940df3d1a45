package com.meituan.sankuai.map.unity.lib.modules.search.model;

import android.support.annotation.Keep;

/**
 * An address the travel service recommends.
 */
@Keep
public class RecommendAddress {
}
