package com.meituan.sankuai.map.unity.lib.collision;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * A traffic facility on a walking or riding route (level crossing, overpass, underpass) drawn as
 * an icon at its point. As a collision item it keeps the icon's area ("width,height" in pixels)
 * clear of other labels.
 */
public class RouteInfoMarkerItem extends CollisionItem {
    public static final int TYPE_CROSSING = 1;
    public static final int TYPE_OVERPASS = 2;
    public static final int TYPE_UNDERPASS = 3;

    private final String iconSize;

    public RouteInfoMarkerItem(LatLng position, String iconSize, int iconRes) {
        super(position);
        this.iconSize = iconSize;
        setIconRes(iconRes);
    }

    /** The icon of a facility type, 0 for a type that has none. */
    public static int getIconResId(int type) {
        switch (type) {
            case TYPE_CROSSING:
                return R.drawable.unity_route_info_crossing;
            case TYPE_OVERPASS:
                return R.drawable.unity_route_info_overpass;
            case TYPE_UNDERPASS:
                return R.drawable.unity_route_info_underpass;
            default:
                return 0;
        }
    }

    public static int getIconRes(int type) {
        return getIconResId(type);
    }

    public static int getText(int type) {
        return getIconResId(type);
    }

    /** The icon's size as "width,height" in pixels, "" for a type without an icon. */
    public static String getIcon(Context context, int type) {
        int res = getIconResId(type);
        if (context == null || res == 0) {
            return "";
        }
        Drawable drawable = context.getResources().getDrawable(res);
        return drawable.getIntrinsicWidth() + "," + drawable.getIntrinsicHeight();
    }

    public static String getText(Context context, int type) {
        return getIcon(context, type);
    }

    /** A facility with a position and a type that has an icon. */
    public static boolean isValid(TrafficInfo info) {
        return info != null && !TextUtils.isEmpty(info.getLnglat()) && info.getLnglat().contains(",")
                && getIconResId(info.getType()) != 0;
    }

    public static boolean isShowable(TrafficInfo info) {
        return isValid(info);
    }

    @Override
    public int[] getAnchorSize(Context context) {
        return LabelViews.parseSize(iconSize);
    }

    @Override
    public View createView(Context context, CollisionDirection direction) {
        ImageView imageView = new ImageView(context);
        if (getIconRes() != 0) {
            imageView.setImageResource(getIconRes());
        }
        return imageView;
    }
}
