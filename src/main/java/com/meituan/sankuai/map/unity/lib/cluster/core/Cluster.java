/*
 * Collects items one by one and works out their mean latitude and longitude lazily, caching it
 * until the next add.
 */
package com.meituan.sankuai.map.unity.lib.cluster.core;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Items of one grid cell shown as one marker at their mean position.
 */
public class Cluster<T extends ClusterItem> implements ClusterItem<T> {
    private final List<T> items = new ArrayList<>();
    private LatLng position;

    void add(T item) {
        items.add(item);
        // Clears the cached mean so the next getPosition counts the new item.
        position = null;
    }

    @Override
    public LatLng getPosition() {
        if (position == null && !items.isEmpty()) {
            double lat = 0;
            double lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            // Plain averages of the coordinates: items at (30, 120) and (32, 122) give (31, 121).
            // With no items the position stays null.
            position = new LatLng(lat / items.size(), lng / items.size());
        }
        return position;
    }

    @Override
    public T getItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    public List<T> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int getSize() {
        return items.size();
    }
}
