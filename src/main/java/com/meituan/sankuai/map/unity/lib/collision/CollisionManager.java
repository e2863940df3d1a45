/*
 * Gathers obstacle sources through its setters (markers, route lines by object or by id, lat/lng
 * boxes, the detect area, padding and directions) and reads them only when detect runs layout.
 * layout projects everything to screen pixels, adds every item's anchor rectangle as an obstacle,
 * then places labels one at a time, so each placed label is an obstacle for the next. Each item
 * holds its own marker or marker id, which removeLabels uses before a new detection or on clear.
 * Setters changed after detect take effect at the next detect.
 */
package com.meituan.sankuai.map.unity.lib.collision;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchBounds;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.RouteBounds;
import com.meituan.sankuai.map.unity.lib.overlay.MarkerWrapper;
import com.meituan.sankuai.map.unity.lib.overlay.OverlayMarker;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Places the labels of collision items beside their points so that they stay inside the detect
 * area and clear of the drawn markers, route lines, reserved boxes and of each other.
 * <p>
 * Items are laid out by priority, then z-index (highest first). For each item the directions are
 * tried in order; the first whose label rectangle, grown by the padding, fits is taken. When none
 * fits, the default direction is used if one is set, otherwise the label is not shown. Each label
 * is drawn as a marker, either on the map given at construction or through the map callback.
 */
public class CollisionManager {

    /** Map access of the route tabs, whose view model owns the map objects by id. */
    public interface MapActionCallback {
        /**
         * Returns the id under which the marker is kept; the manager stores it on the item and
         * later passes it to removeMarker.
         */
        String addMarker(MarkerOptions markerOptions);

        /**
         * Points of the route line with the given id, read by collectObstacles for each id set
         * with setPolylines.
         */
        List<LatLng> getPathPoints(String polygonId);

        void setMarkerTag(String markerId, Object object);

        LatLng getMarkerPosition(String markerId);

        void removeMarker(String markerId);

        boolean isMarkerVisible(String markerId);

        String addPolygon(PolygonOptions options);

        void removeOverlay(String overlayId);

        void setPathVisible(String overlayId, boolean isVisible);
    }

    /** Map access of the riding tab, the same role as MapActionCallback. */
    public interface Listener {
        String addMarker(MarkerOptions markerOptions);

        void removeMarker(String markerId);

        String addPolygon(PolygonOptions polygonOptions);

        boolean isMarkerVisible(String markerId);

        LatLng getMarkerPosition(String markerId);

        void refreshMarker(String markerId);

        void setMarkerClickable(String markerId, boolean visible);

        void setMarkerObject(String markerId, Object obj);

        List<LatLng> getPolygonPoints(String markerId);
    }

    private final Context context;
    private final MTMap map;
    private final Projection projection;
    private MapActionCallback callback;

    private Rect area;
    private final List<OverlayMarker> markers = new ArrayList<>();
    private final List<String> polylineIds = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<double[]> boxes = new ArrayList<>();
    private int[] padding = new int[]{0, 0, 0, 0};
    private final List<CollisionDirection> directions = new ArrayList<>();
    private CollisionDirection defaultDirection;
    /**
     * Copy-on-write: loops over it work on a snapshot, so removing an item during a loop does not
     * break the iteration.
     */
    private final List<CollisionDetector> items = new CopyOnWriteArrayList<>();

    public CollisionManager(Context context, MTMap map) {
        this.context = context;
        this.map = map;
        // With this constructor the projection is read from the map on each layout, so it follows
        // camera moves.
        this.projection = null;
        directions.add(CollisionDirection.BOTTOM);
    }

    /**
     * A fixed projection, reused by every layout; with no map, labels are drawn only through the
     * map action callback.
     */
    public CollisionManager(Context context, Projection projection) {
        this.context = context;
        this.map = null;
        this.projection = projection;
        directions.add(CollisionDirection.BOTTOM);
    }

    public void setMapActionCallback(MapActionCallback callback) {
        this.callback = callback;
    }

    /** The detect area, given by two opposite corners (for example top right and bottom left). */
    public void setDetectArea(Point corner, Point opposite) {
        // Corners may come in any order: (100, 50) and (20, 300) give left 20, top 50, right 100,
        // bottom 300.
        area = new Rect(Math.min(corner.x, opposite.x), Math.min(corner.y, opposite.y),
                Math.max(corner.x, opposite.x), Math.max(corner.y, opposite.y));
    }

    public void setScreenRange(Point corner, Point opposite) {
        setDetectArea(corner, opposite);
    }

    public void setBounds(Point corner, Point opposite) {
        setDetectArea(corner, opposite);
    }

    public void setMarkers(List<? extends OverlayMarker> list) {
        markers.clear();
        if (list != null) {
            markers.addAll(list);
        }
    }

    public void setAvoidMarkers(List<? extends OverlayMarker> list) {
        setMarkers(list);
    }

    /** Route lines by id; their points come from the map callback. */
    public void setPolylines(List<String> ids) {
        polylineIds.clear();
        if (ids != null) {
            polylineIds.addAll(ids);
        }
    }

    public void setPolylines(CopyOnWriteArrayList<Polyline> list) {
        setAvoidPolylines(list);
    }

    public void setAvoidPolylines(List<Polyline> list) {
        polylines.clear();
        if (list != null) {
            polylines.addAll(list);
        }
    }

    public void setBoundsList(List<RouteBounds> list) {
        boxes.clear();
        if (list != null) {
            for (RouteBounds b : list) {
                // Stored as left, right, bottom, top; collectObstacles reads top and bottom as
                // latitudes and left and right as longitudes.
                boxes.add(new double[]{b.getLeft(), b.getRight(), b.getBottom(), b.getTop()});
            }
        }
    }

    /**
     * Fills the same box list as setBoundsList, so whichever was called last wins.
     */
    public void setAvoidBounds(List<MapSearchBounds> list) {
        boxes.clear();
        if (list != null) {
            for (MapSearchBounds b : list) {
                boxes.add(new double[]{b.getLeft(), b.getRight(), b.getBottom(), b.getTop()});
            }
        }
    }

    /** Space kept around each label: left, top, right, bottom in pixels. */
    public void setPadding(int[] padding) {
        if (padding != null && padding.length == 4) {
            // The array is copied, so later changes to the caller's array do not move labels; a
            // null or wrong-length array keeps the previous padding.
            this.padding = padding.clone();
        }
    }

    public void setItemPadding(int[] padding) {
        setPadding(padding);
    }

    public void setDirections(List<CollisionDirection> list) {
        // An empty or null list leaves only the default direction, which is placed without any fit
        // test.
        directions.clear();
        if (list != null) {
            directions.addAll(list);
        }
    }

    public void setPriorities(List<CollisionDirection> list) {
        setDirections(list);
    }

    public void setDefaultDirection(CollisionDirection direction) {
        this.defaultDirection = direction;
    }

    public List<CollisionDetector> getItems() {
        return items;
    }

    /** Replaces the items and lays them all out again. */
    public void detect(List<? extends CollisionDetector> list) {
        // Old labels come off before the list is replaced, because once it is cleared the manager
        // no longer knows their markers.
        removeLabels();
        items.clear();
        if (list != null) {
            for (CollisionDetector item : list) {
                // Duplicates by equals are dropped, so each item is laid out and drawn once.
                if (item != null && !items.contains(item)) {
                    items.add(item);
                }
            }
        }
        layout();
    }

    public void startDetect(List<CollisionItem> list) {
        detect(list);
    }

    /** Takes the labels off the map; the items stay for the next detection. */
    public void stopDetect() {
        removeLabels();
    }

    public void stop() {
        stopDetect();
    }

    public void cancel() {
        stopDetect();
    }

    public void removeItem(CollisionDetector item) {
        if (item == null) {
            return;
        }
        removeLabel(item);
        // The label goes first, while the item still holds its marker reference.
        items.remove(item);
    }

    public void removeItems(List<? extends CollisionDetector> list) {
        if (list == null) {
            return;
        }
        for (CollisionDetector item : list) {
            removeItem(item);
        }
    }

    public void saveItems(List<? extends CollisionDetector> list) {
        removeItems(list);
    }

    public void clear() {
        removeLabels();
        items.clear();
    }

    private void layout() {
        Projection proj = map != null ? map.getProjection() : projection;
        // Without a projection or context nothing is drawn, and every item keeps the direction
        // from its last layout.
        if (proj == null || context == null) {
            return;
        }
        List<CollisionDetector> ordered = new ArrayList<>(items);
        // Higher priority first, then higher z-index: priorities 2 and 1 come out as 2, 1.
        // Collections.sort is stable, so full ties keep the order given to detect.
        Collections.sort(ordered, new Comparator<CollisionDetector>() {
            @Override
            public int compare(CollisionDetector a, CollisionDetector b) {
                if (a.getPriority() != b.getPriority()) {
                    return b.getPriority() > a.getPriority() ? 1 : -1;
                }
                return b.getZIndex() > a.getZIndex() ? 1 : (b.getZIndex() == a.getZIndex() ? 0 : -1);
            }
        });
        List<Rect> obstacles = new ArrayList<>();
        List<Point[]> lines = new ArrayList<>();
        collectObstacles(proj, obstacles, lines);
        List<Rect> anchors = new ArrayList<>();
        // All anchors become obstacles before any label is placed, so an early label cannot cover
        // the icon of an item placed later. Empty anchors of size {0, 0} are not added.
        for (CollisionDetector item : ordered) {
            Rect anchor = anchorRect(proj, item);
            anchors.add(anchor);
            if (anchor != null && anchor.width() > 0 && anchor.height() > 0) {
                obstacles.add(anchor);
            }
        }
        for (int i = 0; i < ordered.size(); i++) {
            CollisionDetector item = ordered.get(i);
            Rect anchor = anchors.get(i);
            // Reset first so that an item left unplaced reports no direction.
            item.setDirection(null);
            if (anchor == null) {
                continue;
            }
            // The view is measured once, built for the first direction (or the default one when
            // the list is empty), and that size is used for every side tried.
            View view = item.createView(context, directions.isEmpty() ? defaultDirection : directions.get(0));
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            CollisionDirection chosen = null;
            Rect chosenRect = null;
            for (CollisionDirection direction : directions) {
                // With a gap of 0, the label rectangle shares an edge with the anchor rectangle.
                Rect rect = CollisionDetector.place(anchor, w, h, 0, direction);
                if (fits(rect, anchor, obstacles, lines)) {
                    chosen = direction;
                    chosenRect = rect;
                    break;
                }
            }
            // The default direction is taken without fits, so it may overlap other labels or
            // obstacles.
            if (chosen == null && defaultDirection != null) {
                chosen = defaultDirection;
                chosenRect = CollisionDetector.place(anchor, w, h, 0, defaultDirection);
            }
            if (chosen == null) {
                continue;
            }
            item.setDirection(chosen);
            obstacles.add(chosenRect);
            drawLabel(item, proj, chosen, chosenRect, w, h);
        }
    }

    private boolean fits(Rect rect, Rect ownAnchor, List<Rect> obstacles, List<Point[]> lines) {
        Rect padded = new Rect(rect.left - padding[0], rect.top - padding[1],
                rect.right + padding[2], rect.bottom + padding[3]);
        // The padded label must lie wholly inside the area; with no area, or an empty one, any
        // position passes.
        if (area != null && !area.isEmpty() && !area.contains(padded)) {
            return false;
        }
        for (Rect obstacle : obstacles) {
            // The item's own anchor is skipped by identity, since with a nonzero padding the
            // padded label would always overlap it. Rect.intersects needs a shared interior, so
            // rectangles that only touch pass.
            if (obstacle != ownAnchor && Rect.intersects(padded, obstacle)) {
                return false;
            }
        }
        for (Point[] line : lines) {
            for (int i = 0; i + 1 < line.length; i++) {
                // Each pair of consecutive projected points is one segment, so a line of one point
                // has none.
                if (segmentHitsRect(line[i], line[i + 1], padded)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void collectObstacles(Projection proj, List<Rect> obstacles, List<Point[]> lines) {
        for (OverlayMarker marker : markers) {
            if (marker == null) {
                continue;
            }
            LatLng position = marker.getPosition();
            // Wrapped markers are checked through the callback, which owns them by id, for
            // visibility and current position instead of the wrapper's own values.
            if (marker instanceof MarkerWrapper && callback != null && marker.getId() != null) {
                if (!callback.isMarkerVisible(marker.getId())) {
                    continue;
                }
                position = callback.getMarkerPosition(marker.getId());
            } else if (!marker.isVisible()) {
                continue;
            }
            Point p = position == null ? null : proj.toScreenLocation(position);
            if (p == null) {
                continue;
            }
            // Size times scale, offset by the anchor: width 40 and scale 1.5 give 60 px, and with
            // anchorX 0.5 at x = 200 the rectangle starts at 170.
            int w = Math.round(marker.getWidth() * marker.getScale());
            int h = Math.round(marker.getHeight() * marker.getScale());
            int left = Math.round(p.x - w * marker.getAnchorX());
            int top = Math.round(p.y - h * marker.getAnchorY());
            obstacles.add(new Rect(left, top, left + w, top + h));
        }
        for (double[] box : boxes) {
            // Top-left and bottom-right corners of the box; min and max give a proper screen
            // rectangle whichever way the projection's y axis runs.
            Point a = proj.toScreenLocation(new LatLng(box[3], box[0]));
            Point b = proj.toScreenLocation(new LatLng(box[2], box[1]));
            if (a != null && b != null) {
                obstacles.add(new Rect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y)));
            }
        }
        for (Polyline polyline : polylines) {
            if (polyline != null && !polyline.isRemoved() && polyline.isVisible()) {
                addLine(proj, polyline.getPoints(), lines);
            }
        }
        if (callback != null) {
            for (String id : polylineIds) {
                addLine(proj, callback.getPathPoints(id), lines);
            }
        }
    }

    private static void addLine(Projection proj, List<LatLng> points, List<Point[]> lines) {
        if (points == null || points.isEmpty()) {
            return;
        }
        List<Point> screen = new ArrayList<>();
        for (LatLng latLng : points) {
            Point p = proj.toScreenLocation(latLng);
            // Points that fail to project are skipped, so the segment joins their neighbours.
            if (p != null) {
                screen.add(p);
            }
        }
        lines.add(screen.toArray(new Point[0]));
    }

    private Rect anchorRect(Projection proj, CollisionDetector item) {
        // With no position, or a null screen point, there is no anchor, and the item gets no
        // label.
        if (item.getPosition() == null) {
            return null;
        }
        Point p = proj.toScreenLocation(item.getPosition());
        if (p == null) {
            return null;
        }
        int[] size = item.getAnchorSize(context);
        int left = Math.round(p.x - size[0] * item.getAnchorX());
        // Point (300, 400), size {40, 60} and anchor (0.5, 0.5) give the rectangle (280, 370, 320,
        // 430). With the default size {0, 0} the rectangle is empty but not null, so the item is
        // still placed.
        int top = Math.round(p.y - size[1] * item.getAnchorY());
        return new Rect(left, top, left + size[0], top + size[1]);
    }

    /** True when the segment a-b crosses or lies in the rectangle. */
    static boolean segmentHitsRect(Point a, Point b, Rect r) {
        // An endpoint inside counts as a hit; otherwise the segment must cross one of the four
        // edges, and a segment that only touches an edge is not a hit.
        if (r.contains(a.x, a.y) || r.contains(b.x, b.y)) {
            return true;
        }
        return segmentsCross(a, b, r.left, r.top, r.right, r.top)
                || segmentsCross(a, b, r.right, r.top, r.right, r.bottom)
                || segmentsCross(a, b, r.left, r.bottom, r.right, r.bottom)
                || segmentsCross(a, b, r.left, r.top, r.left, r.bottom);
    }

    private static boolean segmentsCross(Point a, Point b, int x1, int y1, int x2, int y2) {
        // Orientation tests: a and b lie strictly on opposite sides of the edge, and the edge's
        // ends lie strictly on opposite sides of a-b. A zero result, from collinear or touching
        // points, counts as no crossing.
        long d1 = cross(x1, y1, x2, y2, a.x, a.y);
        long d2 = cross(x1, y1, x2, y2, b.x, b.y);
        long d3 = cross(a.x, a.y, b.x, b.y, x1, y1);
        long d4 = cross(a.x, a.y, b.x, b.y, x2, y2);
        return ((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0));
    }

    private static long cross(long ox, long oy, long ax, long ay, long bx, long by) {
        // Cross product of (a - o) and (b - o); long keeps the products of screen coordinates from
        // overflowing int.
        return (ax - ox) * (by - oy) - (ay - oy) * (bx - ox);
    }

    private void drawLabel(CollisionDetector item, Projection proj, CollisionDirection direction, Rect rect, int w, int h) {
        Point p = proj.toScreenLocation(item.getPosition());
        // Anchor fractions put the item's point in its place relative to the label rectangle: an
        // anchor from 280 to 320 around x = 300 and a RIGHT label 100 wide starting at 320 give u
        // = (300 - 320) / 100 = -0.2.
        float u = w == 0 ? 0.5f : (p.x - rect.left) / (float) w;
        float v = h == 0 ? 0.5f : (p.y - rect.top) / (float) h;
        // The view is built again for the chosen side, while the rectangle and anchor come from
        // the size measured in layout.
        View view = item.createView(context, direction);
        MarkerOptions options = new MarkerOptions().position(item.getPosition())
                .icon(BitmapDescriptorFactory.fromView(view)).anchor(u, v).zIndex(item.getZIndex());
        if (map != null) {
            // On the map path the marker object is kept, so removeLabel can remove it directly.
            Marker marker = map.addMarker(options);
            item.setMarker(marker == null ? null : marker.getId(), marker);
        } else if (callback != null) {
            String id = callback.addMarker(options);
            // On the callback path only the id is kept, and the marker's tag is set to the item.
            callback.setMarkerTag(id, item);
            item.setMarker(id, null);
        }
    }

    private void removeLabels() {
        for (CollisionDetector item : items) {
            removeLabel(item);
        }
    }

    private void removeLabel(CollisionDetector item) {
        // A map marker is removed directly; otherwise the id goes to the callback. The reference
        // is cleared in both cases, so a second call does nothing.
        if (item.getMarker() instanceof Marker) {
            ((Marker) item.getMarker()).remove();
        } else if (item.getMarkerId() != null && callback != null) {
            callback.removeMarker(item.getMarkerId());
        }
        item.setMarker(null, null);
    }
}
