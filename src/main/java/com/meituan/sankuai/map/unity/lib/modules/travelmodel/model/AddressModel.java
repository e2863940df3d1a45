package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

/**
 * A usual address as the travel home page stores it.
 */
@Keep
public class AddressModel {
}
