package com.meituan.sankuai.map.unity.lib.collision;

import android.content.Context;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * The parking tip of the older route screens (the collision item they name OutsideTouchListener):
 * the tip text and the distance in metres beside a parking point.
 */
public class OutsideTouchListener extends CollisionDetector {
    private final String tip;
    private final String distance;

    public OutsideTouchListener(LatLng position, String tip, String distance) {
        super(position);
        this.tip = tip;
        this.distance = distance;
    }

    @Override
    public View createView(Context context, CollisionDirection direction) {
        return LabelViews.bubble(context, tip, distance + "m");
    }
}
