/*
 * Lets the route tab pages drive the route page and its map through one shared object.
 * setMainFragment stores a MainRouteFragment, and most methods forward to it after a null check,
 * returning an empty string, null, zero, false or an empty list when none is set. Forwarded calls
 * made before setMainFragment are dropped, not queued. A second group answers the tabs' questions
 * about points by matching them against the start and end POIs. That group also keeps some route
 * settings in fields here, so getRouteScene and getRouteStrategy still answer without a main
 * fragment. Many methods are alternate names, so several getters and setters reach the same
 * fragment method.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.arch.lifecycle.ViewModel;
import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.route.PreferenceTab;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.PoiDetailInfo;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapListener;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteFragmentsViewModel extends ViewModel {
    /**
     * This is the target of all forwarding, and it is held until setMainFragment is called again
     * because nothing in this class resets it.
     */
    private MainRouteFragment mainFragment;

    public void setMainFragment(MainRouteFragment mainFragment) {
        this.mainFragment = mainFragment;
    }


    /**
     * Returns the stored fragment typed as its BaseUnityMapFragment parent, so callers see only
     * base-class methods.
     */
    public BaseUnityMapFragment getMainFragment() {
        return mainFragment;
    }

    /**
     * Forwards guideExtra to the main fragment's openRouteSearch; this class does nothing else for
     * the bubble.
     */
    public void dismissRouteBubble(String guideExtra) {
        if (mainFragment == null) {
            return;
        }
          mainFragment.openRouteSearch(guideExtra);
    }

    /**
     * Nothing is stored here: the index goes to showOtherMapList, and getSelectedTabIndex reads it
     * back from the fragment, giving 0 when none is set.
     */
    public void setSelectedTab(int selectedTab) {
        if (mainFragment == null) {
            return;
        }
        mainFragment.showOtherMapList(selectedTab);
    }

    public int getSelectedTabIndex() {
        if (mainFragment == null) {
            return 0;
        }
        return mainFragment.getSelectedTabIndex();
    }

    /**
     * Returns the entrance location that the main fragment gives for this location string.
     */
    public String getRouteLabel(String location) {
        if(mainFragment ==null){
            return "";
        }
        return mainFragment.getEntranceLocation(location);
    }

    public String getCurrentSearchKey() {
        if (mainFragment == null) {
            return "";
        }
        return mainFragment.getCurrentSearchKey();
    }

    /**
     * Returns the id that the main fragment's location-to-id lookup gives for this location.
     */
    public String getRouteDesc(String location) {
        if(mainFragment ==null){
            return "";
        }
        return mainFragment.getMeituanIdByLocation(location);
    }

    /**
     * Returns the POI id for this location from the main fragment, the same lookup that getPoiId
     * and getPointPoiId use.
     */
    public String getRouteText(String location) {
        if(mainFragment ==null){
            return "";
        }
        return mainFragment.getPoiIdByLocation(location);
    }

    /**
     * Returns the main fragment's start POI type.
     */
    public String getRouteHint() {
        if(mainFragment ==null){
            return "";
        }
        return mainFragment.getStartPoiType();
    }

    /**
     * Returns the main fragment's POI source type.
     */
    public String getRouteTitle() {
        if(mainFragment ==null){
            return "";
        }
        return mainFragment.getPoiSourceType();
    }

    /**
     * Without a main fragment this returns null, while addPolygonOptions and addMarker return an
     * empty string, so callers must handle both forms of "no id".
     */
    public String addPolylineOptions(@NonNull PolylineOptions options) {
        if (mainFragment == null) {
            return null;
        }
        return mainFragment.addPolyline(options);
    }

    public void animateMarker(String markerId, Animation animation, LatLng latLng) {
        if (mainFragment == null) {
            return;
        }
        mainFragment.startMarkerAnimation(markerId, animation, latLng);
    }

    public boolean isRouteShown(String routeId) {
        if (mainFragment == null) {
            return false;
        }
        return mainFragment.isRouteShown(routeId);
    }

    public void setRouteVisible(String routeId, boolean visible) {
        if (mainFragment == null) {
            return;
        }
        mainFragment.setRouteVisible(routeId, visible);
    }

    /**
     * Without a main fragment this returns a new empty list, so callers can iterate without a null
     * check in that case.
     */
    public List<LatLng> getPathPoints(String pathId) {
        if (mainFragment == null) {
            return new ArrayList<>();
        }
        return mainFragment.getPathPoints(pathId);
    }

    public void removePath(String pathId) {
        if (mainFragment == null) {
            return;
        }
        mainFragment.removePath(pathId);
    }

    public String addPolygonOptions(PolygonOptions options) {
        if (mainFragment == null) {
            return "";
        }
        return mainFragment.addPolygon(options);
    }


    public void removeMarker(String markerId) {
        if (mainFragment == null) {
            return;
        }
        mainFragment.removeMarker(markerId);
    }


    public void setMarkerVisible(String id, boolean visible) {
        if (mainFragment == null) {
            return;
        }
        mainFragment.setMarkerVisible(id, visible);
    }

    public void setTrafficEnabled(boolean isTrafficEnabled) {
        if(mainFragment !=null){
            mainFragment.setTrafficEnabled(isTrafficEnabled);
        }
    }

    public boolean isNavigating() {
        if(mainFragment !=null){
            return mainFragment.isNavigating();
        }
        return false;
    }

    /**
     * Passes the left, top and right bounds together with the route id and object to the main
     * fragment's map screenshot call; no bottom bound is passed.
     */
    public void updateOverlay(int left, int top, int right,String routeId,Object object) {
        if(mainFragment !=null){
            mainFragment.takeMapScreenShot(left,top,right,routeId,object);
        }
    }

    public boolean hasRouteResult() {
        if(mainFragment !=null){
            return mainFragment.hasRouteResult();
        }
        return false;
    }

    public void moveCamera(CameraUpdate cameraUpdate) {
        if(mainFragment !=null){
            mainFragment.moveCamera(cameraUpdate);
        }
    }

    public void animateCamera(CameraUpdate update) {
        if(mainFragment !=null){
            mainFragment.animateCamera(update);
        }
    }

    public void animateCameraWithCallback(CameraUpdate update, long duration, MTMap.CancelableCallback callback) {
        if(mainFragment !=null){
            mainFragment.animateCameraWithCallback(update,duration,callback);
        }
    }

    public boolean checkRouteStatus(boolean isSearchRoute, String isNeedRefreshNavi, String actionScheme) {
        if(mainFragment !=null){
            return mainFragment.checkRouteStatus(isSearchRoute, isNeedRefreshNavi, actionScheme);
        }
        return false;
    }

    public Location getUserLocation() {
        if(mainFragment !=null){
            return mainFragment.getCurrentLocation();
        }
        return null;
    }

    /**
     * Passes true as the second argument of the fragment's addMarker and returns the new marker
     * id.
     */
    public String addMarker(MarkerOptions markerOptions) {
        if(mainFragment !=null){
            return mainFragment.addMarker(markerOptions,true);
        }
        return "";
    }

    public void setMarkerTag(String markerId, Object tag) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setMarkerTag(markerId, tag);
    }

    public Object getMarkerTag(String markerId) {
        if(mainFragment ==null){
            return null;
        }
        return mainFragment.getMarkerTag(markerId);
    }

    public void setPathVisible(String pathId, boolean visible) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setPathVisible(pathId, visible);
    }

    public LatLng getMarkerPosition(String markerId) {
        if(mainFragment ==null){
            return new LatLng(0,0);
        }
        return mainFragment.getMarkerPosition(markerId);
    }

    public boolean isMarkerVisible(String markerId) {
        if(mainFragment ==null){
            return false;
        }
        return mainFragment.isMarkerVisible(markerId);
    }

    public void setMarkerIcon(String markerId, BitmapDescriptor icon) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setMarkerIcon(markerId, icon);
    }

    public void setMarkerZIndex(String markerId, float zIndex) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setMarkerZIndex(markerId, zIndex);
    }

    public float getMarkerZIndex(String markerId) {
        if(mainFragment ==null){
            return 4300.0f;
        }
        return mainFragment.getMarkerZIndex(markerId);
    }

    public BitmapDescriptor getMarkerIcon(String markerId) {
        if(mainFragment ==null){
            return null;
        }
        return mainFragment.getMarkerIcon(markerId);
    }

    public void removeOverlayById(String overlayId) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.removeOverlayById(overlayId);
    }

    public void setLabelVisible(String labelId, boolean visible) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setLabelVisible(labelId, visible);
    }

    public void removeRouteLine(String uri) {
        if (mainFragment == null) {
            return;
        }
        mainFragment.removeRouteLine(uri);
    }

    public PoiDetailInfo getPoiDetailModel() {
        if(mainFragment !=null){
            return  mainFragment.getPoiDetailModel();
        }
        return null;
    }

    public void drawRoutePoints(List<LatLng> pointList) {
        if(mainFragment !=null){
            mainFragment.drawRoutePoints(pointList);
        }
    }

    public void resetMap() {
        if(mainFragment !=null){
          mainFragment.resetMap();
        }
    }

    public Projection getProjection() {
        if(mainFragment ==null){
            return null;
        }
        return mainFragment.getProjection();
    }

    public String getRouteSummary() {
        if(mainFragment ==null){
            return "";
        }
        return mainFragment.getRouteSummary();
    }

    public String getRouteDistance() {
        if(mainFragment !=null){
            return getStartPoint();
        }
        return "";
    }

    public String getRouteDuration() {
        if(mainFragment !=null){
            return mainFragment.getRouteDuration();
        }
        return "";
    }

    public String getRouteTips() {
        if(mainFragment !=null){
            return mainFragment.getRouteTips();
        }
        return "";
    }

    public void setRouteExtras(String routeId,HashMap<String, Object> data) {
        if (mainFragment != null) {
            mainFragment.setRouteExtras(routeId,data);
        }
    }

    public void mergeRouteExtras(String routeId,HashMap<String, Object> data) {
        if (mainFragment != null) {
            mainFragment.mergeRouteExtras(routeId,data);
        }
    }

    public int getPathCount() {
        if(mainFragment !=null){
            return mainFragment.getPathCount();
        }
        return 0;
    }

    public int getSegmentCount() {
       if(mainFragment !=null){
           return mainFragment.getSegmentCount();
       }
       return 0;
    }

    public String getRouteName() {
        if(mainFragment !=null){
            return mainFragment.getRouteName();
        }
        return "";
    }

    public boolean isRouteLoaded() {
        if(mainFragment !=null){
            return mainFragment.isRouteLoaded();
        }
        return false;
    }

    public void reloadRoute() {
        if(mainFragment !=null){
            mainFragment.reloadRoute();
        }
    }

    public float getRouteLength() {
        if(mainFragment ==null){
            return 0.0f;
        }
        return mainFragment.getRouteLength();
    }

    public POI getStartPoi() {
        if(mainFragment ==null){
            return null;
        }
        return mainFragment.getStartPoi();
    }

    public POI getEndPoi() {
        if(mainFragment ==null){
            return null;
        }
        return mainFragment.getEndPoi();
    }

    public int getWaypointCount() {
        if(mainFragment ==null){
            return 0;
        }
        return mainFragment.getWaypointCount();
    }

    public void setLoading(boolean isLoading) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setLoading(isLoading);
    }

    public void setRouteParam(String key, String value) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setRouteParam(key, value);
    }

    public void clearRouteParam(String key) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.clearRouteParam(key);
    }

    public void setStartPoi(POI poi) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setStartPoi(poi);
    }

    public void setZoomLevel(int zoomLevel) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setZoomLevel(zoomLevel);
    }

    /**
     * Returns without attaching when no main fragment is set, so showFragment is dropped in that
     * case as well.
     */
    public void attachFragment(BaseUnityMapFragment baseUnityMapFragment) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.attachFragment(baseUnityMapFragment);
    }

    public boolean hasRouteAtIndex(int startPoiIndex) {
        if(mainFragment ==null){
            return false;
        }
        return mainFragment.hasRouteAtIndex(startPoiIndex);
    }

    public void setMapListener(UnityMapListener listener) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setMapListener(listener);
    }

    public void setPadding(float x, float y) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setPadding(x, y);
    }

    public void setCompassVisible(boolean visible) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setCompassVisible(visible);
    }

    public void setPreferenceTabs(Boolean isShowPreference, List<PreferenceTab> preferenceTabs, String currentStrategy) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setPreferenceTabs(isShowPreference,preferenceTabs,currentStrategy);
    }

    public void setDelayedRefresh(boolean isDelayRefresh, long startPageResult) {
        if(mainFragment ==null){
            return;
        }
        mainFragment.setDelayedRefresh(isDelayRefresh,startPageResult);
    }

    public Boolean getLoadingState() {
        if(mainFragment ==null){
            return false;
        }
        return mainFragment.getLoadingState();
    }

    public void refreshRoute() {
        if(mainFragment ==null){
            return;
        }
        mainFragment.refreshRoute();
    }

    /* ===== What the tab pages ask of the route page =====
     * Points are the "lng,lat" locations of the search panel's start and end; a point's name, POI
     * id and city are those of the end or start whose location it is. Route settings the tabs hand
     * over (type, mode, departure time, preference, failure) are kept here for the other tabs. */
    private final java.util.Map<String, Boolean> markerClickable = new HashMap<>();
    private final java.util.Map<String, String> geoJsons = new HashMap<>();
    private String infoWindowMarkerId;
    private int routeType;
    private int routeMode;
    private boolean routeFailed;
    private int destinationVia = -1;
    private boolean goTimeIsArrival;
    private long goTime;
    private String routeStrategy;

    /**
     * Returns this view model so callers written against a map controller can use it directly.
     */
    public RouteFragmentsViewModel getMapController() {
        return this;
    }

    public com.sankuai.meituan.mapsdk.maps.MTMap getMap() {
        // The map home's map is reached through MapController only; there is no map object here.
        return null;
    }

    /**
     * Finds which of the end or start POIs has exactly this location string, checking the end
     * first, so when both are "116.4,39.9" the end POI is returned. Empty or null input and
     * unmatched points give null, and getPointName and getPointCityId then return an empty string.
     */
    private POI poiAt(String point) {
        if (TextUtils.isEmpty(point)) {
            return null;
        }
        POI end = getEndPoi();
        if (end != null && TextUtils.equals(point, end.getLocation())) {
            return end;
        }
        POI start = getStartPoi();
        if (start != null && TextUtils.equals(point, start.getLocation())) {
            return start;
        }
        return null;
    }

    /**
     * Gives an empty string when there is no start POI, which includes the case where no main
     * fragment is set.
     */
    public String getStartPoint() {
        POI start = getStartPoi();
        return start == null ? "" : start.getLocation();
    }

    public String getEndPoint() {
        POI end = getEndPoi();
        return end == null ? "" : end.getLocation();
    }

    public String getStartLocation() {
        return getStartPoint();
    }

    public String getEndLocation() {
        return getEndPoint();
    }

    public String getStartName() {
        POI start = getStartPoi();
        return start == null ? "" : start.getName();
    }

    public String getEndName() {
        POI end = getEndPoi();
        return end == null ? "" : end.getName();
    }

    public POI getStartPoiInfo() {
        return getStartPoi();
    }

    public POI getEndPoiInfo() {
        return getEndPoi();
    }

    public POI getStartElement() {
        return getStartPoi();
    }

    public POI getEndElement() {
        return getEndPoi();
    }

    /**
     * Asks the main fragment's location lookup instead of matching the start and end through
     * poiAt, unlike getPointName.
     */
    public String getPoiId(String point) {
        return mainFragment == null ? "" : mainFragment.getPoiIdByLocation(point);
    }

    public String getPointPoiId(String point) {
        return getPoiId(point);
    }

    public String getPointName(String point) {
        POI poi = poiAt(point);
        return poi == null ? "" : poi.getName();
    }

    public String getPoiName(String point) {
        return getPointName(point);
    }

    /**
     * A city id of zero or below counts as missing: cityID 10 gives "10", while 0 gives "".
     */
    public String getPointCityId(String point) {
        POI poi = poiAt(point);
        return poi == null || poi.getCityID() <= 0 ? "" : String.valueOf(poi.getCityID());
    }

    /**
     * Points go to the route servers as they are held: "lng,lat".
     */
    public String formatLocation(String point) {
        // Only trims surrounding whitespace and maps null to empty, so " 116.4,39.9 " becomes
        // "116.4,39.9"; nothing is reordered or parsed.
        return point == null ? "" : point.trim();
    }

    public String getCityId() {
        return mainFragment == null ? "" : mainFragment.getCityId();
    }

    public String getCid() {
        return mainFragment == null ? "" : mainFragment.getCid();
    }

    public String getPageSource() {
        return mainFragment == null ? "" : mainFragment.getMapSource();
    }

    public String getFromSource() {
        return getPageSource();
    }

    public float getZoomLevel() {
        return mainFragment == null ? 0 : mainFragment.getZoomLevel();
    }

    public int getMapRenderType() {
        return mainFragment == null ? 0 : mainFragment.getMapRenderType();
    }

    public int getRenderType() {
        return getMapRenderType();
    }

    /**
     * Needs both the main fragment and its mapController, and gives 0 if either is null.
     */
    public int getMapType() {
        return mainFragment == null || mainFragment.mapController == null ? 0 : mainFragment.mapController.getMapType();
    }

    /**
     * Returns the fragment's own extraParams map, so changes made by a caller write through to it.
     * Without a fragment, each call returns a new empty map, and writes to it are lost.
     */
    public HashMap<String, Object> getExtraParams() {
        return mainFragment == null ? new HashMap<String, Object>() : mainFragment.extraParams;
    }

    /**
     * Serialises the params with a new Gson, so a map holding from=home becomes {"from":"home"};
     * an empty map gives "" rather than "{}".
     */
    public String getRouteExtra() {
        return getExtraParams().isEmpty() ? "" : new com.google.gson.Gson().toJson(getExtraParams());
    }

    public String getHistoryExtra() {
        return getRouteExtra();
    }

    /**
     * Reports the kind of time last passed to updateGoTime; the flag starts false, so this reads
     * "departure" before any call.
     */
    public String getRouteScene() {
        return goTimeIsArrival ? "arrival" : "departure";
    }

    /**
     * routeStrategy is set only by updatePreference and is null before that, which is reported as
     * an empty string.
     */
    public String getRouteStrategy() {
        return routeStrategy == null ? "" : routeStrategy;
    }

    /**
     * The transit tab reads the start's city id under this name.
     */
    public int getRouteIndex() {
        // Gives 0 when there is no start POI or no main fragment.
        POI start = getStartPoi();
        return start == null ? 0 : start.getCityID();
    }

    public boolean isBicycleValid() {
        return mainFragment != null && mainFragment.isBicycleValid();
    }

    /**
     * True only when a main fragment is set and it is not marked overseas.
     */
    public boolean isRealTimeBusEnabled() {
        return mainFragment != null && !mainFragment.isOverseas;
    }

    public String addPolyline(PolylineOptions options) {
        return addPolylineOptions(options);
    }

    public String addPolygon(PolygonOptions options) {
        return addPolygonOptions(options);
    }

    public List<LatLng> getPolygonPoints(String id) {
        return mainFragment == null ? new ArrayList<LatLng>() : mainFragment.getPolygonPoints(id);
    }

    /**
     * Polygons use the path visibility call, so the polygon id goes to setPathVisible.
     */
    public void setPolygonVisible(String id, boolean visible) {
        setPathVisible(id, visible);
    }

    public void updatePolygonVisible(String id, boolean visible) {
        setPathVisible(id, visible);
    }

    /**
     * Tries both the marker removal and the general overlay removal with the same id, so callers
     * need not know which kind of overlay the id names.
     */
    public void removeOverlay(String id) {
        removeMarker(id);
        removeOverlayById(id);
    }

    public void updateGeoJson(String key, String geoJson) {
        geoJsons.put(key, geoJson);
    }

    public void setMarkerClickable(String id, boolean clickable) {
        markerClickable.put(id, clickable);
    }

    public void setMarkerObject(String id, Object object) {
        setMarkerTag(id, object);
    }

    /**
     * Re-applies the marker's current icon to itself; when no icon is found, including when no
     * main fragment is set, nothing happens.
     */
    public void refreshMarker(String id) {
        BitmapDescriptor icon = getMarkerIcon(id);
        if (icon != null) {
            setMarkerIcon(id, icon);
        }
    }

    /**
     * Records the id and forces the marker visible; this class opens no separate info window.
     */
    public void showMarkerInfoWindow(String id) {
        infoWindowMarkerId = id;
        setMarkerVisible(id, true);
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setRouteMode(int routeMode) {
        this.routeMode = routeMode;
    }

    /**
     * Turns loading off along with marking the failure, so a failed request does not leave the
     * loading state on; this pairs with onRouteRequested.
     */
    public void setRouteFailed(boolean failed) {
        this.routeFailed = failed;
        setLoading(false);
    }

    /**
     * Clears any earlier failure and turns loading on before a new request; loading stays on until
     * setRouteFailed or another setLoading(false) call.
     */
    public void onRouteRequested() {
        routeFailed = false;
        setLoading(true);
    }

    public void setDestinationVia(int index) {
        destinationVia = index;
    }

    /**
     * Keeps the choice here before forwarding, so getRouteScene reflects it even when no main
     * fragment is set.
     */
    public void updateGoTime(boolean isArrival, long timeMillis) {
        goTimeIsArrival = isArrival;
        goTime = timeMillis;
        if (mainFragment != null) {
            mainFragment.updateGoTime(isArrival, timeMillis);
        }
    }

    /**
     * The departure dialog closed without a choice: the time set before stays.
     */
    public void onGoTimeCancel() {
    }

    /**
     * Stores the strategy before forwarding, so getRouteStrategy returns it even when no main
     * fragment is set to show the tabs.
     */
    public void updatePreference(Boolean isShowPreference, List<PreferenceTab> preferenceTabs, String currentStrategy) {
        routeStrategy = currentStrategy;
        setPreferenceTabs(isShowPreference, preferenceTabs, currentStrategy);
    }

    /**
     * The transit tab's form of setRouteType.
     */
    public void refreshRoute(int routeType) {
        // Only records the type; it does not call the no-argument refreshRoute, so no route
        // request starts here.
        setRouteType(routeType);
    }

    /**
     * Forwards through animateCameraWithCallback, so without a main fragment the callback is never
     * invoked.
     */
    public void animateCamera(CameraUpdate update, long duration, MTMap.CancelableCallback callback) {
        animateCameraWithCallback(update, duration, callback);
    }

    /**
     * Opens a page (such as a card of POIs) over the route page on the map home's stack.
     */
    public void showFragment(BaseUnityMapFragment fragment) {
        attachFragment(fragment);
    }

    public void callTaxi(String channel) {
        openTaxiPage(channel);
    }

    /**
     * Taxi is the route page's taxi tab.
     */
    public void openTaxiPage(String channel) {
        if (mainFragment != null) {
            mainFragment.switchTab("taxi");
        }
    }
}
