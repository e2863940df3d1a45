package com.meituan.sankuai.map.unity.lib.modules.travelmodel.adapter;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TravelModeItem;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TravelModeTabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The travel home panel's mode entries: the same entry list as the map home's.
 */
public class TravelModeAdapter extends com.meituan.sankuai.map.unity.lib.views.unitymap.TravelModeAdapter {

    public TravelModeAdapter(Context context, List<TravelModeItem> items) {
        super(context, new ArrayList<TravelModeTabItem>(items));
    }
}
