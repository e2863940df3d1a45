/*
 * The single activity that hosts the map. A full-screen UnityMapFragment sits at the bottom of one
 * FrameLayout container, and page fragments are stacked above it, starting with a root page built
 * from the launch intent. Map events and UI callbacks from the map fragment are forwarded to
 * whichever page is on top. The pages' MapController calls are passed down to the map fragment.
 * Back navigation and the local clear-stack broadcast shrink fragmentStack and the fragment
 * manager's back stack together, keeping the root page. A hand-kept LifecycleRegistry is returned
 * as the lifecycle, and the exit of the root page is reported when the activity is destroyed.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.statistics.ExposureStatistics;
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.StatusBarUtils;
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
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.titans.protocol.services.IContainerAdapter;
import com.sankuai.titans.protocol.services.IContainerProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnityMapActivity extends AppCompatActivity implements LifecycleOwner, StackBroadcastReceiver.StackListener, MapController, IContainerProvider {
    /**
     * Index 0 holds the root page from onCreate and the last element is the top page that receives
     * forwarded events. BaseUnityMapFragment edits this same list through getFragmentStack;
     * backToPrevious and clearStack always keep the root.
     */
    private final List<BaseUnityMapFragment> fragmentStack = new ArrayList<>();
    /**
     * Marked only in onCreate, onStart, onResume and onDestroy, so it stays RESUMED through pause
     * and stop.
     */
    protected LifecycleRegistry lifecycleRegistry;
    private StackBroadcastReceiver stackReceiver;
    private LocalBroadcastManager broadcastManager;
    private UnityMapFragment mapFragment;
    /**
     * Both are taken from the root page in onCreate and used for the exit report in onDestroy.
     */
    private String pageInfoKey = "";
    private String pageName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation fragmentStack starts empty, so the restored back stack and fragments
        // are removed first and the map and root page are then built fresh below.
        if (savedInstanceState != null) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                    }
                }
            }
        }
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        stackReceiver = new StackBroadcastReceiver();
        stackReceiver.setListener(this);
        // The receiver listens only on the local broadcast manager and is unregistered in
        // onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.meituan.sankuai.map.unity.map");
        broadcastManager.registerReceiver(stackReceiver, filter);
        initStatusBar();
        // The container is built in code with id fl_container, the same id the pages' transactions
        // add into.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_container);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);
        mapFragment = UnityMapFragment.newInstance(new Bundle());
        // commitNow attaches the map fragment synchronously, before any page is added, so it is
        // the first child and the pages are drawn above it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mapFragment).commitNowAllowingStateLoss();
        // The factory picks the root page from the intent. Its name and key are read right away,
        // before the fragment is attached.
        final BaseUnityMapFragment fragment = UnityFragmentFactory.create(getIntent(), getApplicationContext());
        pageName = fragment.getPageName();
        pageInfoKey = fragment.getPageInfoKey();
        fragmentStack.add(fragment);
        // The root goes on the back stack as its first entry. backToPrevious never pops this
        // entry, because its loop stops at index 1.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment).addToBackStack(null).commitAllowingStateLoss();
        // Each callback looks up the top page at call time, so events always reach whichever page
        // is on top after pushes and pops.
        mapFragment.setUiCallback(new MapUiCallback() {
            @Override
            public boolean interceptBackPress() {
                return getTopFragment().interceptBackPress();
            }

            @Override
            public void onPageHide() {
                getTopFragment().onPageHide();
            }

            @Override
            public void onPageShow() {
                getTopFragment().onPageShow();
            }

            @Override
            public void onPageResume() {
                getTopFragment().onPageResume();
            }

            @Override
            public void onPageDestroy() {
                getTopFragment().onPageDestroy();
            }

            @Override
            public boolean onBackClick() {
                // A page that does not take the search bar's back goes back as the hardware back.
                if (!getTopFragment().onBackClick()) {
                    onBackPressed();
                }
                return true;
            }

            @Override
            public void onSearchClick() {
                getTopFragment().onSearchClick();
            }
        });

        // Map gestures, camera moves, clicks and location updates are forwarded to the top page at
        // the moment each event arrives.
        mapFragment.setMapEventListener(new MapEventListener() {
            @Override
            public void onCameraChangeStart(CameraPosition cameraPosition, boolean isFromUserGuesture, CameraMapGestureType type) {
                getTopFragment().onCameraChangeStart(cameraPosition, isFromUserGuesture, type);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition, boolean isFromUserGuesture, CameraMapGestureType type) {
                getTopFragment().onCameraChangeFinish(cameraPosition, isFromUserGuesture, type);
            }

            @Override
            public void onMapClick(LatLng latLng) {
                getTopFragment().onMapClick(latLng);
            }

            @Override
            public void onMapLongClick(LatLng latLng) {
                getTopFragment().onMapLongClick(latLng);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                getTopFragment().onMapPoiClick(mapPoi);
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                return getTopFragment().onMarkerClick(marker);
            }

            @Override
            public void onTouch(MotionEvent event) {
                getTopFragment().onTouch(event);
            }

            @Override
            public void onLocationChanged(Location location) {
                getTopFragment().onLocationChanged(location);
            }

            @Override
            public void onMapVisibilityChanged(boolean visible) {
                getTopFragment().onMapVisibilityChanged(visible);
            }

            @Override
            public void onPageFinish() {
                getTopFragment().onPageFinish();
            }

            @Override
            public void onStatusChanged(int state) {
                getTopFragment().onStatusChanged(state);
            }
        });
        // Statistics page identification and automatic page views are turned off for this
        // activity's key, and a default channel name is set for it.
        String key = AppUtil.generatePageInfoKey(this);
        Statistics.disablePageIdentify(key);
        Statistics.disableAutoPV(key);
        Statistics.setDefaultChannelName(key, "ditu");
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
    }

    /**
     * 内部方法，对状态栏进行统一的设置。如果有个别界面的设计风格和默认的统一设计风格不一样，需要在这个页面里面再进行设置。
     */
    protected void initStatusBar() {
        // Any exception during status bar setup is logged at debug level, and the window keeps
        // whatever bar styling was already applied.
        try {
            StatusBarUtils.setLightStatusBar(this, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //状态栏文字和图标默认显示为白色，如果为亮色window应当调用此代码使文字和图标显示为深色.
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_01222222));
                if (decorView.getSystemUiVisibility() != 9216) {
                    decorView.setSystemUiVisibility(9216);
                }
            } else {
                // Before Lollipop the bar colour is set through StatusBarUtils instead of through
                // the window.
                StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_01222222));
            }
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    private BaseUnityMapFragment getTopFragment() {
        // Throws IndexOutOfBoundsException if the list is empty; onCreate adds the root before any
        // callback can fire.
        return fragmentStack.get(fragmentStack.size() - 1);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the framework does not pop the back stack on its own;
        // backToPrevious keeps the list and the back stack in step.
        if (getTopFragment().hasBackIntercept()) {
            return;
        }
        backToPrevious(null);
    }


    @Override
    public void backToPrevious(Bundle bundle) {
        // Example: with [root, A, B] the loop runs twice, calling onStackPop on B and then A and
        // queuing one back-stack pop each. The root then regains sharing and gets bundle in
        // loadData. Failed pops are logged and the loop goes on.
        int stackSize = fragmentStack.size();
        if (stackSize > 1) {
            for (int i = 1; i < stackSize; i++) {
                getTopFragment().onStackPop();
                fragmentStack.remove(fragmentStack.size() - 1);
                try {
                    getSupportFragmentManager().popBackStack(null, 0);
                } catch (Exception e) {
                    LogUtils.logError("UnityMapActivity", "backToPre", e);
                }
            }
            BaseUnityMapFragment top = fragmentStack.get(0);
            top.setShareEnabled(true);
            top.loadData(bundle);
        } else {
            this.finish();
        }
    }

    @Override
    public List<BaseUnityMapFragment> getFragmentStack() {
        // Returns the live list, not a copy, so pages' pushes and pops change what getTopFragment
        // sees.
        return fragmentStack;
    }

    @Override
    public Location getLocation() {
        // The MapController methods below pass straight to mapFragment, which onCreate creates
        // before any page exists.
        return mapFragment.getLocation();
    }

    @Override
    public void setMapEnabled(boolean enable) {
        mapFragment.setMapEnabled(enable);
    }

    @Override
    public void moveCamera(CameraUpdate cameraUpdate) {
        mapFragment.moveCamera(cameraUpdate);
    }

    @Override
    public float getZoom() {
        return mapFragment.getZoom();
    }

    @Override
    public Projection getProjection() {
        return mapFragment.getProjection();
    }

    @Override
    public void animateCamera(@NonNull CameraUpdate cameraUpdate) {
        mapFragment.animateCamera(cameraUpdate);
    }

    /** The web container's settings for pages hosted here: the route page's taxi page reads its URL from taxi_url. */
    @Override
    public IContainerAdapter getIContainerAdapter() {
        // A new adapter is built on each call. It hides the web container's title bar and gives
        // its WebView a transparent background.
        return new IContainerAdapter() {
            @Override
            public boolean showTitleBar() {
                return false;
            }

            @Override
            public String scheme() {
                return "imapapp://www.mapapp.example/mapchannel";
            }

            @Override
            public String h5UrlParameterName() {
                return "taxi_url";
            }

            @Override
            public int getWebViewBackgroundColor(Context context) {
                return ContextCompat.getColor(context, R.color.transparent);
            }
        };
    }

    /** The root page's key, as reported when the home closes. */
    public String getPageInfoKey() {
        return pageInfoKey;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        mapFragment.setTrafficEnabled(enabled);
    }

    @Override
    public int getMapType() {
        return mapFragment.getMapType();
    }

    @Override
    public String addPolyline(PolylineOptions options) {
        return mapFragment.addPolyline(options);
    }

    @Override
    public String addPolygon(PolygonOptions options) {
        return mapFragment.addPolygon(options);
    }

    @Override
    public void removeOverlay(String id) {
        mapFragment.removeOverlay(id);
    }

    @Override
    public void setOverlayVisible(String id, boolean visible) {
        mapFragment.setOverlayVisible(id, visible);
    }

    @Override
    public void setCustomMapStyle(String style) {
        mapFragment.setCustomMapStyle(style);
    }

    @Override
    public LatLng getMapCenter() {
        return mapFragment.getMapCenter();
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        mapFragment.setMyLocationEnabled(enabled);
    }

    @Override
    public void setMyLocationStyle(MyLocationStyle style) {
        mapFragment.setMyLocationStyle(style);
    }

    @Override
    public void setMapPadding(int left, int top, int right, int bottom) {
        mapFragment.setMapPadding(left, top, right, bottom);
    }

    @Override
    public void getMapScreenShot(MTMap.OnMapScreenShotListener listener) {
        mapFragment.getMapScreenShot(listener);
    }

    @Override
    public String getTopPageName() {
        return getTopFragment().getPageName();
    }

    @Override
    public String getTopPageInfoKey() {
        return getTopFragment().getPageInfoKey();
    }

    @Override
    public String getTopMapSource() {
        return getTopFragment().getMapSource();
    }

    @Override
    public void clearStack() {
        // Example: with [root, A, B], popCount is 2, leaving [root]. Unlike backToPrevious, the
        // removed pages get no onStackPop and the root gets no loadData.
        if (fragmentStack.size() > 1) {
            // keep only the root fragment
            int popCount = fragmentStack.size() - 1;
            for (int i = 0; i < popCount; i++) {
                FragmentManager fm = getSupportFragmentManager();
                // The list entry is removed before the pop is attempted, so the list shrinks even
                // when the pop throws.
                fragmentStack.remove(fragmentStack.size() - 1);
                try {
                    // noteStateNotSaved, a public method of the support FragmentManager
                    // implementation, clears its saved-state flag. This lets popBackStack run even
                    // when the broadcast arrives after the activity saved its state.
                    Method noteStateNotSaved = fm.getClass().getMethod("noteStateNotSaved");
                    noteStateNotSaved.setAccessible(true);
                    noteStateNotSaved.invoke(fm);
                    getSupportFragmentManager().popBackStack(null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String addMarker(MarkerOptions markerOptions, boolean isChoose) {
        return mapFragment.addMarker(markerOptions, isChoose);
    }

    @Override
    public void removeMarker(String id) {
        mapFragment.removeMarker(id);
    }

    @Override
    public void addMarkerIcon(String id, @NonNull BitmapDescriptor icon) {
        mapFragment.addMarkerIcon(id, icon);
    }

    @Override
    public void putStringParam(String key, String value) {
        mapFragment.putStringParam(key, value);
    }

    @Override
    public void removeMarkerGroup(String id) {
        mapFragment.removeMarkerGroup(id);
    }

    @Override
    public void addMarkers(List<String> markers) {
        mapFragment.addMarkers(markers);
    }

    @Override
    public void setCustomIcon(BitmapDescriptor descriptor) {
        mapFragment.setCustomIcon(descriptor);
    }

    @Override
    public void removeCustomIcon(BitmapDescriptor descriptor) {
        mapFragment.removeCustomIcon(descriptor);
    }

    @Override
    public void hideMarker(String id) {
        mapFragment.hideMarker(id);
    }

    @Override
    public void clearMarker(String id) {
        mapFragment.clearMarker(id);
    }

    @Override
    public void setExtra(String id, String text, Object extra) {
        mapFragment.setExtra(id, text, extra);
    }

    @Override
    public void putStringAttr(String key, String value) {
        mapFragment.putStringAttr(key, value);
    }

    @Override
    public void setPageName(String targetPage) {
        mapFragment.setPageName(targetPage);
    }

    @Override
    public boolean checkPermissions(boolean isStart, final String[] permissions) {
        return mapFragment.checkPermissions(isStart, permissions);
    }

    @Override
    public Map<String, String> getMapParams() {
        return mapFragment.getMapParams();
    }

    @Override
    public String getStatusValue(String key) {
        return mapFragment.getStatusValue(key);
    }

    @Override
    public String getStatusLabel(String key) {
        return mapFragment.getStatusLabel(key);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result goes to the map fragment, whatever the request code.
        mapFragment.onLocationPermissionResult(requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The top page at the time of the result receives it, whichever page started the request.
        getTopFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        // Unregisters the receiver that onCreate registered on the same manager.
        broadcastManager.unregisterReceiver(stackReceiver);
        long currentMillis = System.currentTimeMillis();
        // The request id is the device id followed by the current milliseconds, so device id d at
        // time 12345 gives "d12345".
        String requestId = AppInfoProvider.getInstance().getDeviceId(this) + currentMillis;
        long userId = UserCenter.getInstance(this).getUserId();
        ExposureStatistics.reportPageExit(pageInfoKey, requestId, currentMillis, userId, pageName);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void setMapOverlayVisible(boolean visible) {
        // The overlay flag is passed on as the visibility of the map fragment's search background.
        if (mapFragment != null)
            mapFragment.setSearchBgVisible(visible);
    }

    @Override
    public void setMapToolsVisible(boolean visible) {
        // Tool visibility is passed on as the map fragment's follow-user-location setting.
        if (mapFragment != null)
            mapFragment.setFollowUserLocation(visible);
    }
}
