/*
 * Tests how CollisionManager picks a side for each label. One Projection at zoom 10 centred on
 * (0,0) is shared by the manager and by at(), so the screen pixels the tests choose are the pixels
 * the manager projects. FakeMap serves the manager's map calls from the test's maps and records
 * labels that are added and removed. Each test sets a 1080 by 1920 screen range and tries the
 * sides in the order bottom, left, top, right. It then checks which side an item gets when a
 * marker, the screen edge or a polyline blocks the others, what happens with and without a default
 * side, and how zIndex orders placement and removal.
 */
package com.meituan.sankuai.map.unity.lib.collision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.meituan.sankuai.map.unity.lib.overlay.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Label placement as the route tabs drive it: a manager built on the view model's projection,
 * reaching the map through the callback, items given to startDetect.
 */
@RunWith(RobolectricTestRunner.class)
public class CollisionManagerTest {
    /**
     * Shared by the manager and by at(), so a point built with at() projects back to the same
     * screen pixel inside the manager.
     */
    private final Projection projection = new Projection(
            CameraPosition.fromLatLngZoom(new LatLng(0, 0), 10f), new PointF(540, 960));
    /**
     * Marker id to position, for markers the test places and for labels added through
     * FakeMap.addMarker. isMarkerVisible reads this map, so removing an entry also hides that
     * marker.
     */
    private final Map<String, LatLng> mapMarkers = new HashMap<>();
    /**
     * Polyline id to its points, handed out by getPathPoints. An id with no entry yields null.
     */
    private final Map<String, List<LatLng>> paths = new HashMap<>();
    /**
     * Ids passed to removeMarker, in call order.
     */
    private final List<String> removed = new ArrayList<>();
    private CollisionManager manager;

    @Before
    public void setUp() {
        manager = new CollisionManager(RuntimeEnvironment.getApplication(), projection);
        manager.setMapActionCallback(new FakeMap());
        // Corners of the area a label must fit in: top-right (1080, 0) and bottom-left (0, 1920).
        manager.setScreenRange(new Point(1080, 0), new Point(0, 1920));
        // Sides are tried in this order, and an item takes the first one that is clear.
        manager.setDirections(Arrays.asList(CollisionDirection.BOTTOM, CollisionDirection.LEFT,
                CollisionDirection.TOP, CollisionDirection.RIGHT));
    }

    /**
     * Screen pixel to LatLng under the shared projection.
     */
    private LatLng at(int x, int y) {
        return projection.fromScreenLocation(new Point(x, y));
    }

    private ParkTipItem tip(int x, int y) {
        return new ParkTipItem(at(x, y), "tip", "85");
    }

    @Test
    public void takesFirstSideClearOfMarkersAndDrawsItThroughTheCallback() {
        MarkerWrapper below = new MarkerWrapper("end");
        // With a 20 by 20 box, anchor x 0.5 and anchor y 0, the marker at (555, 965) spans x
        // 545..565 and y 965..985, just below and right of the tip at (540, 960).
        below.setWidth(20);
        below.setHeight(20);
        below.setAnchorX(0.5f);
        below.setAnchorY(0f);
        mapMarkers.put("end", at(555, 965));
        manager.setMarkers(Collections.singletonList(below));

        ParkTipItem item = tip(540, 960);
        manager.startDetect(new ArrayList<CollisionItem>(Collections.singletonList(item)));

        // BOTTOM, first in the order, is blocked by that marker, so the next side, LEFT, is taken.
        assertEquals(CollisionDirection.LEFT, item.getDirection());
        // The placed marker is subtracted, leaving exactly one label added through addMarker.
        assertEquals(1, mapMarkers.size() - 1);
    }

    @Test
    public void sidesOutsideTheAreaOrCrossingLinesAreSkipped_thenDefaultOrNothing() {
        // The tip sits 5 px above the bottom edge at 1920.
        ParkTipItem item = tip(540, 1915);
        manager.detect(Collections.singletonList(item));
        // BOTTOM and LEFT do not fit the range here, so TOP is the first clear side.
        assertEquals(CollisionDirection.TOP, item.getDirection());

        manager.setPolylines(Arrays.asList("over"));
        // A horizontal line across the screen at y 1900, between the tip and the top side.
        paths.put("over", Arrays.asList(at(0, 1900), at(1080, 1900)));
        manager.detect(Collections.singletonList(item));
        // With no side clear and no default, the item has no direction. Its earlier TOP label is
        // removed and no new one is drawn, so the map is empty.
        assertNull(item.getDirection());
        assertEquals(0, mapMarkers.size());

        // The default side is used when every side fails, even though BOTTOM runs past the screen
        // edge.
        manager.setDefaultDirection(CollisionDirection.BOTTOM);
        manager.detect(Collections.singletonList(item));
        assertEquals(CollisionDirection.BOTTOM, item.getDirection());
    }

    @Test
    public void higherZIndexPlacesFirst_andRemovingOneItemKeepsTheOthers() {
        ParkTipItem low = tip(540, 960);
        low.setZIndex(10);
        ParkTipItem high = tip(540, 960);
        high.setZIndex(20);
        // Both tips sit on the same point, and the low one is listed first.
        manager.detect(Arrays.asList(low, high));

        // The higher zIndex is placed first and takes the first side, BOTTOM.
        assertEquals(CollisionDirection.BOTTOM, high.getDirection());
        // The lower one must avoid the label just placed, so it gets another side but still gets
        // one.
        assertTrue(low.getDirection() != CollisionDirection.BOTTOM && low.getDirection() != null);
        assertEquals(2, mapMarkers.size());

        // Only the removed item's label goes through removeMarker, and the other item stays in the
        // manager.
        manager.removeItem(high);
        assertEquals(1, removed.size());
        assertEquals(Collections.<CollisionDetector>singletonList(low), manager.getItems());
    }

    /**
     * Callback over the test's maps: it hands out new label ids, reports positions and visibility
     * from mapMarkers, and reads paths. The polygon, tag and overlay calls do nothing.
     */
    private class FakeMap implements CollisionManager.MapActionCallback {
        private int count;

        @Override
        public String addMarker(MarkerOptions markerOptions) {
            // Ids run label1, label2 and so on, one counter per test instance, so they never clash
            // with the test's own "end" marker.
            String id = "label" + (++count);
            mapMarkers.put(id, markerOptions.getPosition());
            return id;
        }

        @Override
        public List<LatLng> getPathPoints(String polygonId) {
            return paths.get(polygonId);
        }

        @Override
        public void setMarkerTag(String markerId, Object object) {
        }

        @Override
        public LatLng getMarkerPosition(String markerId) {
            return mapMarkers.get(markerId);
        }

        @Override
        public void removeMarker(String markerId) {
            removed.add(markerId);
            mapMarkers.remove(markerId);
        }

        @Override
        public boolean isMarkerVisible(String markerId) {
            return mapMarkers.containsKey(markerId);
        }

        @Override
        public String addPolygon(PolygonOptions options) {
            return "";
        }

        @Override
        public void removeOverlay(String overlayId) {
        }

        @Override
        public void setPathVisible(String overlayId, boolean isVisible) {
        }
    }
}
