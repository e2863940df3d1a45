package com.meituan.sankuai.map.unity.lib.views.mapchanneltab;

/**
 * A channel tab of the route page's tab strip: a ChannelTab with the business it opens (bizKey),
 * its name, its travel mode type (taxi, driving, transit, riding, walking) and the size of its
 * checked background, taken from the tab's view when it is selected.
 */
public class MapChannelTab extends ChannelTab {
    public String bizKey;
    public String type;
    public String tabName;
    public int bgWidth;
    public int bgHeight;

    public MapChannelTab() {
    }

    public MapChannelTab(String title, String key, int iconRes, int colorNor, int colorPre) {
        super(title, key, iconRes, colorNor, colorPre);
        this.bizKey = key;
        this.type = key;
        this.tabName = title;
    }
}
