package com.meituan.sankuai.map.unity.lib.cluster.core;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * Something the cluster manager places on the map: a single item, or a cluster of items sharing
 * one grid cell. getItem gives the item it stands for (the first one for a cluster).
 */
public interface ClusterItem<T> {
    LatLng getPosition();

    T getItem();
}
