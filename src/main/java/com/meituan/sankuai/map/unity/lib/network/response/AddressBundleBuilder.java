package com.meituan.sankuai.map.unity.lib.network.response;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds address bundles and upload requests from a home, a company and the common list. A
 * missing home or company gives an empty list, a missing common list an empty one.
 */
public class AddressBundleBuilder {

    public static AddressBundle build(Address home, Address company, List<Address> common) {
        return new AddressBundle(single(home), single(company), list(common), null);
    }

    public static AddressBundle buildBundle(Address home, Address company, List<Address> common) {
        return build(home, company, common);
    }

    public static AddressRequest buildRequest(Address home, Address company, List<Address> common) {
        return new AddressRequest(single(home), single(company), list(common));
    }

    private static List<Address> single(Address address) {
        List<Address> list = new ArrayList<>();
        if (address != null) {
            list.add(address);
        }
        return list;
    }

    private static List<Address> list(List<Address> addresses) {
        return addresses == null ? new ArrayList<Address>() : new ArrayList<>(addresses);
    }
}
