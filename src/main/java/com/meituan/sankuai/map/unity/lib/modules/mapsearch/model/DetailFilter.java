package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * The "more" filters, opened from the bar's more button: groups of options.
 */
@Keep
public class DetailFilter extends BaseFilter<DetailFilter> {
}
