package com.meituan.sankuai.map.unity.lib.base.presenter;

import com.meituan.sankuai.map.unity.lib.presenter.BannerLoadListener;

/**
 * BannerLoadListener under the name the transit tab implements.
 */
public interface BannerLoadCallback extends BannerLoadListener {
}
