package com.meituan.sankuai.map.unity.lib.modules.search.model;

import android.support.annotation.Keep;

/**
 * The "extra" JSON handed to the frequent-place setting page: the travel tab it was opened from.
 */
@Keep
public class FrequentPlaceExtra {
    public String tab_name;
}
