package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

/**
 * A usual address of the user (home, company or a common place) as the address service sends it.
 */
@Keep
public class Address {
}
