package com.meituan.sankuai.map.unity.lib.models.poi;

import android.support.annotation.Keep;

/**
 * The reverse-geocoding answer for a point.
 */
@Keep
public class ReGeoCodeResult {
}
