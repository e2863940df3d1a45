/*
 * Builds, through its Builder, a manager that keeps items in a GridAlgorithm and passes each
 * grouping to a ClusterRenderer bound to the map view's map. addItems, refresh and
 * onCameraChangeFinish all lead to refresh, which reads the zoom, keeps the grouping for
 * getClusterMarkers and has the renderer draw it with the provider's icons. setEnabled(true) has
 * to come first: items added while disabled are stored but not drawn until the next refresh.
 */
package com.meituan.sankuai.map.unity.lib.cluster;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.cluster.core.ClusterItem;
import com.meituan.sankuai.map.unity.lib.cluster.core.GridAlgorithm;
import com.meituan.sankuai.map.unity.lib.cluster.render.ClusterRenderer;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Groups items on a map view by grid cell at the current zoom and draws one marker per cluster or
 * single item. Each round (adding items, refresh, a zoom change) ends with the finish listener;
 * getClusterMarkers then gives what is shown. Nothing is grouped or drawn while disabled.
 */
public class ClusterManager<T extends ClusterItem> {

    public interface ClusterIconProvider<T extends ClusterItem> {
        BitmapDescriptor getIcon(ClusterItem<T> cluster);
    }

    public interface ClusterFinishListener {
        void onClusterFinish();
    }

    public static class Builder<T extends ClusterItem> {
        private final Context context;
        private final MapView mapView;
        private GridAlgorithm<T> algorithm;
        /**
         * Default minimum cluster size; GridAlgorithm.getClusters raises any value below 2 to 2,
         * so 0 or 1 behave like 2.
         */
        private int minSize = 2;

        public Builder(Context context, MapView mapView) {
            this.context = context;
            this.mapView = mapView;
        }

        public Builder<T> setAlgorithm(GridAlgorithm<T> algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public Builder<T> setMinSize(int minSize) {
            this.minSize = minSize;
            return this;
        }

        /**
         * A null map view gives a null map: the renderer then adds no markers and refresh groups
         * at zoom 0. Without an algorithm, a GridAlgorithm that leaves single items unwrapped is
         * used.
         */
        public ClusterManager<T> build() {
            return new ClusterManager<>(mapView == null ? null : mapView.getMap(),
                    algorithm == null ? new GridAlgorithm<T>(false) : algorithm, minSize);
        }
    }

    private final MTMap map;
    private final GridAlgorithm<T> algorithm;
    private final int minSize;
    private final ClusterRenderer<T> renderer;
    private ClusterIconProvider<T> iconProvider;
    private ClusterFinishListener finishListener;
    private boolean enabled;
    /**
     * NaN until the first refresh; since NaN equals no zoom value, the first camera change after
     * construction reaches refresh.
     */
    private float zoom = Float.NaN;
    /**
     * Replaced in place on each refresh and returned as is by getClusterMarkers, so a caller
     * holding it sees later rounds.
     */
    private final List<ClusterItem> clusterMarkers = new ArrayList<>();

    ClusterManager(MTMap map, GridAlgorithm<T> algorithm, int minSize) {
        this.map = map;
        this.algorithm = algorithm;
        this.minSize = minSize;
        this.renderer = new ClusterRenderer<>(map);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public void setIconProvider(ClusterIconProvider<T> iconProvider) {
        this.iconProvider = iconProvider;
    }

    public void setFinishListener(ClusterFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void addItems(Collection<T> items) {
        algorithm.addItems(items);
        refresh();
    }

    /** Groups the items again at the map's current zoom and redraws. */
    public void refresh() {
        if (!enabled) {
            return;
        }
        // Stored so that onCameraChangeFinish can tell a zoom change from a pan.
        zoom = map == null ? 0 : map.getZoomLevel();
        List<ClusterItem> result = algorithm.getClusters(zoom, minSize);
        clusterMarkers.clear();
        clusterMarkers.addAll(result);
        // A null provider gives the renderer no icon source, so markers are added without an icon
        // set.
        renderer.render(result, iconProvider == null ? null : new ClusterRenderer.IconSource<T>() {
            @Override
            public BitmapDescriptor getIcon(ClusterItem<T> item) {
                return iconProvider.getIcon(item);
            }
        });
        if (finishListener != null) {
            finishListener.onClusterFinish();
        }
    }

    /** Regroups only when the zoom changed; a pan keeps the grid. */
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // An exact float comparison, so any zoom difference, however small, regroups; while
        // disabled, refresh returns at once and zoom keeps its old value.
        if (cameraPosition == null || cameraPosition.zoom == zoom) {
            return;
        }
        refresh();
    }

    /** What the last round shows: clusters and single items. */
    public Collection<ClusterItem> getClusterMarkers() {
        return clusterMarkers;
    }

    public Map<Object, ?> getMarkerCache() {
        return renderer.getMarkerCache();
    }

    public Map<ClusterItem, ?> getClusterCache() {
        return renderer.getClusterCache();
    }

    public void setVisible(boolean visible) {
        renderer.setVisible(visible);
    }
}
