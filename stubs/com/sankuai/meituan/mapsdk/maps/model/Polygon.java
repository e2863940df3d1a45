// Stand-in for the map SDK's Polygon: the state of one area on the stand-in map.
package com.sankuai.meituan.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final String id;
    private final PolygonOptions options;
    private final Marker.Owner owner;
    private final List<LatLng> points;
    private boolean visible;
    private boolean removed;

    public Polygon(String id, PolygonOptions options, Marker.Owner owner) {
        this.id = id;
        this.options = options;
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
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
