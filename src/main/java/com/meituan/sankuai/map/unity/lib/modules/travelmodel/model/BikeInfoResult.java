/*
 * Public fields only, with no methods. Absent values leave the ints at 0 and the lists null. The
 * banners reuse the transit BannerItem.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;

import java.util.List;

/**
 * Bike service information for the travel page.
 */
@Keep
public class BikeInfoResult {
    public int isShowBikeScan;
    public String scanBikeUrl;
    public int showBikeBottomCard;
    public List<BannerItem> banners;
    public List<BikeItem> bikeList;
}
