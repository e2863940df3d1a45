package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * A route card link as the transit tab reads it: the page the card opens.
 */
@Keep
public class RouteLink extends LinkModel {
}
