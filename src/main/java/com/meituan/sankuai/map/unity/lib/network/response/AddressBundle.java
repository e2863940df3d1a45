package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;

import java.util.List;

/**
 * The user's usual addresses: home, company and the common list, with the permission condition
 * the server may add. fromCache marks a bundle read from local storage.
 */
@Keep
public class AddressBundle {
    private List<Address> home;
    private List<Address> company;
    private List<Address> common;
    private AuthCondition condition;
    private transient boolean fromCache;

    public AddressBundle(List<Address> home, List<Address> company, List<Address> common, AuthCondition condition) {
        this.home = home;
        this.company = company;
        this.common = common;
        this.condition = condition;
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

    public AuthCondition getCondition() {
        return condition;
    }

    public void setCondition(AuthCondition condition) {
        this.condition = condition;
    }

    public boolean getFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
