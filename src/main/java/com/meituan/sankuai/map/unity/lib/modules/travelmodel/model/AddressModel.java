package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

import com.google.gson.Gson;

/**
 * A usual address as the travel home page stores it: the address service's Address under the
 * home page's name.
 */
@Keep
public class AddressModel extends Address {

    /**
     * The same address as an AddressModel (null for null).
     */
    public static AddressModel from(Address address) {
        if (address == null || address instanceof AddressModel) {
            return (AddressModel) address;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(address), AddressModel.class);
    }
}
