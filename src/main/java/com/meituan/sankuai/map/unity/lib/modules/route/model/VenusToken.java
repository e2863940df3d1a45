package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * An upload token of the image storage: the authorization value and when it expires.
 */
@Keep
public class VenusToken {
    public long expireTime;
    public String authorization;
}
