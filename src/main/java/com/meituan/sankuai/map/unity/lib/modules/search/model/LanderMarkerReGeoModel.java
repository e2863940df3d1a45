/*
 * Declares a reverse-geocode result subtype that adds no fields or behavior.
 */
package com.meituan.sankuai.map.unity.lib.modules.search.model;

import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;

public class LanderMarkerReGeoModel extends ReGeoCodeResult {
}
