package com.meituan.sankuai.map.unity.lib.presenter;

import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;

import java.util.List;

/**
 * Told how loading the transit banners went: the banners, or that there are none.
 */
public interface BannerLoadListener {
    void onLoadSuccess(List<BannerItem> banners);

    void onLoadFailed();
}
