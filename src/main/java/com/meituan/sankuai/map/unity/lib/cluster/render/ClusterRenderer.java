/*
 * Keeps two marker maps, one for single items keyed by the item they stand for and one for
 * clusters, and updates them on each render from ClusterManager. Every marker it adds takes the
 * current anchor and visibility and carries its ClusterItem as the marker object. setVisible
 * applies to drawn markers and to later ones.
 */
package com.meituan.sankuai.map.unity.lib.cluster.render;

import com.meituan.sankuai.map.unity.lib.cluster.core.Cluster;
import com.meituan.sankuai.map.unity.lib.cluster.core.ClusterItem;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Draws the result of a clustering round: one marker for each cluster or single item. A single
 * item keeps its marker from the previous round; clusters are drawn anew, and markers no longer in
 * the result are removed.
 */
public class ClusterRenderer<T extends ClusterItem> {

    /** The icon of one marker. */
    public interface IconSource<T extends ClusterItem> {
        BitmapDescriptor getIcon(ClusterItem<T> item);
    }

    private final MTMap map;
    private float anchorU = 0.5f;
    /**
     * The default anchor (0.5, 1.0) puts the bottom centre of the marker image on the item's
     * position.
     */
    private float anchorV = 1.0f;
    private boolean visible = true;
    /**
     * Insertion-ordered; keys compare by the equals and hashCode of the underlying item, so an
     * equal item in a new round finds its old marker.
     */
    private final Map<Object, Marker> markerCache = new LinkedHashMap<>();
    private final Map<ClusterItem, Marker> clusterCache = new LinkedHashMap<>();

    public ClusterRenderer(MTMap map) {
        this.map = map;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    /** Markers of single items, by item. */
    public Map<Object, Marker> getMarkerCache() {
        return markerCache;
    }

    /** Markers of clusters, by cluster. */
    public Map<ClusterItem, Marker> getClusterCache() {
        return clusterCache;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        for (Marker marker : markerCache.values()) {
            marker.setVisible(visible);
        }
        for (Marker marker : clusterCache.values()) {
            marker.setVisible(visible);
        }
    }

    public void render(Collection<ClusterItem> result, IconSource<T> icons) {
        // Cluster contents change with every grouping, so all cluster markers go before the new
        // ones are added.
        for (Marker marker : clusterCache.values()) {
            marker.remove();
        }
        clusterCache.clear();
        Set<Object> kept = new HashSet<>();
        for (ClusterItem item : result) {
            if (item instanceof Cluster) {
                Marker marker = add(item, icons);
                if (marker != null) {
                    clusterCache.put(item, marker);
                }
            } else {
                // A wrapped single item is keyed by the item it wraps, so the wrapped and
                // unwrapped forms of one item share a marker; an item whose getItem is null is its
                // own key.
                Object key = item.getItem() != null ? item.getItem() : item;
                kept.add(key);
                // An item already drawn keeps its marker and icon; the icon source is not asked
                // again for it.
                if (!markerCache.containsKey(key)) {
                    Marker marker = add(item, icons);
                    if (marker != null) {
                        markerCache.put(key, marker);
                    }
                }
            }
        }
        // Keys are collected and removed after the loop, since removing from the map inside the
        // entry-set loop would throw ConcurrentModificationException.
        List<Object> gone = new ArrayList<>();
        for (Map.Entry<Object, Marker> entry : markerCache.entrySet()) {
            if (!kept.contains(entry.getKey())) {
                entry.getValue().remove();
                gone.add(entry.getKey());
            }
        }
        for (Object key : gone) {
            markerCache.remove(key);
        }
    }

    public void clear() {
        for (Marker marker : markerCache.values()) {
            marker.remove();
        }
        for (Marker marker : clusterCache.values()) {
            marker.remove();
        }
        markerCache.clear();
        clusterCache.clear();
    }

    @SuppressWarnings("unchecked")
    private Marker add(ClusterItem item, IconSource<T> icons) {
        // Without a map no marker is made, and the callers then leave the item out of their cache.
        if (map == null) {
            return null;
        }
        MarkerOptions options = new MarkerOptions().position(item.getPosition()).anchor(anchorU, anchorV)
                .visible(visible);
        BitmapDescriptor icon = icons == null ? null : icons.getIcon(item);
        if (icon != null) {
            options.icon(icon);
        }
        Marker marker = map.addMarker(options);
        if (marker != null) {
            // Code that holds the marker can get back the ClusterItem it shows.
            marker.setObject(item);
        }
        return marker;
    }
}
