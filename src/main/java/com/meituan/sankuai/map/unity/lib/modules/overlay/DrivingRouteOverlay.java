/*
 * Draws the driving route choices as map lines and computes the area to show for a route.
 * updateRoutes must come first: it stores the routes, start, end and via points. drawPolyline
 * clears earlier lines, then adds each route through the map controller and records the ids it
 * returns. clear uses those ids to remove the lines. getRouteBounds reads the same stored state
 * without drawing.
 */
package com.meituan.sankuai.map.unity.lib.modules.overlay;

import android.content.Context;
import android.graphics.Color;

import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;
import com.meituan.sankuai.map.unity.lib.modules.route.RouteFragmentsViewModel;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The driving routes on the route page's map: every route as a line, the selected one drawn last,
 * wider and in the selected colour. Lines go through the route page's map controller
 * (RouteFragmentsViewModel), which gives back their ids; clear removes them again. The bounds of a
 * route take in its line, the start, the end and the via points.
 */
public class DrivingRouteOverlay {
    /**
     * Parsed once when the class loads and shared by every instance.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#3D7CFF");
    private static final int COLOR_OTHER = Color.parseColor("#A6C3FF");

    private final Context context;
    private final RouteFragmentsViewModel mapController;
    /**
     * Holds the overlay's own copy of the routes, so later changes to the caller's list do not
     * change what is drawn.
     */
    private final List<DrivingRoute> routes = new ArrayList<>();
    /**
     * Ids of the lines currently on the map, in the order they were added; clear removes exactly
     * these.
     */
    private final List<String> polylines = new ArrayList<>();
    private final List<LatLng> polylinePoints = new ArrayList<>();
    private String startPoint;
    private String endPoint;
    /**
     * Kept as the caller's list reference; it is not copied.
     */
    private List<POI> vias;
    /**
     * Only stored and returned by this class; nothing here reads it for drawing.
     */
    private boolean showAnimation;

    public DrivingRouteOverlay(Context context, RouteFragmentsViewModel mapController) {
        this.context = context;
        this.mapController = mapController;
    }

    public void updateRoutes(List<DrivingRoute> routes, String startPoint, String endPoint, List<POI> vias) {
        // A null list leaves no routes. Lines already drawn stay until the next drawPolyline or
        // clear.
        this.routes.clear();
        if (routes != null) {
            this.routes.addAll(routes);
        }
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.vias = vias;
    }

    /**
     * Draws every route, the selected one on top; its points become getPolylinePoints.
     */
    public void drawPolyline(int selected) {
        // Removing the previous lines first stops repeated calls from stacking duplicates on the
        // map.
        clear();
        if (mapController == null) {
            return;
        }
        // Other routes go first at zIndex 1, and the selected one is added last at zIndex 2, so it
        // lies on top.
        for (int i = 0; i < routes.size(); i++) {
            if (i != selected) {
                addLine(routes.get(i), false);
            }
        }
        // An out-of-range index, such as -1, draws every route in the other colour and leaves
        // polylinePoints empty.
        if (selected >= 0 && selected < routes.size()) {
            List<LatLng> points = addLine(routes.get(selected), true);
            if (points != null) {
                polylinePoints.addAll(points);
            }
        }
    }

    private List<LatLng> addLine(DrivingRoute route, boolean selected) {
        // A route needs at least two points to form a line; a shorter one draws nothing and
        // returns null.
        if (route == null || route.getLatlngs() == null || route.getLatlngs().size() < 2) {
            return null;
        }
        PolylineOptions options = new PolylineOptions().addAll(route.getLatlngs())
                .width(selected ? 14 : 10).zIndex(selected ? 2 : 1).clickable(true)
                .pattern(new PolylineOptions.SingleColorPattern().color(selected ? COLOR_SELECTED : COLOR_OTHER));
        String id = mapController.addPolylineOptions(options);
        // A null id is not recorded, so clear never asks the controller to remove it.
        if (id != null) {
            polylines.add(id);
        }
        // Returns the route's own list; drawPolyline copies its points into polylinePoints.
        return route.getLatlngs();
    }

    public LatLngBounds getRouteBounds(int selected) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        // The selected route's points are included only when the index is valid and the route has
        // points.
        if (selected >= 0 && selected < routes.size() && routes.get(selected) != null && routes.get(selected).getLatlngs() != null) {
            for (LatLng latLng : routes.get(selected).getLatlngs()) {
                builder.include(latLng);
                any = true;
            }
        }
        List<LatLng> ends = new ArrayList<>();
        ends.add(MapUtils.strToLatlng(startPoint));
        ends.add(MapUtils.strToLatlng(endPoint));
        if (vias != null) {
            for (POI via : vias) {
                // A null via entry adds a null point, which the loop below skips.
                ends.add(via == null ? null : MapUtils.strToLatlng(via.getLocation()));
            }
        }
        for (LatLng latLng : ends) {
            // Null results, whether from a null via or from strToLatlng, are left out.
            if (latLng != null) {
                builder.include(latLng);
                any = true;
            }
        }
        // Returns null when no point was included. With no valid route and only start and end
        // parsed, the bounds span just those two points.
        return any ? builder.build() : null;
    }

    public void clear() {
        // Without a controller the lines cannot be removed, but both lists are still emptied.
        if (mapController != null) {
            for (String id : polylines) {
                mapController.removeRouteLine(id);
            }
        }
        polylines.clear();
        polylinePoints.clear();
    }

    public List<String> getPolylines() {
        // Returns the live list, so changing it changes what clear removes.
        return polylines;
    }

    public List<LatLng> getPolylinePoints() {
        // Returns a copy, so callers cannot change the stored points.
        return new ArrayList<>(polylinePoints);
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public void showAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }
}
