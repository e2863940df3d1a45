package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * A POI the user has collected.
 */
@Keep
public class PoiCollectItem {
}
