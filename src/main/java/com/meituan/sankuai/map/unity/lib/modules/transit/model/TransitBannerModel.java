package com.meituan.sankuai.map.unity.lib.modules.transit.model;

import android.support.annotation.Keep;

/**
 * The banner shown with transit routes.
 */
@Keep
public class TransitBannerModel {
}
