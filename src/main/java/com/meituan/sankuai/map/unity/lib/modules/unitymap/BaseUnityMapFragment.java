/*
 * Base for the page fragments stacked over the shared map in UnityMapActivity. It binds to the
 * host as a MapController and wraps the host's map calls so they return defaults once detached. It
 * also receives the map events and UI callbacks that the host forwards to its top page. Page
 * changes go through pushFragment, popFragment and backToPrevious, which edit the host's fragment
 * list and the fragment manager's back stack together. Visual state such as zoom and bar
 * visibility reaches the map through UnityShareViewModel LiveData, gated by shareEnabled. Most
 * other methods are hooks with empty or false defaults, several reachable under more than one
 * name.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.handler.MarkerHandler;
import com.meituan.sankuai.map.unity.lib.utils.FloatUtils;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseUnityMapFragment extends UnityLifecycleFragment
        implements MapUiCallback, MapEventListener, MarkerHandler {
    /**
     * Set in onCreate from the host activity and cleared in onDestroy; the map wrappers below
     * check it for null, so calls made after destroy fall back to defaults instead of reaching the
     * host.
     */
    public MapController mapActivity;
    public UnityShareViewModel shareViewModel;
    /**
     * The map home's controls as this page wants them; the search hints reach the map's search
     * bar through the share model.
     */
    protected PageUiState uiState;
    /** The same state under the name the card pages use. */
    protected PageUiState mapViewModel;
    /** When the page last resumed, for getStayDuration. */
    private long resumedAt = SystemClock.elapsedRealtime();
    /**
     * Read in onViewCreated from the arguments under a key taken from a string resource; it stays
     * null before that or when the key is absent.
     */
    private String mapSource;
    /**
     * Starts true. pushFragment clears it on the page being covered and the host's backToPrevious
     * sets it again on the root, so a covered page's setZoom, setBottomBarVisible, setCardVisible
     * and setBottomBarState calls are dropped.
     */
    private boolean shareEnabled = true;
    /**
     * Filled from the "key_overseas" argument in onViewCreated, defaulting to false when the key
     * is missing.
     */
    protected boolean overseas = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be UnityMapActivity; any other activity makes this cast throw
        // ClassCastException.
        mapActivity = (UnityMapActivity) getActivity();
        // Scoped to the activity, so every page and every BaseCardView in it shares this one model
        // instance.
        shareViewModel = ViewModelProviders.of(getActivity()).get(UnityShareViewModel.class);
        // uiState and mapViewModel are the same object under two names, so a change through either
        // is seen through both.
        uiState = new PageUiState(shareViewModel);
        mapViewModel = uiState;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the stay timer, so getStayDuration measures from the latest resume and not from
        // creation.
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View content = createContentView();
        // A page must supply either createContentView or getLayoutId; a non-null view from
        // createContentView wins and the layout is then never inflated.
        return content != null ? content : inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * A page that builds its view in code returns it here instead of giving a layout.
     */
    protected View createContentView() {
        return null;
    }

    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Pages that host a React Native child add it here, once their view exists.
     */
    protected void addMrnFragment(@NonNull View root, @Nullable Bundle savedInstanceState) {
    }

    protected void onPrepare(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // getArguments must be non-null here; a page added without arguments fails with a
        // NullPointerException before any hook runs.
        mapSource = args.getString(getString(R.string.raise_up_deliver_map_source));
        overseas = args.getBoolean("key_overseas", false);
        // The order is fixed: onPrepare, then initView, then addMrnFragment on the built view,
        // then initData, so initData can rely on views that initView created.
        onPrepare(savedInstanceState);
        initView(view, savedInstanceState);
        addMrnFragment(view, savedInstanceState);
        initData(args);
    }

    /**
     * Adds the fragment on top of the stack and hides the current top one.
     */
    public void pushFragment(BaseUnityMapFragment current) {
        // Both guards return without touching the stack when the page is detached from the host.
        if (mapActivity == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Example: with stack [root, A], pushing B calls A.onStackPop, disables A's sharing,
        // recycles A, hides A, adds B and leaves [root, A, B].
        FragmentTransaction transaction = buildTransaction(current);
        List<BaseUnityMapFragment> stack = mapActivity.getFragmentStack();
        BaseUnityMapFragment previous = stack.get(stack.size() - 1);
        // The root is not sent onStackPop when a page first covers it; only pages above the root
        // are.
        if (stack.size() > 1) {
            previous.onStackPop();
        }
        // The covered page stops posting zoom and bar state, so the new top page alone drives
        // those values.
        previous.setShareEnabled(false);
        previous.onPageRecycle();
        // Hiding rather than removing keeps the covered page's views. The commit runs later and is
        // allowed after state saving.
        transaction.hide(previous).commitAllowingStateLoss();
        // The list is updated at once, before the asynchronous commit runs, so the host's
        // getTopFragment returns the new page immediately and map events go to it.
        stack.add(current);
    }

    public void popFragment(BaseUnityMapFragment target) {
        if (mapActivity == null) {
            return;
        }
        // Replaces the top page with target. Example: stack [root, A, B] and popFragment(C) leaves
        // [root, A, C], with A hidden again and C added above it.
        List<BaseUnityMapFragment> stack = mapActivity.getFragmentStack();
        FragmentTransaction transaction = buildTransaction(target);
        // Throws IndexOutOfBoundsException if the list is empty; the host keeps its root at index
        // 0.
        stack.remove(stack.size() - 1);
        // Pops only the top back-stack entry, and synchronously. This reverses the last push,
        // removing the old top and showing the page it had hidden, before the new transaction
        // hides that page again.
        getActivity().getSupportFragmentManager().popBackStackImmediate(null, 0);
        if (stack.size() > 0) {
            transaction.hide(stack.get(stack.size() - 1));
        }
        transaction.commitAllowingStateLoss();
        stack.add(target);
    }

    private FragmentTransaction buildTransaction(BaseUnityMapFragment target) {
        // Adds target into fl_container, the container UnityMapActivity builds, and records the
        // transaction on the back stack so one popBackStack call can reverse it.
        return getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.fl_container, target)
                .addToBackStack(null);
    }

    public void finishActivity() {
        // Finishes the host and with it all stacked pages; it throws NullPointerException when the
        // page is detached.
        getActivity().finish();
    }

    public void backToPrevious(Bundle params) {
        if (mapActivity == null) {
            return;
        }
        // The host's backToPrevious removes every page above the root and calls loadData on the
        // root, or finishes the activity when only the root is left.
        mapActivity.backToPrevious(params);
    }

    /**
     * Closes this page; the page uncovered gets result in loadData.
     */
    public void finishWithResult(@Nullable Bundle result) {
        backToPrevious(result);
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Forwards each location the host passes on to the onLocationUpdated hook.
        onLocationUpdated(location);
    }

    public void onLocationUpdated(Location location) {
    }

    @Override
    public void onMapVisibilityChanged(boolean visible) {

    }

    public Location getLocation() {
        // Returns null both when the page is detached and when the host has no fix.
        if (mapActivity != null) {
            return mapActivity.getLocation();
        }
        return null;
    }

    public Location getCurrentLocation() {
        return getLocation();
    }

    public String getCityId() {
        // The home city's id comes from HomeCityProvider and is turned into its decimal string.
        return String.valueOf(HomeCityProvider.getInstance().getCityId());
    }

    public String getPageId() {
        return getPageName();
    }

    protected LatLng getCurrentLatLng() {
        Location location = getLocation();
        // Without a device location this falls back to the home city's coordinates from
        // HomeCityProvider, so the result is never null.
        return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) :
                new LatLng(HomeCityProvider.getInstance().getLat(), HomeCityProvider.getInstance().getLng());
    }


    /**
     * The page's cid; the pages name it getCid, getPageCid or getPageCode.
     */
    public String getPageName() {
        // Each name calls the next one down the chain, so overriding any single link supplies the
        // cid to every name above it; with none overridden, all of them return "".
        return getCid();
    }

    public String getCid() {
        return getPageCid();
    }

    public String getPageCid() {
        return getPageCode();
    }

    public String getPageCode() {
        return "";
    }

    /**
     * True when the page keeps the back press; the pages answer it as onBackPressed,
     * onBackHandled, onBackIntercepted or onBackIntercept.
     */
    public boolean hasBackIntercept() {
        // Evaluated left to right and stops at the first true, so later hooks are not called once
        // an earlier one keeps the press; the host's onBackPressed returns early on true.
        return onBackPressed() || onBackHandled() || onBackIntercepted() || onBackIntercept();
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onBackHandled() {
        return false;
    }

    public boolean onBackIntercepted() {
        return false;
    }

    public boolean onBackIntercept() {
        return false;
    }

    public String getPageInfoKey() {
        // The key is generated by the statistics library from this fragment instance.
        return AppUtil.generatePageInfoKey(this);
    }

    /**
     * top页面key
     */
    protected String getTopPageKey() {
        // Reads the key of whichever page is top in the host, or returns "" when detached.
        if (mapActivity != null) {
            return mapActivity.getTopPageInfoKey();
        }
        return "";
    }

    /**
     * 获取地图来源
     */
    public String getMapSource() {
        return mapSource;
    }

    /**
     * Called when a push covers this page above the root, and by the host's backToPrevious on each
     * page it removes.
     */
    protected void onStackPop() {

    }


    protected void initView(View container, @Nullable Bundle savedInstanceState) {
        // Kept as an alias so that pages overriding either initView or initViews are built.
        initViews(container, savedInstanceState);
    }

    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
    }

    protected void initData(Bundle args) {
    }

    protected void loadData(@Nullable Bundle data) {
        // Reached from the host's backToPrevious for the root, from onReturned and from
        // refreshPage; all of them end in onLoadData.
        onLoadData(data);
    }

    protected void onLoadData(@Nullable Bundle data) {
    }

    @Override
    protected void onReturned(@Nullable Bundle result) {
        // A returned result goes through the same loadData path that backToPrevious uses.
        loadData(result);
    }

    protected void onRestoreState(Bundle args) {

    }

    /**
     * The pages hear a camera change as onCameraChange or onCameraChanged, and its end as
     * onCameraChangeFinished.
     */
    @Override
    public void onCameraChangeStart(CameraPosition cameraPosition, boolean isFromUserGuesture,
                                    CameraMapGestureType type) {
        onCameraChange(cameraPosition, isFromUserGuesture, type);
        onCameraChanged(cameraPosition, isFromUserGuesture, type);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition, boolean isFromUserGuesture,
                                     CameraMapGestureType type) {
        onCameraChangeFinished(cameraPosition, isFromUserGuesture, type);
    }

    public void onCameraChange(CameraPosition cameraPosition, boolean isGesture, CameraMapGestureType type) {
    }

    public void onCameraChanged(CameraPosition cameraPosition, boolean isGesture, CameraMapGestureType type) {
    }

    public void onCameraChangeFinished(CameraPosition cameraPosition, boolean isGesture, CameraMapGestureType type) {
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onPageFinish() {

    }

    @Override
    public void onPageDestroy() {

    }

    protected void onPageRecycle() {

    }

    public void setMapEnabled(boolean enable) {
        if (mapActivity == null) {
            return;
        }
        // This wrapper and the ones that follow, up to setPageName, forward to the host only while
        // mapActivity is set; otherwise they do nothing or return a default.
        mapActivity.setMapEnabled(enable);
    }

    protected void moveCamera(CameraUpdate cameraUpdate) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.moveCamera(cameraUpdate);
    }

    protected void animateCamera(@NonNull CameraUpdate cameraUpdate) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.animateCamera(cameraUpdate);
    }

    protected float getZoom() {
        if (mapActivity == null) {
            // Zoom 15 is the value reported while detached.
            return 15.0f;
        }
        return mapActivity.getZoom();
    }

    protected Projection getProjection() {
        if (mapActivity == null) {
            return null;
        }
        // Callers must handle null here, which is returned whenever the page is detached.
        return mapActivity.getProjection();
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    /**
     * Pages that work with marker ids answer onMarkerClick(String).
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // A null marker counts as not handled; otherwise the click is passed on by the marker's
        // id.
        return marker != null && onMarkerClick(marker.getId());
    }

    public boolean onMarkerClick(String markerId) {
        return false;
    }

    @Override
    public String addMarker(MarkerOptions markerOptions, boolean isChoose) {
        if (mapActivity == null) {
            return "";
        }
        // An empty id signals that no marker was added because the page is detached.
        return mapActivity.addMarker(markerOptions, isChoose);
    }

    @Override
    public void addMarkerIcon(String id, @NonNull BitmapDescriptor icon) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.addMarkerIcon(id, icon);
    }

    @Override
    public void removeMarker(String id) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.removeMarker(id);
    }

    @Override
    public void setCustomIcon(BitmapDescriptor icon) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.setCustomIcon(icon);
    }

    @Override
    public void removeCustomIcon(BitmapDescriptor icon) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.removeCustomIcon(icon);
    }

    protected String getTopMapSource() {
        if (mapActivity == null) {
            return "";
        }
        return mapActivity.getTopMapSource();
    }

    @Override
    public void putStringParam(String key, String value) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.putStringParam(key, value);
    }

    @Override
    public void removeMarkerGroup(String id) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.removeMarkerGroup(id);
    }

    @Override
    public void addMarkers(List<String> markers) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.addMarkers(markers);
    }

    @Override
    public void hideMarker(String id) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.hideMarker(id);
    }

    public boolean checkPermissions(boolean isStart, final String[] permissions) {
        if (mapActivity == null) {
            return false;
        }
        return mapActivity.checkPermissions(isStart, permissions);
    }

    @Override
    public void clearMarker(String id) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.clearMarker(id);
    }

    @Override
    public void putStringAttr(String key, String value) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.putStringAttr(key, value);
    }

    @Override
    public Map<String, String> getMapParams() {
        if (mapActivity == null) {
            // Returns a new empty map on each detached call, so callers can fill it without
            // affecting the host.
            return new HashMap<String, String>();
        }
        return mapActivity.getMapParams();
    }

    @Override
    public String getStatusValue(String key) {
        if (mapActivity == null) {
            return "";
        }
        return mapActivity.getStatusValue(key);
    }

    @Override
    public String getStatusLabel(String key) {
        if (mapActivity == null) {
            return "";
        }
        return mapActivity.getStatusLabel(key);
    }

    @Override
    public void setExtra(String id, String text, Object extra) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.setExtra(id, text, extra);
    }

    @Override
    public void setPageName(String targetPage) {
        if (mapActivity == null) {
            return;
        }
        mapActivity.setPageName(targetPage);
    }

    public void setZoom(float value) {
        // postValue delivers on the main thread later; if several values are posted before
        // delivery, observers see only the last one.
        if (shareEnabled) {
            shareViewModel.zoomLevel.postValue(value);
        }
    }

    public void setBottomBarVisible(boolean visible) {
        if (shareEnabled) {
            // Only VISIBLE or GONE can come from here; setBottomBarState below can post any
            // visibility value, INVISIBLE included.
            shareViewModel.trafficEnabled.postValue(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCardVisible(boolean visible) {
        if (shareEnabled) {
            // Card visibility is posted as VISIBLE or GONE into the model's mapType field.
            shareViewModel.mapType.postValue(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param state View.Visible|Gone|Invisible
     */
    public void setBottomBarState(int state) {
        if (shareEnabled) {
            // The state is posted unchanged into trafficEnabled, the same field
            // setBottomBarVisible writes.
            shareViewModel.trafficEnabled.postValue(state);
        }
    }


    protected void setTargetLatLng(LatLng latLng) {
        // Not gated by shareEnabled, so a covered page can still move the shared center.
        shareViewModel.center.postValue(latLng);
    }

    protected void notifyRefresh() {
        // A fresh Object serves only as a signal; observers get no data with it.
        shareViewModel.shareData.postValue(new Object());
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public void onTouch(MotionEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once mapActivity is cleared, the map wrappers fall back to their detached defaults.
        mapActivity = null;
    }

    // ---- page hooks: the stack's pages override these; the base keeps no state of its own ----

    /** Moves the map's controls above the bottom panel, whose top is at y. */
    public void setBottomPanelY(float y) {
        // Goes through setZoom, so y ends up in zoomLevel, the same field BaseCardView writes its
        // top edge into. It is dropped while this page is covered.
        setZoom(y);
    }

    /** Seconds since the page last resumed. */
    public float getStayDuration() {
        // Example: resumed at 10000 ms of elapsed time and read at 12500 ms gives (12500 - 10000)
        // / 1000 = 2.5 seconds.
        return (SystemClock.elapsedRealtime() - resumedAt) / 1000f;
    }

    /** Opens the search page, with args as its extras. */
    public void openSearch(@Nullable Bundle args) {
        Context context = getContext();
        // A detached page has no context, and the call then does nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // The explicit class name is resolved inside the calling context's own application
        // package.
        intent.setClassName(context, "com.meituan.sankuai.map.unity.lib.modules.search.SearchActivity");
        if (args != null) {
            intent.putExtras(args);
        }
        startActivity(intent);
    }

    /** Closes every page above the root; the root gets args in loadData. */
    public void backToMain(@Nullable Bundle args) {
        // Goes through the same backToPrevious as a single back step, since the host's version
        // already pops every page above the root.
        backToPrevious(args);
    }

    public String getSource() {
        return getMapSource();
    }

    public float getZoomLevel() {
        return getZoom();
    }

    public Location getMyLocation() {
        return getLocation();
    }

    public boolean isValidLocation(LatLng latLng) {
        // Applies the null, validity and zero-coordinate rules of isValidLatLng.
        return isValidLatLng(latLng);
    }

    public LatLng getMapCenter() {
        // Returns null while the page is detached.
        return mapActivity == null ? null : mapActivity.getMapCenter();
    }

    public float getMapZoom() {
        return getZoom();
    }

    public String addMapMarker(MarkerOptions markerOptions, boolean isChoose) {
        return addMarker(markerOptions, isChoose);
    }

    public String addMarkerOptions(MarkerOptions markerOptions, boolean isChoose) {
        return addMarker(markerOptions, isChoose);
    }

    public void setTrafficVisible(boolean visible) {
        if (mapActivity != null) {
            // Calls the host directly, so unlike the share-model setters it is not gated by
            // shareEnabled.
            mapActivity.setTrafficEnabled(visible);
        }
    }

    /** Gives the marker with this id a new icon; the card pages name it so. */
    public void setMarkerIcon(String markerId, @NonNull BitmapDescriptor icon) {
        // setMarkerIcon and replaceMarkerIcon both come down to addMarkerIcon and behave the same.
        addMarkerIcon(markerId, icon);
    }

    public void replaceMarkerIcon(String markerId, @NonNull BitmapDescriptor icon) {
        addMarkerIcon(markerId, icon);
    }

    public String getPageInfo() {
        return getPageInfoKey();
    }

    /** Shows or hides the shade behind the map's search bar (a View visibility value). */
    public void setOverlayVisibility(int visibility) {
        if (mapActivity != null) {
            // Only VISIBLE shows the shade; INVISIBLE and GONE both hide it, and a detached page
            // changes nothing.
            mapActivity.setMapOverlayVisible(visibility == View.VISIBLE);
        }
    }

    /** Shows or hides the map's function buttons (the layer controls). */
    public void setLayerVisible(boolean visible) {
        // Goes through setBottomBarVisible, so it posts VISIBLE or GONE into trafficEnabled and is
        // dropped while this page is covered.
        setBottomBarVisible(visible);
    }

    public int getMapRenderType() {
        // Returns 0 while the page is detached.
        return mapActivity == null ? 0 : mapActivity.getMapType();
    }

    public boolean isLocated() {
        // True whenever the host currently reports a location, however old that fix is.
        return getLocation() != null;
    }

    /** Whether the location permission is held (the token names the caller's privacy scene). */
    public boolean hasLocationPermission(String privacyToken) {
        // Only ACCESS_COARSE_LOCATION is checked, through checkPermission.
        return checkPermission(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (mapActivity != null) {
            // This setter and the three after it do nothing while the page is detached.
            mapActivity.setMyLocationEnabled(enabled);
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        if (mapActivity != null) {
            mapActivity.setMyLocationStyle(style);
        }
    }

    public void setMapPadding(int left, int top, int right, int bottom) {
        if (mapActivity != null) {
            mapActivity.setMapPadding(left, top, right, bottom);
        }
    }

    public void getMapScreenShot(MTMap.OnMapScreenShotListener listener) {
        if (mapActivity != null) {
            mapActivity.getMapScreenShot(listener);
        }
    }

    /** Reloads the page with data, as when it is uncovered. */
    public void refreshPage(@Nullable Bundle data) {
        // Feeds data into the same loadData path that is used when the page is uncovered.
        loadData(data);
    }

    public void refreshData(String key) {
    }

    public void resetViews() {
    }

    /** The map's search bar was clicked while this page is on top. */
    @Override
    public void onSearchClick() {
        // The search-bar click from the host reaches pages as onSearchBarClick.
        onSearchBarClick();
    }

    public void onSearchBarClick() {
    }

    public boolean onSearchBarActivated() {
        return false;
    }

    public void onSearchClosed() {
    }

    public void onRouteClick() {
    }

    public void onReportClick() {
    }

    public void openReport() {
    }

    public void onPanelVisibilityChanged(boolean hidden) {
    }

    public void onPanelStateChanged(int newState) {
    }

    public void onPanelTrack(boolean visible) {
    }

    public void onCardTrack(int index) {
    }

    public void handleBack() {
        // Passes null, so the root reloads with null data, or the activity finishes when the root
        // is the only page.
        backToPrevious(null);
    }

    public void onBack() {
    }

    public void refreshCollectMarker() {
    }

    public void syncCollection() {
    }

    public void resetMapState() {
    }

    public void onCardRestore(Bundle args) {
    }

    public void onNewArguments(Bundle args) {
    }

    public void onBusinessEntryShown(boolean isUserClick) {
    }

    public void onBusinessEntryClick(int status) {
    }

    public void exitCard(Bundle args) {
        // Leaves through finishWithResult and so through the host's backToPrevious, with args
        // handed to the root's loadData.
        finishWithResult(args);
    }

    public void onPageExit() {
    }

    public void onPageRefresh() {
    }

    public void onFragmentHide() {
    }

    public void onFragmentReShow(Bundle bundle) {
    }

    public void onShown(Bundle arguments) {
    }

    public void launchRouteSelect() {
    }

    public void onReload() {
    }

    public void onSwitchChanged(boolean isBroad) {
    }

    public void onTabChanged(int position) {
    }

    public void onMapDestroy() {
    }

    public void onPolylineClick(String polylineId, LatLng latLng) {
    }

    public void onInfoWindowClick(String markerId) {
    }

    public void onReShow(@Nullable Bundle savedInstanceState) {
    }

    public void onTabHidden() {
    }

    public void onPageHidden() {
    }

    public void setMapCenterRatio(float x, float y) {
    }

    public String getPrivacyToken() {
        // Pages without a privacy scene return the empty string.
        return "";
    }

    public boolean isSearchMode() {
        return false;
    }

    protected boolean isValidLatLng(LatLng target) {
        // Rejects null, an invalid LatLng, and any point whose latitude or longitude
        // FloatUtils.isEqual matches to 0.0. For example, (0.0, 116.4) fails on its latitude
        // alone.
        return target != null && target.isValid()
                && !FloatUtils.isEqual(target.latitude, 0.0) && !FloatUtils.isEqual(target.longitude, 0.0);
    }
}
