package com.meituan.sankuai.map.unity.lib.models.route;

import android.support.annotation.Keep;

/**
 * One public transport route plan.
 */
@Keep
public class TransitRoute {
}
