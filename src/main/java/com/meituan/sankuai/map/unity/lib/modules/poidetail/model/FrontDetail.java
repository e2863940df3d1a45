package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * The guide information and comments shown before a POI's details.
 */
@Keep
public class FrontDetail {
}
