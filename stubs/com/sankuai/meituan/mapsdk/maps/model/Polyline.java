// Stand-in for the map SDK's Polyline: the state of one line on the stand-in map.
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final String id;
    private final PolylineOptions options;
    private final Marker.Owner owner;
    private List<LatLng> points;
    private boolean visible;
    private boolean removed;
    private Animation animation;

    public Polyline(String id, PolylineOptions options, Marker.Owner owner) {
        this.id = id;
        this.options = options;
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    /** Nothing is drawn: an emerge animation just makes the line visible at once. */
    public void startAnimation(Animation animation, LatLng from) {
        this.animation = animation;
        this.visible = true;
        // Both listener calls run here, back to back, before this returns; from, duration and
        // interpolator go unused, whereas the SDK plays the animation over its duration.
        if (animation != null && animation.getListener() != null) {
            animation.getListener().onAnimationStart();
            animation.getListener().onAnimationEnd();
        }
    }

    public Animation getAnimation() {
        return animation;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (owner != null) {
                owner.onRemove(this);
            }
        }
    }
}
