package com.meituan.sankuai.map.unity.lib.cluster.core;

import com.sankuai.meituan.mapsdk.api.Point;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid clustering. At a zoom level the world is TILE_SIZE * 2^zoom pixels wide; it is cut into
 * square cells `distance` pixels wide, and the items of a cell holding at least the minimum size
 * become one cluster. Items of the other cells stay single, wrapped in WrappedClusterItem when the
 * algorithm was made with wrapSingle.
 */
public class GridAlgorithm<T extends ClusterItem> {
    private static final int DEFAULT_DISTANCE = 100;

    private final boolean wrapSingle;
    private final List<T> items = new ArrayList<>();
    private int distance = DEFAULT_DISTANCE;

    public GridAlgorithm(boolean wrapSingle) {
        this.wrapSingle = wrapSingle;
    }

    /** Cell width in screen pixels. */
    public void setDistance(int distance) {
        if (distance > 0) {
            this.distance = distance;
        }
    }

    public void addItems(Collection<T> list) {
        if (list == null) {
            return;
        }
        for (T item : list) {
            if (item != null && item.getPosition() != null) {
                items.add(item);
            }
        }
    }

    public void clearItems() {
        items.clear();
    }

    public List<T> getItems() {
        return items;
    }

    public List<ClusterItem> getClusters(float zoom, int minSize) {
        Map<Long, List<T>> cells = new LinkedHashMap<>();
        double worldWidth = Projection.TILE_SIZE * Math.pow(2, zoom);
        long columns = (long) Math.ceil(worldWidth / distance) + 1;
        for (T item : items) {
            LatLng position = item.getPosition();
            Point point = Projection.world(zoom).toPoint(position);
            long key = (long) Math.floor(point.y / distance) * columns + (long) Math.floor(point.x / distance);
            List<T> cell = cells.get(key);
            if (cell == null) {
                cell = new ArrayList<>();
                cells.put(key, cell);
            }
            cell.add(item);
        }
        List<ClusterItem> result = new ArrayList<>();
        for (List<T> cell : cells.values()) {
            if (cell.size() >= Math.max(minSize, 2)) {
                Cluster<T> cluster = new Cluster<>();
                for (T item : cell) {
                    cluster.add(item);
                }
                result.add(cluster);
            } else {
                for (T item : cell) {
                    result.add(wrapSingle ? new WrappedClusterItem<>(item) : item);
                }
            }
        }
        return result;
    }
}
