package com.meituan.sankuai.map.unity.lib.views.mapchanneltab;

/**
 * Tab selection on the route page's tab strip, given as a MapChannelTab. As a
 * MapChannelTabSelectListener it takes the strip's ChannelTab and passes it on with the selected
 * tab view's size as its background size.
 */
public interface OnTabSelectListener extends MapChannelTabSelectListener {
    void onTabSelected(MapChannelTab tab, int position, boolean selected);

    @Override
    default void onTabSelected(ChannelTab tab, int position, boolean isScroll) {
        MapChannelTab mapTab;
        if (tab instanceof MapChannelTab) {
            mapTab = (MapChannelTab) tab;
        } else {
            mapTab = new MapChannelTab(tab.title, tab.itemId, tab.iconRes, tab.colorNor, tab.colorPre);
            mapTab.width = tab.width;
            mapTab.height = tab.height;
        }
        mapTab.bgWidth = tab.width;
        mapTab.bgHeight = tab.height;
        onTabSelected(mapTab, position, true);
    }
}
