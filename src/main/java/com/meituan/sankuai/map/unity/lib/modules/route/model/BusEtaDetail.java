package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * Real-time arrival information of the bus lines of a route.
 */
@Keep
public class BusEtaDetail {
}
