package com.meituan.sankuai.map.unity.lib.models.poi;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.sankuai.map.unity.lib.models.base.Admin;

import java.util.List;

/**
 * The reverse-geocoding answer for a point: its formatted address, the administrative areas it lies
 * in, the POIs around it and the data source they come from.
 */
@Keep
public class ReGeoCodeResult {
    @SerializedName(value = "formatted_address", alternate = {"formattedAddress"})
    private String formattedAddress;
    @SerializedName(value = "addr_info", alternate = {"addrInfo"})
    private List<Admin> addrInfo;
    private List<POI> pois;
    private String source;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public List<Admin> getAddrInfo() {
        return addrInfo;
    }

    public List<POI> getPois() {
        return pois;
    }

    public String getSource() {
        return source;
    }

    /** The data source, copied from the response that carried this result. */
    public void setSource(String source) {
        this.source = source;
    }
}
