/*
 * Holds the banner list; with no setter, banners stays null unless filled reflectively.
 */
package com.meituan.sankuai.map.unity.lib.modules.transit.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * The banner shown with transit routes.
 */
@Keep
public class TransitBannerModel {
    private List<BannerItem> banners;

    public List<BannerItem> getBanners() {
        return banners;
    }
}
