package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

/**
 * A travel mode entry of the travel home panel: title, icon and background, as the mode entries
 * of the map home use them.
 */
public class TravelModeItem extends TravelModeTabItem {

    public TravelModeItem(String title, int iconRes, int backgroundRes) {
        super(title, iconRes, backgroundRes);
    }
}
