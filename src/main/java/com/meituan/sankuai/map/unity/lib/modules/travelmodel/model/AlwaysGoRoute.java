package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

/**
 * A route the user often takes, as the home page's always-go card lists it.
 */
@Keep
public class AlwaysGoRoute {
}
