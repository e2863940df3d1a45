// Stand-in for the map SDK's MTMap: keeps the camera, overlays, settings and listeners the code sets,
// moves the camera on CameraUpdates and tells the camera listener; it draws nothing.
package com.sankuai.meituan.mapsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.sankuai.meituan.mapsdk.maps.interfaces.u;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuilding;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.util.ArrayList;
import java.util.List;

public class MTMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
    private PointF cameraCenter;
    private final int[] padding = new int[4];

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private int overlayCount;
    private final Marker.Owner owner = new Marker.Owner() {
        @Override
        public void onRemove(Object overlay) {
            markers.remove(overlay);
            polylines.remove(overlay);
            polygons.remove(overlay);
        }
    };

    private boolean trafficEnabled;
    private boolean indoorEnabled;
    private boolean indoorLevelPickerEnabled;
    private int indoorFloor;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private u locationSource;
    private boolean mapCustomEnable;
    private String customMapStylePath;
    private boolean show3dBuilding = true;
    private boolean loaded;

    private OnCameraChangeListener onCameraChangeListener;
    private final List<OnCameraChangeListener> cameraChangeListeners = new ArrayList<>();
    private OnMapLoadedListener onMapLoadedListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMapPoiClickListener onMapPoiClickListener;
    private OnIndoorStateChangeListener onIndoorStateChangeListener;
    private OnPolylineClickListener onPolylineClickListener;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapPoiClickListener {
        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnIndoorStateChangeListener {
        boolean onIndoorBuildingFocused();

        boolean onIndoorLevelActivated(IndoorBuilding indoorBuilding);

        boolean onIndoorBuildingDeactivated();
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    MTMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public float getZoomLevel() {
        return cameraPosition.zoom;
    }

    public LatLng getMapCenter() {
        return cameraPosition.target;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** Moves the camera at once; the camera listener hears the change and its end. */
    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        applyCamera(update.apply(this, cameraPosition));
    }

    /** The move lands on the next turn of the main loop, like the end of an animation. */
    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /**
     * durationMs is ignored in this stub: the camera jumps in one step, with one change and one
     * finish event for each listener, whereas the map SDK moves it over the given time.
     */
    public void animateCamera(final CameraUpdate update, long durationMs, final CancelableCallback callback) {
        if (update == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyCamera(update.apply(MTMap.this, cameraPosition));
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public void stopAnimation() {
        handler.removeCallbacksAndMessages(null);
    }

    private void applyCamera(CameraPosition next) {
        if (next == null || next.target == null) {
            return;
        }
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        List<OnCameraChangeListener> listeners = new ArrayList<>();
        if (onCameraChangeListener != null) {
            listeners.add(onCameraChangeListener);
        }
        listeners.addAll(cameraChangeListeners);
        for (OnCameraChangeListener listener : listeners) {
            listener.onCameraChange(cameraPosition);
        }
        for (OnCameraChangeListener listener : listeners) {
            listener.onCameraChangeFinish(cameraPosition);
        }
    }

    void setInitialCamera(CameraPosition position) {
        if (position == null) {
            return;
        }
        cameraPosition = new CameraPosition(position.target != null ? position.target : cameraPosition.target,
                position.zoom > 0 ? position.zoom : cameraPosition.zoom, position.tilt, position.bearing);
    }

    /** Puts the camera target at this screen pixel instead of the map's middle. */
    public void setCameraCenterProportion(float x, float y) {
        cameraCenter = new PointF(x, y);
    }

    PointF getCameraCenter() {
        if (cameraCenter != null) {
            return cameraCenter;
        }
        int w = getWidth() - padding[0] - padding[2];
        int h = getHeight() - padding[1] - padding[3];
        return new PointF(padding[0] + w / 2f, padding[1] + h / 2f);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    int getWidth() {
        return mapView == null ? 0 : mapView.getWidth();
    }

    int getHeight() {
        return mapView == null ? 0 : mapView.getHeight();
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, getCameraCenter());
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        Marker marker = new Marker("marker_" + (++overlayCount), options, owner);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        if (options == null) {
            return null;
        }
        Polyline polyline = new Polyline("polyline_" + (++overlayCount), options, owner);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        if (options == null) {
            return null;
        }
        Polygon polygon = new Polygon("polygon_" + (++overlayCount), options, owner);
        polygons.add(polygon);
        return polygon;
    }

    public List<Marker> getMapScreenMarkers() {
        List<Marker> list = new ArrayList<>();
        Projection projection = getProjection();
        int w = getWidth();
        int h = getHeight();
        for (Marker marker : markers) {
            android.graphics.Point p = projection.toScreenLocation(marker.getPosition());
            if (p != null && p.x >= 0 && p.y >= 0 && p.x <= w && p.y <= h) {
                list.add(marker);
            }
        }
        return list;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
    }

    // ---- settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public void setIndoorFloor(int floor) {
        indoorFloor = floor;
    }

    public int getIndoorFloor() {
        return indoorFloor;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    /** Stops the old source and starts the new one, which then feeds its listener with fixes. */
    public void setLocationSource(u source) {
        if (locationSource != null) {
            locationSource.a();
        }
        locationSource = source;
        if (source != null) {
            source.a(new u.a() {
                @Override
                public void a(android.location.Location location) {
                    myLocation = location;
                }
            });
        }
    }

    private android.location.Location myLocation;

    public android.location.Location getMyLocation() {
        return myLocation;
    }

    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public boolean isMapCustomEnable() {
        return mapCustomEnable;
    }

    public void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public String getCustomMapStylePath() {
        return customMapStylePath;
    }

    public void show3dBuilding(boolean show) {
        show3dBuilding = show;
    }

    /**
     * In this stub the shot is a blank bitmap of the view's size (at least 1 by 1) filled with
     * MapView.BACKGROUND and handed to the one-argument callback on the main loop, while the map
     * SDK captures the drawn map.
     */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        if (listener == null) {
            return;
        }
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(MapView.BACKGROUND);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    // ---- listeners ----

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        if (listener != null && !cameraChangeListeners.contains(listener)) {
            cameraChangeListeners.add(listener);
        }
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListeners.remove(listener);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        onMapPoiClickListener = listener;
    }

    /**
     * This stub keeps the listener but never calls it, because it has no indoor buildings; the map
     * SDK calls it on indoor building changes.
     */
    public void setOnIndoorStateChangeListener(OnIndoorStateChangeListener listener) {
        onIndoorStateChangeListener = listener;
    }

    /**
     * This stub keeps the listener but never calls it, because taps are hit-tested against markers
     * only; the map SDK calls it when a polyline is tapped.
     */
    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    // ---- events from the map view ----

    /** The map has laid out its first frame: tells the loaded listener once. */
    void onLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A tap at a screen pixel: the top clickable marker under it, else the map itself. */
    void onTap(float x, float y) {
        Marker hit = markerAt(x, y);
        if (hit != null && onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(hit)) {
            return;
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(getProjection().fromScreenLocation(new android.graphics.Point(Math.round(x), Math.round(y))));
        }
    }

    void onLongPress(float x, float y) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new android.graphics.Point(Math.round(x), Math.round(y))));
        }
    }

    /** A tap on a base-map POI; the stand-in has no POIs of its own, so a host or test names it. */
    public void performPoiClick(MapPoi poi) {
        if (onMapPoiClickListener != null) {
            onMapPoiClickListener.onMapPoiClick(poi);
        }
    }

    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        Marker best = null;
        for (Marker marker : markers) {
            if (!marker.isVisible() || !marker.isClickable() || marker.getIcon() == null) {
                continue;
            }
            android.graphics.Point p = projection.toScreenLocation(marker.getPosition());
            int w = marker.getIcon().getWidth();
            int h = marker.getIcon().getHeight();
            float left = p.x - w * marker.getAnchorU();
            float top = p.y - h * marker.getAnchorV();
            if (x >= left && x <= left + w && y >= top && y <= top + h
                    && (best == null || marker.getZIndex() >= best.getZIndex())) {
                best = marker;
            }
        }
        return best;
    }
}
