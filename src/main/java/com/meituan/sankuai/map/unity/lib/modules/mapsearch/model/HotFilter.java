package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * A quick filter of the bar: applied at once, or a small menu (subModels); the hotel calendar is
 * one of them (modelType "hotelCalendar").
 */
@Keep
public class HotFilter extends BaseFilter<HotFilter> {
}
