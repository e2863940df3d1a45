package com.meituan.sankuai.map.unity.lib.modules.search.model;

import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the addresses a setting page gave back: an address without a name or a location can't be
 * shown or routed to, so it counts as not set.
 */
public final class AddressConverter {

    private AddressConverter() {
    }

    public static Address toAddress(Address address) {
        if (address == null || TextUtils.isEmpty(address.getName()) || TextUtils.isEmpty(address.getLocation())) {
            return null;
        }
        return address;
    }

    public static List<Address> toAddresses(List<Address> addresses) {
        List<Address> result = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                Address usable = toAddress(address);
                if (usable != null) {
                    result.add(usable);
                }
            }
        }
        return result;
    }
}
