package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * The area of interest around a point.
 */
@Keep
public class AoiData {
}
