/*
 * Fields are set only through the three-argument constructor. An item made with the no-argument
 * constructor keeps null fields unless reflection fills them by name, which @Keep preserves.
 */
package com.meituan.sankuai.map.unity.lib.modules.transit.model;

import android.support.annotation.Keep;

/**
 * 运营 banner 的一项：图片、标题与跳转链接
 */
@Keep
public class BannerItem {
    private String imageUrl;
    private String title;
    private String jumpUrl;

    public BannerItem() {
    }

    public BannerItem(String imageUrl, String title, String jumpUrl) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.jumpUrl = jumpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
