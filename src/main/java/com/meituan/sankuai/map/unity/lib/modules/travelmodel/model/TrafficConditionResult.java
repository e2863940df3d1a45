package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

/**
 * Road conditions towards the user's usual places.
 */
@Keep
public class TrafficConditionResult {
}
