/*
 * Immutable value class for a home travel-mode entry: the title and the icon and background ints
 * are fixed once in the constructor and only read afterwards, so TravelModeItem just forwards all
 * three to super.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

/**
 * 首页出行方式入口：标题、图标与背景
 */
public class TravelModeTabItem {
    private final String title;
    private final int iconRes;
    private final int backgroundRes;

    public TravelModeTabItem(String title, int iconRes, int backgroundRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.backgroundRes = backgroundRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
