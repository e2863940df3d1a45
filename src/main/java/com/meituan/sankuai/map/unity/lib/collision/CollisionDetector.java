package com.meituan.sankuai.map.unity.lib.collision;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * A label placed beside a point of the map by CollisionManager. The manager measures the label's
 * view, tries each direction in its order and keeps the first one whose rectangle stays inside the
 * detect area and clear of markers, lines, boxes and labels placed before it. Items with a higher
 * priority (then z-index) are placed first.
 */
public abstract class CollisionDetector {
    protected LatLng position;
    private float anchorX = 0.5f;
    private float anchorY = 0.5f;
    private int zIndex;
    private int priority;
    private Object tag;
    private CollisionDirection direction;
    private String markerId;
    private Object marker;

    public CollisionDetector(LatLng position) {
        this.position = position;
    }

    /** The label shown on the given side of the point. */
    public abstract View createView(Context context, CollisionDirection direction);

    /**
     * Screen size in pixels of what sits at the point itself (an icon the label must not cover),
     * {0, 0} when there is nothing.
     */
    public int[] getAnchorSize(Context context) {
        return new int[]{0, 0};
    }

    public LatLng getPosition() {
        return position;
    }

    public LatLng getLatLng() {
        return position;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public void setAnchorX(float anchorX) {
        this.anchorX = anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setAnchorY(float anchorY) {
        this.anchorY = anchorY;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The side chosen by the last detection, or null when the item is not shown. */
    public CollisionDirection getDirection() {
        return direction;
    }

    void setDirection(CollisionDirection direction) {
        this.direction = direction;
    }

    String getMarkerId() {
        return markerId;
    }

    Object getMarker() {
        return marker;
    }

    void setMarker(String markerId, Object marker) {
        this.markerId = markerId;
        this.marker = marker;
    }

    /**
     * Rectangle of a label of size w x h on the given side of the anchor rectangle, `gap` pixels
     * away from it.
     */
    static Rect place(Rect anchor, int w, int h, int gap, CollisionDirection direction) {
        int cx = anchor.centerX();
        int cy = anchor.centerY();
        switch (direction) {
            case LEFT:
                return new Rect(anchor.left - gap - w, cy - h / 2, anchor.left - gap, cy - h / 2 + h);
            case RIGHT:
                return new Rect(anchor.right + gap, cy - h / 2, anchor.right + gap + w, cy - h / 2 + h);
            case TOP:
                return new Rect(cx - w / 2, anchor.top - gap - h, cx - w / 2 + w, anchor.top - gap);
            case BOTTOM:
            default:
                return new Rect(cx - w / 2, anchor.bottom + gap, cx - w / 2 + w, anchor.bottom + gap + h);
        }
    }
}
