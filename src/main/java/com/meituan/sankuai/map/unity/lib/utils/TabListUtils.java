/*
 * Returns a fresh list that is empty for null input; the context argument is not read.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabItem;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端的出行方式 tab 转成 tab 栏的 ChannelTab(按原顺序，跳过空项)
 */
public final class TabListUtils {

    private TabListUtils() {
    }

    public static ArrayList<ChannelTab> toTabItems(Context context, List<TabItem> items) {
        ArrayList<ChannelTab> tabs = new ArrayList<>();
        if (items == null) {
            return tabs;
        }
        for (TabItem item : items) {
            if (item == null) {
                continue;
            }
            ChannelTab tab = new ChannelTab();
            tab.title = item.title;
            // tabKey is copied into itemId, tabKey, key and mode, and title into title and name,
            // so those ChannelTab fields always agree.
            tab.itemId = item.tabKey;
            tab.tabKey = item.tabKey;
            tab.key = item.tabKey;
            tab.name = item.title;
            tab.mode = item.tabKey;
            tab.url = item.url;
            tab.iconUrl = item.iconUrl;
            // Only isCityOpen equal to 1 enables the tab; 0 or any other value disables it.
            tab.enabled = item.isCityOpen == 1;
            tabs.add(tab);
        }
        return tabs;
    }
}
