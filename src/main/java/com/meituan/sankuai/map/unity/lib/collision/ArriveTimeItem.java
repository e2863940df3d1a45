package com.meituan.sankuai.map.unity.lib.collision;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * The destination's name and arrival time, shown beside the end marker. The end marker's size
 * ("width,height", given as bound or extra) is the area around the point the label keeps clear of.
 */
public class ArriveTimeItem extends CollisionItem {
    private final String name;
    private final String arriveTime;
    private final String doorInfo;
    private String bound;

    public ArriveTimeItem(LatLng position, String name, String arriveTime) {
        this(position, name, arriveTime, null);
    }

    public ArriveTimeItem(LatLng position, String name, String arriveTime, String doorInfo) {
        super(position);
        this.name = name;
        this.arriveTime = arriveTime;
        this.doorInfo = doorInfo;
    }

    public void setIcon(int iconRes) {
        setIconRes(iconRes);
    }

    public void setBound(String bound) {
        this.bound = bound;
    }

    @Override
    public int[] getAnchorSize(Context context) {
        return LabelViews.parseSize(!TextUtils.isEmpty(bound) ? bound : getExtra());
    }

    @Override
    public View createView(Context context, CollisionDirection direction) {
        String title = TextUtils.isEmpty(doorInfo) ? name : name + " " + doorInfo;
        return LabelViews.bubble(context, title, arriveTime);
    }
}
