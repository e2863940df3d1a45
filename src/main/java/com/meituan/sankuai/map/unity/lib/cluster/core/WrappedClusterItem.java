package com.meituan.sankuai.map.unity.lib.cluster.core;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * One item left alone by the grid algorithm (its cell held fewer items than the minimum cluster
 * size), wrapped so that the renderer can tell it from the item list.
 */
public class WrappedClusterItem<T extends ClusterItem> implements ClusterItem<T> {
    private final T item;

    public WrappedClusterItem(T item) {
        this.item = item;
    }

    @Override
    public LatLng getPosition() {
        return item.getPosition();
    }

    @Override
    public T getItem() {
        return item;
    }
}
