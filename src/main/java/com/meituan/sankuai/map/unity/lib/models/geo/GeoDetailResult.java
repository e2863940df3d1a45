/*
 * Holds the detail result for one place; only the list of named segment domains has a getter and
 * setter, so the other descriptive fields have no accessors in this class.
 */
package com.meituan.sankuai.map.unity.lib.models.geo;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;
import com.meituan.sankuai.map.unity.lib.models.base.Admin;

import java.util.List;

public class GeoDetailResult extends BaseModel {
    private String id;
    private String name;
    private String address;
    private String type;
    private String typecode;
    private String location;
    private String tel;
    private List<GeoDetailInfoModel> domains;
    private List<Admin> addr_info;

    public List<GeoDetailInfoModel> getDomains() {
        return domains;
    }

    public void setDomains(List<GeoDetailInfoModel> domains) {
        this.domains = domains;
    }
}
