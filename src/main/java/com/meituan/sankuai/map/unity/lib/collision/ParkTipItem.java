package com.meituan.sankuai.map.unity.lib.collision;

import android.content.Context;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * The parking tip beside a bike route's parking point: the tip text and the walking distance in
 * metres (given as text).
 */
public class ParkTipItem extends CollisionItem {
    private final String tip;
    private final String distance;

    public ParkTipItem(LatLng position, String tip, String distance) {
        super(position);
        this.tip = tip;
        this.distance = distance;
    }

    @Override
    public View createView(Context context, CollisionDirection direction) {
        return LabelViews.bubble(context, tip, distance + "m");
    }
}
