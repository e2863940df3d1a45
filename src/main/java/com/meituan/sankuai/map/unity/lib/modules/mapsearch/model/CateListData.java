package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * The food category menu.
 */
@Keep
public class CateListData {
}
