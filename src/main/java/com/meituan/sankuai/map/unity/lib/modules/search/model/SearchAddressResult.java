package com.meituan.sankuai.map.unity.lib.modules.search.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The frequent places as the frequent-place setting page takes and gives them back (JSON under
 * "data"): home, company and the common addresses.
 */
@Keep
public class SearchAddressResult {
    public Address home;
    public Address company;
    public List<Address> common;

    public static SearchAddressResult create(Address home, Address company, List<Address> common) {
        SearchAddressResult result = new SearchAddressResult();
        result.home = home;
        result.company = company;
        result.common = common == null ? new ArrayList<Address>() : new ArrayList<>(common);
        return result;
    }
}
