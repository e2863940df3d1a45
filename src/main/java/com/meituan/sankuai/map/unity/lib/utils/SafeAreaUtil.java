/*
 * Screen-geometry helpers for a map screen: they measure where a view sits inside its parent,
 * place a screen point in a 3x3 grid around a safe area and turn that into a fixed pixel offset,
 * measure a point's offset from the visible area's centre, and thin coordinates into clusters.
 * getViewTop is the shared building block: getBottomSpace, getVisibleRect and getMoveDistance all
 * use the target view's top, in parent coordinates, as the lower edge of the usable area.
 * getMoveDistance passes four edges to calculateOffset, which asks getAreaCode for the cell and
 * picks signs for that cell.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SafeAreaUtil {
    /**
     * Parent height minus getViewTop. When the parent is null or not yet laid out (height 0), the
     * screen height is used instead; e.g. height 2000 and target top 1500 give 500.
     */
    public static int getBottomSpace(ViewGroup parentView, View targetView) {
        int y = getViewTop(parentView, targetView);
        int screenHeight = 0;
        if (null != parentView) {
            screenHeight = parentView.getHeight();
        }
        if (screenHeight == 0) {
            screenHeight = DensityUtils.getScreenHeight();
        }
        return screenHeight - y;
    }

    /**
     * Returns the target's top edge in the parent's coordinate system, or 0 when either view is
     * null.
     */
    public static int getViewTop(ViewGroup parentView, View targetView) {
        int top = 0;
        if(parentView != null && targetView != null) {
            Rect target = new Rect(0, 0, targetView.getWidth(), targetView.getHeight());
            // Moves the target-sized rectangle through each ancestor's position and scroll into
            // parent coordinates; Android throws IllegalArgumentException if targetView is not a
            // descendant of parentView.
            parentView.offsetDescendantRectToMyCoords(targetView, target);
            top = target.top;
            LogUtils.d("SafeAreaUtil", "getViewTopMarginTop target = " + targetView
                    + ", top = " + target.top + ", targetView.getHeight() = " + targetView.getHeight());
        }

        return top;
    }

    /**
     * Source-only marker for ints holding a grid cell code from getAreaCode (0 to 9); it has no
     * runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Area {
    }

    /**
     * 获取偏移量
     */
    public static Point getMoveDistance(ViewGroup parentView, View markerView, int beginX, int beginY) {
        // Without either view there is no lower edge to measure, so a zero offset is returned.
        if (parentView == null || markerView == null) {
            return new Point();
        }

        int screenWidth = DensityUtils.getScreenWidth();
        Context context = markerView.getContext();
        // Safe-area edges in px: x from 27dp to screenWidth minus 27dp, y from 149dp to 25dp above
        // the marker view's top. onXRight holds the left edge and onXLeft the right edge, the
        // order calculateOffset expects.
        int onXLeft = screenWidth - DensityUtils.dp2px(context, 27.0F);
        int onYLeft = DensityUtils.dp2px(context, 149.0F);
        int onXRight = DensityUtils.dp2px(context, 27.0F);
        int onYRight = getViewTop(parentView, markerView) - DensityUtils.dp2px(context, 25.0F);

        LogUtils.d("SafeAreaUtil", "getMoveDistance bottom = " + onYRight + ", y = " + beginY
                + ", bottomView height = " + markerView.getHeight() + ", bottom = " + onYRight
                + ", y = " + beginY);
        // The last two arguments are the step sizes, 44dp across and 53dp down; calculateOffset
        // only flips their signs or zeroes them.
        return calculateOffset(onXRight, onYRight, onXLeft, onYLeft, beginX, beginY,
                DensityUtils.dp2px(context, 44.0F),
                DensityUtils.dp2px(context, 53.0F));
    }

    /**
     * Projects latLng to screen pixels and delegates to getMoveDistance; unlike that method it
     * returns null, not a zero point, for missing views or a failed projection.
     */
    public static Point getMoveDistanceForLatLng(Projection projection, ViewGroup parentView, View markerView, LatLng latLng) {
        if (parentView == null || markerView == null ||
                !(parentView instanceof ViewGroup)) {
            return null;
        }
        Point centerPoints = CoordinateUtils.toScreenLocation(projection, latLng);
        if (centerPoints == null) {
            return null;
        }
        Point point = getMoveDistance(parentView, markerView, centerPoints.x, centerPoints.y);
        return point;
    }

    /**
     * Usable area from the status bar's bottom to the marker view's top, full screen width; with a
     * null parent, top and bottom are both 0.
     */
    public static Rect getVisibleRect(ViewGroup parentView, View markerView) {
        int bottom = getViewTop(parentView, markerView);
        int top = 0;
        if(parentView != null) {
            top = DensityUtils.getStatusBarHeight(parentView.getContext());
        }
        int screenWidth = DensityUtils.getScreenWidth();
        return new Rect(0, top, screenWidth, bottom);
    }

    /**
     * Groups points into clusters whose members all lie within maxDistance of one another, and
     * returns the points of clusters with two or more members; isolated points are dropped. Lists
     * with fewer than 4 points come back as the same instance.
     */
    public static List<LatLng> thinOutPoints(List<LatLng> points) {
        if(ListUtil.size(points) < 4) {
            return points;
        }
        LatLngBounds bounds = computeBounds(points);
        if(bounds == null) {
            return points;
        }
        // The starting radius is a quarter of the bounding-box diagonal, e.g. a 1000 m diagonal
        // gives 250 m.
        double maxDistance = CoordinateUtils.distance(bounds.northeast, bounds.southwest) / 4;
        List<List<LatLng>> latLngStoreList = new ArrayList<>();
      // Each pass clusters the full input again; the radius grows by 10% per pass (250, 275, 302.5
      // ...) until fewer than 4 multi-point clusters remain, so the result holds at most 3
      // clusters.
      do {
        latLngStoreList.clear();
        final List<LatLng> searchLatLngs = new LinkedList<>(points);
        List<LatLng> searchResult = null;
        while (!ListUtil.isEmpty(searchLatLngs)) {
            searchResult = collectSpacedPoints(searchLatLngs, maxDistance);
            if (ListUtil.isEmpty(searchResult)) {
                break;
            }
            // Single-point clusters are not kept, but their point is still removed from the search
            // list below.
            if(ListUtil.size(searchResult) > 1) {
                latLngStoreList.add(searchResult);
            }
            // removeAll drops every element equal to a clustered point, so duplicates of it are
            // used up in the same pass.
            searchLatLngs.removeAll(searchResult);
        }
        maxDistance = maxDistance * 1.1;
      } while (ListUtil.size(latLngStoreList) >= 4);

        List<LatLng> returnPoints = new ArrayList<>(16);
        final int storeListSize = ListUtil.size(latLngStoreList);
        for (int i = 0; i < storeListSize; i++) {
            List<LatLng> latLngList = ListUtil.get(latLngStoreList, i);
            if (latLngList != null) {
                returnPoints.addAll(latLngList);
            }
        }
        return returnPoints;
    }

    /**
     * Greedy cluster: starts with the first element and adds each later non-null point that lies
     * within maxDistance of every point already taken. The result always holds the first element,
     * so the caller can remove at least that one each round; an empty list gives null.
     */
    private static List<LatLng> collectSpacedPoints(final List<LatLng> latLngs, final double maxDistance) {
        if (ListUtil.isEmpty(latLngs)) {
            return null;
        }
        final LatLng firstPoint = ListUtil.get(latLngs, 0);
        // 遍历latlngs, 如果全部聚拢则认为已经收敛
        List<LatLng> pointList = new ArrayList<>();
        pointList.add(firstPoint);
        final int size = ListUtil.size(latLngs);
        for (int i = 1; i < size; i++) {
            final LatLng latLng = ListUtil.get(latLngs, i);
            if (latLng != null) {
                if (isWithinDistance(pointList, latLng, maxDistance)) {
                    pointList.add(latLng);
                }
            }
        }
        return pointList;
    }

    /**
     * True only if latLng is within maxDistance of every non-null point in the list; an empty list
     * gives true and a null latLng gives false.
     */
    private static boolean isWithinDistance(final List<LatLng> points, final LatLng latLng, final double maxDistance) {
        if (latLng == null) {
            return false;
        }

        final int size = ListUtil.size(points);
        for (int j = 0; j < size; j++) {
            final LatLng have = ListUtil.get(points, j);
            if (have != null) {
                double distance = CoordinateUtils.distance(have, latLng);
                if (distance > maxDistance) { // 有超过大于最大距离的,则认为没有收敛
                    return false;
                }
            }
        }
        return true;
    }

    public static LatLngBounds computeBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        final int size = ListUtil.size(latLngList);
        for (int i = 0; i < size; i++) {
            LatLng latLng = ListUtil.get(latLngList, i);
            if (latLng != null) {
                builder.include(latLng);
            }
        }
        return builder.build();
    }

    /**
     * Pixel offset of center's screen position from the middle of the visible area, measured in
     * the activity's decor view. Returns null unless the marker's context is an Activity and the
     * projection succeeds.
     */
    public static Point getOffsetFromCenter(Projection projection, LatLng center,
                                            View markerView, int topOffset) {
        if (center == null || markerView == null) {
            return null;
        }
        Point centerPoints = CoordinateUtils.toScreenLocation(projection, center);
        if (centerPoints == null) {
            return null;
        }
        Context markerContext = markerView.getContext();
        if (markerContext != null && markerContext instanceof Activity) {
            View contentView = ((Activity) markerContext).getWindow().getDecorView();
            if (!(contentView instanceof ViewGroup)) {
                return null;
            }

            Rect visibleRect = getVisibleRect((ViewGroup) contentView, markerView);
            LogUtils.d("SafeAreaUtil", "visibleRect = " + visibleRect + ", point = " + centerPoints);
            int targetX = (visibleRect.left + visibleRect.right) / 2;
            // topOffset is added to the top edge only, so the target moves down by half of it: top
            // 60, bottom 1460 and topOffset 200 give (60 + 200 + 1460) / 2 = 860 instead of 760.
            int targetY = (visibleRect.top + topOffset + visibleRect.bottom) / 2;
            // Positive values mean the point lies right of or below the target.
            int offsetX = centerPoints.x - targetX;
            int offsetY = centerPoints.y - targetY;
            return new Point(offsetX, offsetY);
        }

        return null;
    }

    /**
     * Left column gives negative x, right column positive x, middle column zero; top row gives
     * negative y, bottom row positive y, middle row zero. Cell 5 and code 0 give (0, 0). At
     * density 3 the steps are 132 and 159 px, so cell 1 yields (-132, -159).
     */
    @NonNull
    private static Point calculateOffset(int onXRight, int onYRight, int onXLeft, int onYLeft,
                                         int x, int y, int offsetX, int offsetY) {
        @Area int areaCode = getAreaCode(onXRight, onYRight, onXLeft, onYLeft, x, y);
        switch (areaCode) {
            case 1:
                offsetX = -offsetX;
                offsetY = -offsetY;
                break;
            case 2:
                offsetX = 0;
                offsetY = -offsetY;
                break;
            case 3:
                offsetY = -offsetY;
                break;
            case 4:
                offsetX = -offsetX;
                offsetY = 0;
                break;
            case 6:
                offsetY = 0;
                break;
            case 7:
                offsetX = -offsetX;
                break;
            case 8:
                offsetX = 0;
                break;
            case 9:
                break;
            default:
                offsetX = 0;
                offsetY = 0;
        }
        return new Point(offsetX, offsetY);
    }

    // 按安全区域把屏幕划分为3x3九宫格，返回坐标所在区域(1-9)，区域无效时返回0
    private static @Area
    int getAreaCode(int onXRight, int onYRight, int onXLeft, int onYLeft, int x, int y) {
        // Crossed edges, e.g. a marker view whose top is less than 174dp from the top of its
        // parent, leave no valid grid, so 0 is returned.
        if (onXRight > onXLeft || onYLeft > onYRight) {
            return 0;
        }
        // Cells are numbered row by row: 1 to 3 on top, 4 to 6 in the middle, 7 to 9 at the
        // bottom. A point lying exactly on any edge falls in the outer cell.
        if (x <= onXRight) {
            if (y <= onYLeft) {
                return 1;
            }
            if (y < onYRight) {
                return 4;
            }
            return 7;
        } else if (x < onXLeft) {
            if (y <= onYLeft) {
                return 2;
            }
            if (y < onYRight) {
                return 5;
            }
            return 8;
        } else {
            if (y <= onYLeft) {
                return 3;
            }
            if (y < onYRight) {
                return 6;
            }
            return 9;
        }
    }

}
