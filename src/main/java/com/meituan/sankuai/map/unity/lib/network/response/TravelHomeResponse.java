/*
 * Three AddressModel lists with no constructor or setters, so only deserialization fills them. A
 * list missing from the JSON stays null.
 */
package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressModel;

import java.util.List;

/**
 * The travel home page's usual addresses; fromCache marks an answer read from local storage.
 */
@Keep
public class TravelHomeResponse {
    private List<AddressModel> home;
    private List<AddressModel> company;
    private List<AddressModel> common;
    /**
     * Being transient, Gson skips it. Nothing in this class sets it, so a freshly parsed answer
     * reads false.
     */
    private transient boolean fromCache;

    public List<AddressModel> getHome() {
        return home;
    }

    public List<AddressModel> getCompany() {
        return company;
    }

    public List<AddressModel> getCommon() {
        return common;
    }

    public boolean getFromCache() {
        return fromCache;
    }
}
