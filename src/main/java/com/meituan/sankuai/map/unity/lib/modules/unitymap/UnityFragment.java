/*
 * Hosts the map screen as a stack of child fragments: one map fragment that is never popped, plus
 * a list of business fragments whose last element is the top. onCreate registers the fragment keys
 * and a local broadcast receiver. It then adds the map and a first business fragment built from
 * this fragment's arguments. Map events go to whichever business fragment is on top when they
 * arrive, and MapControl calls go to the map fragment. jumpToFragment, pushFragment and
 * backToPrevious change the list and the child back stack together, and onDestroy undoes the
 * registrations and reports page statistics.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseFragment;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.MapLongClickCardFragment;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.MultiCardFragment;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.SingleCardFragment;
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteFragment;
import com.meituan.sankuai.map.unity.lib.modules.travelhome.TravelHomeFragment;
import com.meituan.sankuai.map.unity.lib.statistics.StatisticsReporter;
import com.meituan.sankuai.map.unity.lib.utils.DeviceInfoHelper;
import com.meituan.sankuai.map.unity.lib.utils.ListUtils;
import com.meituan.sankuai.map.unity.lib.utils.Logger;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.model.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * UnityFragment，地图模块主体框架
 * 内嵌2个碎片管控，一个是地图界面，一个是业务界面
 */
public class UnityFragment extends BaseFragment implements StackBroadcastReceiver.Callback, MapControl, FragmentNavigator {

    private static final String CLS_TAG = "UnityFragment";
    /**
     * Action string the stack receiver is registered for in onCreate; only local broadcasts
     * carrying this action reach it.
     */
    private static final String MAP_UNITY = "com.meituan.sankuai.map.unity.map";
    /**
     * Registry keys; registerFragmentKeys pairs each with a business fragment class name, and
     * unregisterFragmentKeys removes all five.
     */
    private static final String FRAGMENT_KEY_HOME = "0";
    private static final String FRAGMENT_KEY_POI_DETAIL = "1";
    private static final String FRAGMENT_KEY_POI_LIST = "2";
    private static final String FRAGMENT_KEY_POI_MAP_DETAIL = "3";
    private static final String FRAGMENT_KEY_POI_ROUTE = "4";

    //地图碎片
    private UnityMapFragment mapFragment;
    //业务碎片
    private final List<UnityLifecycleFragment> fragmentStack = new ArrayList<>();
    /**
     * Taken once from the first business fragment in initChildFragments and used only by the
     * report in onDestroy, while getPageKey and getPageName read the current top instead; both
     * stay "" if that first fragment is not a BaseUnityMapFragment.
     */
    private String pageName = "";
    private String pageKey = "";

    /**
     * The bundle later reaches LifecycleFragmentFactory through getArguments, which builds the
     * first business fragment from it.
     */
    public static UnityFragment newInstance(Bundle bundle) {
        UnityFragment unityFragment = new UnityFragment();
        unityFragment.setArguments(bundle);
        return unityFragment;
    }

    /**
     * Receives hasMarker on a jump, false on a push, true on a return to a full-screen fragment,
     * and the isLmmc flag from notifyValueChanged.
     */
    public interface ValueListener{
        void onValueChanged(boolean show);
    }

    @Override
    public void onFragmentStart() {
        //Nothing to do
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(CLS_TAG, "onCreate");
        // Keys are registered before the children are created, and the receiver registered here is
        // unregistered in onDestroy. The child transactions are committed without waiting, so the
        // children attach once onCreateView has built their container.
        registerFragmentsAndEvents();
        stackReceiver = new StackBroadcastReceiver();
        stackReceiver.setCallback(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MAP_UNITY);
        localBroadcastManager.registerReceiver(stackReceiver, intentFilter);
        initChildFragments();
        // The page-info key generated for this fragment is the key for the three Statistics
        // settings below.
        String key = AppUtil.generatePageInfoKey(this);
        Statistics.disablePageIdentify(key);
        Statistics.disableAutoPV(key);
        Statistics.setDefaultChannelName(key,"ditu");
    }

    /**
     * Adds the map first and the business fragment second into the same container, so the business
     * view is stacked above the map in the FrameLayout. Only the business add records a back-stack
     * entry, so popBackStack in popFragment removes business fragments and never the map.
     */
    private void initChildFragments() {
        UnityLifecycleFragment routeFragment = LifecycleFragmentFactory.create(getArguments(), getContext());//工厂模式，根据参数创建业务碎片
        mapFragment = UnityMapFragment.newInstance(new Bundle());//创建地图碎片，不传参数
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, mapFragment)
                .commitAllowingStateLoss();//地图碎片不加入回退栈

        if (routeFragment instanceof BaseUnityMapFragment) {
            BaseUnityMapFragment baseFragment = (BaseUnityMapFragment) routeFragment;
            pageKey = baseFragment.getPageKey();
            pageName = baseFragment.getPageName();
        }
        fragmentStack.add(routeFragment);//业务碎片保持到碎片栈
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_container, routeFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();//业务碎片加入回退栈

        // Each callback below looks up the top when the event arrives, so events follow the stack
        // as it changes. A top that is not a BaseUnityMapFragment receives nothing, and the
        // callbacks that return a boolean then return false.
        mapFragment.setMapInteractionListener(new MapInteractionListener() {//地图事件转发给栈顶业务碎片
            @Override
            public boolean shouldInterceptMapEvent() {
                UnityLifecycleFragment topFragment = getTopFragment();//获取业务碎片
                if (topFragment instanceof BaseUnityMapFragment) {
                    boolean oldResult = ((BaseUnityMapFragment) topFragment).shouldInterceptMapEvent();
                    return oldResult;
                }
                return false;
            }

            @Override
            public void onMapLoaded() {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onMapLoaded();
                }
            }

            @Override
            public void onMapRenderFinished() {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onMapRenderFinished();
                }
            }

            @Override
            public void onMapInitFinished() {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onMapInitFinished();
                }
            }
        });

        mapFragment.setMapEventListener(new MapEventListener() {//地图事件回调转发给栈顶业务碎片
            @Override
            public void onInfoWindowClick(Marker marker) {
                UnityLifecycleFragment topFragment = getTopFragment();
                // A null marker is dropped because only its id is passed on.
                if (topFragment instanceof BaseUnityMapFragment && marker != null) {
                    ((BaseUnityMapFragment) topFragment).onInfoWindowClick(marker.getId());
                }
            }

            @Override
            public void onInfoWindowClickLocation(int origin, int width, int height, int size) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onInfoWindowClickLocation(origin, width, height, size);
                }
            }

            @Override
            public void onPolylineClick(Polyline polyline, LatLng latlng) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onPolylineClick(polyline, latlng);
                }
            }

            @Override
            public void onCameraMoveStarted(CameraPosition cameraPosition, boolean isGesture, CameraMapGestureType gestureType) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onCameraMoveStarted(cameraPosition, isGesture, gestureType);
                }
            }

            @Override
            public void onCameraMoveFinished(CameraPosition cameraPosition, boolean isGesture, CameraMapGestureType gestureType) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onCameraMoveFinished(cameraPosition, isGesture, gestureType);
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onMapPoiClick(mapPoi);
                }
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    boolean oldResult= ((BaseUnityMapFragment) topFragment).onMarkerClick(marker);
                    return oldResult;
                }
                return false;
            }

            @Override
            public void onStateChanged(boolean isLmmcfirstMainland) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onStateChanged(isLmmcfirstMainland);
                }
            }

            @Override
            public void onMapIdle() {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onMapIdle();
                }
            }

            @Override
            public void onZoomChanged(int level) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onZoomChanged(level);
                }
            }

            @Override
            public void onTouch(MotionEvent motionEvent) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onTouch(motionEvent);
                }
            }

            @Override
            public void onMapLongClick(LatLng latLng) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onMapLongClick(latLng);
                }
            }

            @Override
            public void onMapClick(LatLng latLng) {
                UnityLifecycleFragment topFragment = getTopFragment();
                if (topFragment instanceof BaseUnityMapFragment) {
                    ((BaseUnityMapFragment) topFragment).onMapClick(latLng);
                }
            }
        });
    }


    // 创建碎片容器
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The id has to be R.id.fl_container because every child transaction adds into that id,
        // and the child fragment manager looks for it in this view.
        FrameLayout containerView = new FrameLayout(getContext());
        containerView.setId(R.id.fl_container);
        containerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return containerView;
    }

    /**
     * The top is the last element; the list must be non-empty, which holds from initChildFragments
     * until the last pop, since backToPrevious finishes the activity instead of popping the only
     * entry.
     */
    public UnityLifecycleFragment getTopFragment() {
        return fragmentStack.get(fragmentStack.size() - 1);
    }

    /**
     * If the top consumes the back press nothing else happens; otherwise backToPrevious(null)
     * runs, so the fragment below gets onReturned with null.
     */
    public void handleBack() {
        if (getTopFragment().canHandleBack()) return;//canHandleBack默认返回false;
        backToPrevious(null);
    }

    /**
     * With one fragment left the activity finishes rather than emptying the stack. Example: [A, B]
     * pops B, reactivates A's map, then passes the bundle to A.onReturned; [A] alone finishes.
     */
    @Override
    public void backToPrevious(Bundle bundle) {
        //弹出自己 && 恢复上一个
        int size = fragmentStack.size();
        Logger.log(CLS_TAG, "backToPre size = " + size);
        if (size > 1) {
            popFragment();
            UnityLifecycleFragment pre = fragmentStack.get(fragmentStack.size() - 1);
            Logger.log(CLS_TAG, "backToPre, pre is " + pre);
            // The fragment now on top is marked active, and then startMap and resumeMap run on
            // it.
            if (pre instanceof BaseUnityMapFragment) {
                BaseUnityMapFragment preFragment = (BaseUnityMapFragment) pre;
                preFragment.setActive(true);
                preFragment.startMap();
                preFragment.resumeMap();
            }
            pre.onReturned(bundle);
            // The listener is told true only when the new top is a full-screen
            // BaseUnityMapFragment; in other cases it is not called here.
            if (valueListener != null && getTopFragment() instanceof BaseUnityMapFragment
                    && ((BaseUnityMapFragment) getTopFragment()).isFullScreen()) {
                valueListener.onValueChanged(true);
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Teardown order: the onPopped hook, then pauseMap and releaseMap only when a map is bound,
     * then onFragmentDestroy, then the list entry, and last one back-stack entry (popBackStack
     * with null and 0 pops just the topmost entry).
     */
    private void popFragment() {
        UnityLifecycleFragment pop = getTopFragment();
        if (pop == null) return;
        pop.onPopped();
        if (pop instanceof BaseUnityMapFragment) {
            BaseUnityMapFragment mapFragment = (BaseUnityMapFragment) pop;

            if (mapFragment.isMapBound()) {
                mapFragment.pauseMap();
                mapFragment.releaseMap();
            }
            mapFragment.onFragmentDestroy();
        }
        fragmentStack.remove(fragmentStack.size() - 1);
        // popBackStack throws IllegalStateException once the fragment manager has saved its state;
        // the catch logs it, and by then the list entry is already removed.
        try {
            getChildFragmentManager().popBackStack(null, 0);
        } catch (Exception e) {
            Logger.log(CLS_TAG, "pop", e);
        }
        Logger.log(CLS_TAG, "pop fragment, fragment = " + pop);
    }

    @Override
    public void jumpToFragment(UnityLifecycleFragment next) {
        //跳转到碎片
        jumpToFragment(next, false);
    }

    /**
     * Stacks next on top and hides the previous top, deactivating and releasing the outgoing map
     * fragment before any singleton pops. Example: for [A, B, C, D] where next is single and
     * matches single B at index 1, size is 4 and the loop pops for i = 3, 2, 1, leaving [A]; A is
     * hidden and next is added, giving [A, next].
     */
    public void jumpToFragment(UnityLifecycleFragment next, boolean hasMarker) {
        // A null target or a detached activity leaves the stack unchanged.
        if (next == null) return;
        Bundle bundle = next.getArguments();
        Logger.log(CLS_TAG, "jumpToFragment next = " + next + ", arguments = " + bundle);
        if (getActivity() != null) {
            if (valueListener != null) {
                valueListener.onValueChanged(hasMarker);
            }
            UnityLifecycleFragment pre = getTopFragment();
            if (pre instanceof BaseUnityMapFragment) {
                BaseUnityMapFragment preFragment = (BaseUnityMapFragment) pre;
                // The outgoing top is deactivated, pauseMap and releaseMap run on it, and then
                // onPushed.
                preFragment.setActive(false);
                preFragment.pauseMap();
                preFragment.releaseMap();
            }
            // onPushed runs on the outgoing top whether or not it is a map fragment, and runs even
            // if the singleton pops remove it right after.
            pre.onPushed();
            // This is the same list object as fragmentStack, so pops made by popFragment show up
            // in it.
            List<UnityLifecycleFragment> stack = getFragmentStack();
            if (next.hasLaunchModeSingle()) {
                int indexOfTarget = indexOfFragment(next);
                if (indexOfTarget >= 0) { // 栈中已有同类单例碎片
                    // Size is read once before the loop because each popFragment shortens the
                    // list; the loop runs size minus indexOfTarget times.
                    final int size = CollectionUtils.size(stack);
                    for (int i = size - 1; i >= indexOfTarget; i--) {
                        popFragment(); // 弹出该碎片及其上方的碎片
                    }
                }
            }
            FragmentTransaction transaction = beginAddTransaction(next);
            // Read again because the singleton pops may have removed the earlier top; a match at
            // the bottom empties the stack, and then there is nothing to hide.
            if (stack.size() > 0) {
                pre = getTopFragment();
                transaction.hide(pre);
            }
            transaction.commitAllowingStateLoss();
            // The list is updated right away even though the committed transaction runs later, so
            // getTopFragment already returns next.
            stack.add(next);
        }
    }

    /**
     * Returns the lowest index whose fragment has exactly the target's class (a subclass does not
     * match) with both in single mode; null entries are skipped, and a null target or no match
     * gives -1.
     */
    private int indexOfFragment(UnityLifecycleFragment targetFragment) {
        if (targetFragment == null) return -1;
        List<UnityLifecycleFragment> stack = getFragmentStack();
        final int count = CollectionUtils.size(stack);
        for (int i = 0; i < count; i++) {
            final UnityLifecycleFragment fragment = ListUtils.get(stack, i);
            if (fragment == null) continue;
            if (fragment.getClass() == targetFragment.getClass()
                    && fragment.hasLaunchModeSingle()
                    && targetFragment.hasLaunchModeSingle()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void pushFragment(UnityLifecycleFragment next) {
        if (valueListener != null) {
            valueListener.onValueChanged(false);
        }
        popFragment();
        List<UnityLifecycleFragment> stack = getFragmentStack();
        FragmentTransaction ft = beginAddTransaction(next);
        if (stack.size() > 0) {
            UnityLifecycleFragment preTop = stack.get(stack.size() - 1);
            ft.hide(preTop);
        }
        ft.commitAllowingStateLoss();
        stack.add(next);
    }


    @SuppressLint("CommitTransaction")
    private FragmentTransaction beginAddTransaction(UnityLifecycleFragment next) {
        return getChildFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .add(R.id.fl_container, next)
                .addToBackStack(null);
    }

    @Override
    public List<UnityLifecycleFragment> getFragmentStack() {
        // Returns the live list rather than a copy, so whatever a caller changes changes the
        // stack.
        return fragmentStack;
    }


    private ValueListener valueListener;

    private LocalBroadcastManager localBroadcastManager;
    private StackBroadcastReceiver stackReceiver;

    @Override
    public Location getCurrentLocation() {
        //获取当前定位
        return mapFragment.getCurrentLocation();
    }

    @Override
    public void setMyLocationEnabled(boolean isMyLocationEnabled) {
        mapFragment.setMyLocationEnabled(isMyLocationEnabled);
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        mapFragment.setCompassEnabled(enabled);
    }

    /**
     * Only the listener hears this; the map is not touched.
     */
    @Override
    public void notifyValueChanged(boolean isLmmc){
        if (valueListener != null) {
            valueListener.onValueChanged(isLmmc);
        }
    }

    @Override
    public void setTrafficEnabled(boolean setTrafficEnabled) {
        mapFragment.setTrafficEnabled(setTrafficEnabled);
    }

    @Override
    public boolean isMapReady() {
        return mapFragment.isMapReady();
    }

    @Override
    public LatLng getMapCenter() {
        return mapFragment.getMapCenter();
    }

    @Override
    public float getMapZoom() {
        return mapFragment.getMapZoom();
    }

    @Override
    public Projection getMapProjection() {
        return mapFragment.getMapProjection();
    }

    @Override
    public String getPageKey() {
        // Reads the current top, unlike the pageKey field; any other fragment type gives "".
        UnityLifecycleFragment topFragment = getTopFragment();
        if (topFragment instanceof BaseUnityMapFragment) {
            return ((BaseUnityMapFragment) topFragment).getPageKey();
        }
        return "";
    }

    @Override
    public String getPageName() {
        UnityLifecycleFragment topFragment = getTopFragment();
        if (topFragment instanceof BaseUnityMapFragment) {
            return ((BaseUnityMapFragment) topFragment).getPageName();
        }
        return "";
    }

    @Override
    public String getPageTitle() {
        UnityLifecycleFragment topFragment = getTopFragment();
        if (topFragment instanceof BaseUnityMapFragment) {
            return ((BaseUnityMapFragment) topFragment).getPageTitle();
        }
        return "";
    }

    //注册所有目标碎片
    private void registerFragmentsAndEvents() {
        // Registers this fragment with FragmentRegistry, then removes the five keys before adding
        // them again, so each key ends up paired with the class listed in registerFragmentKeys.
        FragmentRegistry.getInstance().register(this);
        unregisterFragmentKeys();
        registerFragmentKeys();
    }

    private void registerFragmentKeys() {
        FragmentRegistry.getInstance()
                .register(FRAGMENT_KEY_HOME, TravelHomeFragment.class.getName());
        FragmentRegistry.getInstance()
                .register(FRAGMENT_KEY_POI_DETAIL, SingleCardFragment.class.getName());
        FragmentRegistry.getInstance()
                .register(FRAGMENT_KEY_POI_LIST, MultiCardFragment.class.getName());
        FragmentRegistry.getInstance()
                .register(FRAGMENT_KEY_POI_MAP_DETAIL, MapLongClickCardFragment.class.getName());
        FragmentRegistry.getInstance()
                .register(FRAGMENT_KEY_POI_ROUTE, MainRouteFragment.class.getName());
    }

    private void unregisterEvents() {
        // Runs from onDestroy: removes the five keys, then clears the whole registry.
        unregisterFragmentKeys();
        FragmentRegistry.getInstance().clear();
    }

    private void unregisterFragmentKeys() {
        FragmentRegistry.getInstance()
                .unregister(FRAGMENT_KEY_HOME);
        FragmentRegistry.getInstance()
                .unregister(FRAGMENT_KEY_POI_DETAIL);
        FragmentRegistry.getInstance()
                .unregister(FRAGMENT_KEY_POI_LIST);
        FragmentRegistry.getInstance()
                .unregister(FRAGMENT_KEY_POI_MAP_DETAIL);
        FragmentRegistry.getInstance()
                .unregister(FRAGMENT_KEY_POI_ROUTE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes only to the current top, after the super call.
        UnityLifecycleFragment topFragment = getTopFragment();
        topFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(CLS_TAG, "onDestroy");
        unregisterEvents();
        localBroadcastManager.unregisterReceiver(stackReceiver);
        long time = System.currentTimeMillis();
        // Appends the current milliseconds as decimal digits to the device id, e.g. id "d" and
        // time 42 give "d42"; the same time goes into the report with the page name and key taken
        // in initChildFragments.
        String sessionId = DeviceInfoHelper.getInstance().getDeviceId(getContext()) + time;
        long USER_ID = UserCenter.getInstance(getContext()).getUserId();
        StatisticsReporter.report(pageName, sessionId, time, USER_ID, pageKey);
    }

    @Override
    public void setBuildingsEnabled(boolean buildingsEnable) {
        if (mapFragment != null) {
            mapFragment.setBuildingsEnabled(buildingsEnable);
        }
    }

    @Override
    public int getMapType() {
        if (mapFragment != null) {
            // Without a map fragment the type is 0.
            return mapFragment.getMapTypeIndex();
        }
        return 0;
    }

    @Override
    public float adjustZoom(float zoom) {
        if (mapFragment != null) {
            // Without a map fragment the zoom comes back unchanged.
            return mapFragment.adjustZoom(zoom);
        }
        return zoom;
    }

    @Override
    public MyLocationStyle getLocationStyle() {
        if (mapFragment == null) {
            return null;
        }
        return mapFragment.getLocationStyle();
    }

    @Override
    public String getMapText() {
        if (mapFragment == null) {
            return "";
        }
        return mapFragment.getMapText();
    }

    @Override
    public boolean isTrafficEnabled() {
        // False when there is no map fragment.
        return mapFragment != null && mapFragment.isTrafficEnabled();
    }

    @Override
    public void clearMarkers() {
        if (mapFragment == null) {
            return;
        }
        mapFragment.clearMarkers();
    }

    @Override
    public void scrollBy(float x, float y) {
        if (mapFragment == null) {
            return;
        }
        mapFragment.scrollBy(x, y);
    }

    @Override
    public void onLocationLoaded(Loader<MtLocation> loader, MtLocation aLong) {
        if (mapFragment == null) {
            return;
        }
        mapFragment.onLocationLoaded(loader, aLong);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The size check keeps getTopFragment from reading an empty list, which is the state
        // before initChildFragments fills it; only a BaseUnityMapFragment top is told of the
        // change.
        if (fragmentStack.size() > 0) {
            UnityLifecycleFragment fragment = getTopFragment();
            if (fragment instanceof BaseUnityMapFragment) {
                ((BaseUnityMapFragment) fragment).onUserVisibleHintChanged(isVisibleToUser);
            }
        }
    }
}
