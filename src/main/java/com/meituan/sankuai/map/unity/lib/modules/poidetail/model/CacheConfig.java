package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * horn 下发的缓存开关；tabs_cache 为 0 时不缓存 tab 请求
 */
@Keep
public class CacheConfig {
    public int tabs_cache = 1;
}
