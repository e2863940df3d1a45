/*
 * Exposes TabListUtils.toTabItems as createTabs, passing context and items through unchanged. It
 * therefore has the same rules: null entries are skipped, and a null list gives an empty result.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabItem;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;

import java.util.ArrayList;
import java.util.List;

/**
 * TabListUtils under the route tab view's name.
 */
public final class TabViewFactory {

    private TabViewFactory() {
    }

    public static ArrayList<ChannelTab> createTabs(Context context, List<TabItem> items) {
        return TabListUtils.toTabItems(context, items);
    }
}
