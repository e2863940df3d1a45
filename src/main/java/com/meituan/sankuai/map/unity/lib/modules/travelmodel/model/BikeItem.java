package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

/**
 * One bike service row of the riding page: "bike" or "motorbike", its title, icon and the page it
 * opens.
 */
@Keep
public class BikeItem {
    public String bikeId;
    public String title;
    public String iconUrl;
    public String url;
}
