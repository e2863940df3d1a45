package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * One page of generic geographic search results.
 */
@Keep
public class GenericResultItem {
}
