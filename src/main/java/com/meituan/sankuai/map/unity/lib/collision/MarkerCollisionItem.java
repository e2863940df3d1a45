/*
 * A collision item whose view is a white bubble holding the station name, plus the line title for
 * boarding stations, both drawn in the colour set through setColor.
 */
package com.meituan.sankuai.map.unity.lib.collision;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * A transit station's name label, in the colour of its line. Boarding stations ("up") also show
 * the line's title.
 */
public class MarkerCollisionItem extends CollisionItem {
    private final String name;
    private final boolean isUp;
    /**
     * Black until setColor is called.
     */
    private int color = Color.BLACK;
    private String lineTitle;

    public MarkerCollisionItem(LatLng position, String name, boolean isUp) {
        super(position);
        this.name = name;
        this.isUp = isUp;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineTitle(String lineTitle) {
        this.lineTitle = lineTitle;
    }

    @Override
    public View createView(Context context, CollisionDirection direction) {
        // For non-boarding stations the second line is null and bubble skips it, so only the name
        // shows; an unset or empty title has the same result.
        return LabelViews.bubble(context, Color.WHITE, color, name, isUp ? lineTitle : null);
    }
}
