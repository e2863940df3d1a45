package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * Whether online taxis serve a city.
 */
@Keep
public class TaxiOnlineValidModel {
}
