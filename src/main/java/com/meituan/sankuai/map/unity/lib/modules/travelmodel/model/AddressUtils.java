package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.text.TextUtils;

/**
 * Checks on stored usual addresses: one without a name is empty; a usable one also has a
 * location.
 */
public class AddressUtils {

    public static boolean isEmpty(Address address) {
        return address == null || TextUtils.isEmpty(address.getName());
    }

    public static boolean isValid(Address address) {
        return !isEmpty(address) && !TextUtils.isEmpty(address.getLocation());
    }
}
