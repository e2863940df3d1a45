/*
 * Holds a front image's two URLs as given; either can be null, and nothing here checks them.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * 一张门脸图(小图用于地图标注，大图用于查看)
 */
@Keep
public class FrontItem {
    private String smallPicUrl;
    private String bigPicUrl;

    public String getSmallPicUrl() {
        return smallPicUrl;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }
}
