package com.meituan.sankuai.map.unity.lib.modules.mapsearch;

import android.location.Location;

import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.base.MapActivityDelegate;

/**
 * The behaviour of MapSearchActivity for one kind of search (the default search or the food
 * search): the page's lifecycle, map and input events, plus the location button and each new
 * location fix.
 */
public abstract class MapSearchDelegate extends MapActivityDelegate {

    protected final String pageInfoKey;

    public MapSearchDelegate(BaseMapActivity activity, String pageInfoKey) {
        super(activity);
        this.pageInfoKey = pageInfoKey;
    }

    public abstract void onLocationClick();

    public abstract void onLocationChanged(Location location);
}
