package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * A POI's front images and comments under the name the route pages use (the end point's
 * storefront marker).
 */
@Keep
public class PoiDetailInfo extends FrontDetail {
}
