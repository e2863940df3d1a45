package com.meituan.sankuai.map.unity.lib.modules.search.model;

import android.support.annotation.Keep;

/**
 * The place a React Native search or setting page hands back under "data".
 */
@Keep
public class PoiResult2 {
    public MrnPoi data;
}
