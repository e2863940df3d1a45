package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

/**
 * One category tab that the nearby APIs send beside their POI list.
 */
@Keep
public class Tab {
}
