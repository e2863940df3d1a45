package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

/**
 * The travel mode tabs the server offers.
 */
@Keep
public class TabListModel {
}
