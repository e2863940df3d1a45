/*
 * Checks that grid clustering groups map stations by their pixel distance at the current zoom.
 * worldPixel places each station at an exact world-pixel position. The first test sends the
 * stations through a ClusterManager built on a GridAlgorithm with distance 100 and minimum size 2.
 * It counts calls to the finish listener and compares the entries and map markers after adding
 * items, after a pan and after a zoom. The second test calls the same algorithm directly, with no
 * manager, to show how the minimum size decides between a cluster and single items.
 */
package com.meituan.sankuai.map.unity.lib.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.meituan.sankuai.map.unity.lib.cluster.core.Cluster;
import com.meituan.sankuai.map.unity.lib.cluster.core.ClusterItem;
import com.meituan.sankuai.map.unity.lib.cluster.core.GridAlgorithm;
import com.meituan.sankuai.map.unity.lib.cluster.core.WrappedClusterItem;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Station clustering as the transit screen runs it: a grid algorithm with a pixel distance, a
 * minimum size of 2, items added to the manager, regrouping on camera changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ClusterManagerTest {

    /**
     * Minimal cluster item that returns itself from getItem, so the tests can compare shown
     * entries directly with the stations they created.
     */
    static class Station implements ClusterItem<Station> {
        final LatLng position;

        Station(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Station getItem() {
            return this;
        }
    }

    /**
     * Turns a world pixel coordinate at the given zoom into a LatLng through Projection.world,
     * which does not depend on the camera. Pixel gaps between stations therefore stay exact at
     * that zoom.
     */
    private static LatLng worldPixel(float zoom, double x, double y) {
        return Projection.world(zoom).toLatLng(new com.sankuai.meituan.mapsdk.api.Point(x, y));
    }

    @Test
    public void itemsInOneGridCellClusterAtLowZoomAndSplitWhenZoomingIn() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        MTMap map = mapView.getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 10f));
        // At zoom 10 a and b lie 10 px apart in the cell 131000..131100; c is 1000 px away.
        Station a = new Station(worldPixel(10f, 131010, 131010));
        // Both coordinates of a and b fall inside 131000..131100. c's x of 132010 is ten 100-px
        // steps to the right, so c cannot share their cell.
        Station b = new Station(worldPixel(10f, 131020, 131020));
        Station c = new Station(worldPixel(10f, 132010, 131010));

        // The distance of 100 is the pixel size the grid groups by, and minimum size 2 below lets
        // a pair form a cluster.
        GridAlgorithm<Station> grid = new GridAlgorithm<>(true);
        grid.setDistance(100);
        ClusterManager<Station> manager = new ClusterManager.Builder<Station>(RuntimeEnvironment.getApplication(), mapView)
                .setAlgorithm(grid).setMinSize(2).build();
        // The manager is enabled before the items arrive. The finish count of 1 checked right
        // after addItems shows that adding them ran one clustering pass before the call returned.
        manager.setEnabled(true);
        // A one-element array, because the anonymous listener can only capture an effectively
        // final local.
        final int[] finished = {0};
        manager.setFinishListener(new ClusterManager.ClusterFinishListener() {
            @Override
            public void onClusterFinish() {
                finished[0]++;
            }
        });
        manager.addItems(Arrays.asList(a, b, c));

        assertEquals(1, finished[0]);
        // Copied into a list so the entries can be read by index; the cluster is expected first
        // and the single station second.
        List<ClusterItem> shown = new ArrayList<>(manager.getClusterMarkers());
        assertEquals(2, shown.size());
        assertTrue(shown.get(0) instanceof Cluster);
        // a and b make two items, which meets minimum size 2, so they become one cluster.
        assertEquals(Arrays.asList(a, b), ((Cluster<Station>) shown.get(0)).getItems());
        // c has no partner in its cell, so it is shown wrapped as a single item whose getItem
        // gives back the station.
        assertTrue(shown.get(1) instanceof WrappedClusterItem);
        assertEquals(c, shown.get(1).getItem());
        // One map marker per shown entry: one cluster plus one single makes 2.
        assertEquals(2, map.getMarkers().size());

        // A pan keeps the grouping; a zoom to 18 (256 times wider) puts a and b 2560 px apart.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(1, 1)));
        // Same zoom, new center: the finish count stays at 1, so no new clustering pass completes
        // for a pan.
        manager.onCameraChangeFinish(map.getCameraPosition());
        assertEquals(1, finished[0]);
        map.moveCamera(CameraUpdateFactory.zoomTo(18f));
        // From zoom 10 to 18 the scale grows by 2^8 = 256. The 10 px gap between a and b becomes
        // 2560 px, far beyond a 100 px cell.
        manager.onCameraChangeFinish(map.getCameraPosition());
        assertEquals(2, finished[0]);
        // All three stations are now single. The map holds 3 markers rather than 2 + 3 = 5, so the
        // earlier markers were replaced.
        assertEquals(3, manager.getClusterMarkers().size());
        assertEquals(3, map.getMarkers().size());
    }

    @Test
    public void minimumSizeAboveTheCellCountLeavesItemsSingle() {
        // Used without a manager: getClusters takes the zoom and the minimum size directly.
        GridAlgorithm<Station> grid = new GridAlgorithm<>(false);
        grid.setDistance(100);
        Station a = new Station(worldPixel(10f, 131010, 131010));
        Station b = new Station(worldPixel(10f, 131020, 131020));
        grid.addItems(Arrays.asList(a, b));
        // Minimum size 3 is more than the 2 items in the shared cell, so the result compares equal
        // to the two stations themselves.
        assertEquals(Arrays.<ClusterItem>asList(a, b), grid.getClusters(10f, 3));
        // With minimum size 2 the same pair collapses into a single entry.
        assertEquals(1, grid.getClusters(10f, 2).size());
    }
}
