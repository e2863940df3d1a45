package com.meituan.sankuai.map.unity.lib.presenter;

/**
 * BannerLoadListener under the name the transit detail page implements.
 */
public interface BannerCallback extends BannerLoadListener {
}
