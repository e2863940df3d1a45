/*
 * Holds three address lists fixed at construction. AddressBundleBuilder.buildRequest fills home
 * and company with one-element or empty lists and common with a copy. The given references are
 * kept as they are and handed out by the getters.
 */
package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;

import java.util.List;

/**
 * The usual addresses to store on the server, by kind.
 */
@Keep
public class AddressRequest {
    /**
     * Final only fixes the reference; the list contents can still change through the getters.
     */
    private final List<Address> home;
    private final List<Address> company;
    private final List<Address> common;

    public AddressRequest(List<Address> home, List<Address> company, List<Address> common) {
        this.home = home;
        this.company = company;
        this.common = common;
    }

    public List<Address> getHome() {
        return home;
    }

    public List<Address> getCompany() {
        return company;
    }

    public List<Address> getCommon() {
        return common;
    }
}
