package com.meituan.sankuai.map.unity.lib.collision;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * A collision label of the route tabs. Beside the base item it carries a kind ("type"), an extra
 * value and the icon drawn at its point.
 */
public abstract class CollisionItem extends CollisionDetector {
    private String type;
    private String extra;
    private int iconRes;

    public CollisionItem(LatLng position) {
        super(position);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
