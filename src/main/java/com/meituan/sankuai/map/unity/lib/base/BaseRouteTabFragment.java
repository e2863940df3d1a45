/*
 * Base for the tabs of a map route page: it wires each tab to an activity-wide
 * RouteFragmentsViewModel, listens to DataCenter event channels, and runs the load cycle in which
 * updateRoute clears overlays, sets the card state and calls the subclass searchRoute. Every
 * marker and polyline this class adds is tracked by id in mMarkerList, mPolylineIdList and
 * mPolylineRoadNameList, so hiding, detaching or reloading can remove it from the shared map. A
 * CollisionManager places the arrive-time bubble and short-lived route-info bubbles, and three
 * message handlers time their hiding and the delayed reveal of secondary polylines. Tapping a map
 * POI swaps the route card for a door card fed by dynamic-map and AOI results.
 */
package com.meituan.sankuai.map.unity.lib.base;

import android.arch.lifecycle.Lifecycle;
import android.animation.Animator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.collision.ArriveTimeItem;
import com.meituan.sankuai.map.unity.lib.collision.CollisionItem;
import com.meituan.sankuai.map.unity.lib.collision.RouteInfoMarkerItem;
import com.meituan.sankuai.map.unity.lib.collision.CollisionManager;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.manager.DynamicMapViewModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicExtraModel;
import com.meituan.sankuai.map.unity.lib.models.geo.DynamicMapGeoJson;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.StepInfo;
import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.RouteBounds;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.CardResultBean;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.PoiDetailInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.RouteFragmentsViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.RouteRenderUtils;
import com.meituan.sankuai.map.unity.lib.modules.route.TransitTabFragment;
import com.meituan.sankuai.map.unity.lib.modules.route.model.AoiData;
import com.meituan.sankuai.map.unity.lib.modules.route.model.CarParkDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.model.PointGatherModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.view.BottomDoorCard;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.AoiViewModel;
import com.meituan.sankuai.map.unity.lib.modules.traffic.TrafficPresenter;
import com.meituan.sankuai.map.unity.lib.overlay.MarkerWrapper;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkStatus;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.StatisticsReporter;
import com.meituan.sankuai.map.unity.lib.utils.ActionReporter;
import com.meituan.sankuai.map.unity.lib.utils.IntentUtils;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.utils.SnifferConstants;
import com.meituan.sankuai.map.unity.lib.utils.DeviceInfoHelper;
import com.meituan.sankuai.map.unity.lib.utils.CallbackHandler;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.MarkerViewFactory;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.Logger;
import com.meituan.sankuai.map.unity.lib.utils.LatLngUtils;
import com.meituan.sankuai.map.unity.lib.utils.OnSingleClickListener;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.TacticsView;
import com.meituan.sankuai.map.unity.lib.views.unitymap.CardBackgroundView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.EmergeAnimation;
import com.squareup.picasso.BaseTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.SizeReadyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses supply route search, polyline drawing, bottom-card updates, route-info items and
 * their own data clearing; this class owns overlay bookkeeping, card visibility, camera fitting
 * and event wiring.
 */
public abstract class BaseRouteTabFragment extends BaseFragment implements ExceptionView.OnExceptionClickListener, TrafficPresenter.TrafficListener {
    /**
     * Marker tags read back by clearEndMarker: markers tagged NORMAL_MARKER_TAG or
     * STORE_FRONT_IMAGE are the end marker and are removed before a new one is drawn.
     * STORE_FRONT_IMAGE is also a DataCenter channel key, and a click on a marker with that tag
     * opens POI detail.
     */
    public static final String NORMAL_MARKER_TAG = "normal_marker_tag";
    public static final String STORE_FRONT_IMAGE = "store_front_image";
    /**
     * MAP_SOURCE, KEY_FROM, OVERSEA_TAG, PAGE_INFO_KEY and EXTRA_TOP_PADDING are argument keys
     * read in onCreate.
     */
    public static final String MAP_SOURCE = "map_source";
    public static final String KEY_FROM = "key_from";
    public static final String ORIGIN_CITY_ID = "city_id";
    public static final String DESTINATION_LOCATION = "destination";
    public static final String EXTRA_TOP_PADDING = "extra_top_padding";

    private static final String TAG = "BaseRouteTabFragment";
    private static final String CANCELL_DOWNLOAD = "cancell_download";

    /**
     * DataCenter channel keys; initDataCenter observes each one with the payload type it expects
     * (TaxiState, Boolean, PointGatherModel, String, MapPoi, LatLng, CameraPosition).
     */
    public static final String TAXI_COST_CHANGED = "taxi_cost_changed";
    public static final String BICYCLE_VALID_CHANGED = "bicycle_valid_changed";
    public static final String PAGE_INFO_KEY = "page_info_key";
    public static final String OVERSEA_TAG = "oversea_tag";
    public static final String START_END_CHANGED = "start_end_changed";
    public static final String POLYLINE_CLICK = "poly_line_click";
    public static final String MARKER_CLICK = "marker_click";
    public static final String ON_MAP_POI_CLICK = "on_map_poi_click";
    public static final String ON_MAP_CLICK = "on_map_click";
    public static final String ON_CAMERA_CHANGE_FINISH = "on_camera_change_finish";
    public static final String INFO_WINDOW_CLICK = "info_window_click";
    /**
     * Route-param keys under which committed geojson strings are passed to setRouteParam;
     * clearRouteParam with the same key removes that overlay, so the door-card and AOI overlays
     * can be dropped on their own.
     */
    protected static final String DYNAMIC_SEARCH_POI_KEY = "dynamic_search_poi";
    protected static final String DYNAMIC_AOI_KEY = "dynamic_aoi";
    /**
     * Message codes: ARRIVE_TIME_MARKER goes to mArriveTimeHandler, ROUTE_INFO_MARKER_HIDE and
     * ROUTE_INFO_SINGLE_MARKER_HIDE to mRouteInfoHandler, ROUTE_POLYLINE_DELAY_SHOW_ANIMATION to
     * mDelayedPolylineHandler.
     */
    protected static final int ARRIVE_TIME_MARKER = 1;
    protected static final int ROUTE_INFO_MARKER_HIDE = 3;
    protected static final int ROUTE_INFO_SINGLE_MARKER_HIDE = 4;
    protected static final int ROUTE_POLYLINE_DELAY_SHOW = 5;
    protected static final int ROUTE_POLYLINE_DELAY_SHOW_ANIMATION = 6;
    protected static final int ROUTE_POLYLINE_DELAY_TIME = 0;

    /**
     * Card states accepted by updateState; each picks which parts of the bottom card are visible.
     */
    protected static final int LOADING = 1;
    protected static final int LOADING_FAILED = 2;
    protected static final int LOADING_SUCCESS = 3;
    protected static final int LOADING_NO_BOTTOM = 4;

    /**
     * Taken from the activity in onCreate, so all tabs share one instance and one map; it is set
     * to null in onDestroy, which is why almost every method checks it first.
     */
    public RouteFragmentsViewModel mRouteFragmentsViewModel;
    /**
     * Filled in initClickListener in the order first, second, third, so a list index is the route
     * index passed to tacticsClick; it stays empty when initClickListener runs with isDidi true.
     */
    public List<TacticsView> mTacticsViews = new ArrayList<>();
    public TacticsView singleTacticsView;
    /**
     * startPoint and endPoint are parsed with MapUtils.strToLatlng; an empty string means that end
     * is unset, and the load paths branch on which of the two are empty.
     */
    public String startPoint, endPoint, routeSource;
    public int mType;
    public boolean isOverSea;
    public String mMapSource;
    public ExceptionView routeException;
    /**
     * Passed unchanged to updateOverlay when the feedback entry is clicked.
     */
    public Object routeList;
    public BottomDoorCard mDoorDetailView;

    protected String mPageInfoKey;
    private String[] permissions;
    protected CardBackgroundView cardBackgroundView;
    protected TextView imgTrafficState;

    protected TextView routeOperation;
    protected View myLocationView;
    protected View refreshView;
    protected View tacticsContainer;
    protected View reportErrorView;
    protected View mHorizontalLine;
    protected View bottomBannerContainer;
    protected View mFishFrame;
    protected View mFishFrameFour;
    protected View mFishFrameFive;
    protected AoiViewModel mAoiViewModel;
    protected TextView startNavigation;
    protected LinearLayout llEndGuide;
    protected TextView tvEndGuide;
    protected String endMarkerId;
    protected TextView tvSimulateNavi;
    protected String startName, endName;
    protected int hornConfigMapType = -1;
    /**
     * Last state and error type given to updateState; -1 means none yet. setRouteCardVisible(true)
     * replays them to restore the card after the door card closes.
     */
    protected int mCurrentState = -1;
    protected int mErrorType = -1;
    /**
     * Copy-on-write lists let code remove entries while a for-each loop runs (the single-hide
     * callback removes from dynamicItemList inside its loop) without a
     * ConcurrentModificationException, because iteration works on a snapshot.
     */
    protected CopyOnWriteArrayList<String> mPolylineIdList = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<String> mPolylineRoadNameList = new CopyOnWriteArrayList<>();
    /**
     * Every marker this class adds is wrapped here with its id and icon size; clearLineAndMarker
     * removes them all, and the same list is handed to the CollisionManager through setMarkers.
     */
    protected CopyOnWriteArrayList<MarkerWrapper> mMarkerList = new CopyOnWriteArrayList<>();
    /**
     * Handed to the CollisionManager through setBoundsList when it is first created.
     */
    protected CopyOnWriteArrayList<RouteBounds> mBoundsList = new CopyOnWriteArrayList<>();
    /**
     * Area the camera fits in moveCamera; moveStartEndToCenter sets it to the box around start and
     * end.
     */
    protected LatLngBounds mLatLngBounds;
    /**
     * Pixel paddings: the three from dimension resources in onCreate, extraTopPadding from the
     * arguments; moveCamera combines them into the fit rectangle.
     */
    protected int paddingTop = 0, extraTopPadding = 0, paddingHorizontal = 0, paddingBottom = 0;
    protected HashMap<String, Object> uploadParams = new HashMap<>();
    protected int mTheme = 0;
    public boolean isRefreash = false;
    protected boolean isRetry = false;
    /**
     * Index of the selected route; moveCamera draws polylines for this index.
     */
    protected int mSelected = 0;
    /**
     * True until the first camera fit in moveCamera finishes or is cancelled; while true, the
     * tactics buttons ignore clicks.
     */
    protected boolean mIsFirstRoute = true;
    public boolean mIsShowAnim = true;
    /**
     * Whether route-info bubbles are on screen; updateCollisionList adds to the current set when
     * true and starts a new set when false.
     */
    protected boolean mIsShowRouteInfo = true;
    protected String routeFrom;
    protected boolean mShowFrontImg;
    /**
     * Text of the arrive-time bubble; startArriveTimeDetect only builds it when name and time are
     * both non-empty, and clearArriveTimeInfo and the ARRIVE_TIME_MARKER callback clear all three
     * together.
     */
    protected String desAddressName = null;
    protected String desArriveTime = null;
    protected String endDoorInfo = null;
    protected CollisionManager mCollisionManger = null;
    /**
     * Id of the generic marker shown for a tapped map POI; it is removed before another is drawn
     * and when the door card closes, so at most one is on the map.
     */
    private String curDefaultMarkerId = "";
    /**
     * Banner visibility recorded each time code sets it, so setRouteCardVisible(true) can put it
     * back as it was.
     */
    private int bottomBtnVisibility = View.GONE;
    protected boolean isChangeTipsState = true;
    /**
     * Last end-guide text; setRouteCardVisible(true) reapplies it because hiding the card hides
     * the guide row.
     */
    private String mEndGuide = "";

    //停车场
    protected List<CarParkDetail> mParkDetail;
    protected MapPoi mSelectedPoi;
    protected DynamicMapGeoJson mAOIGeoJson;
    /**
     * Route-info items the user toggled off by a second tap at the same spot; getCacheItem looks
     * here to cancel the hide message still pending for such an item. Only restartDetect empties
     * it.
     */
    private CopyOnWriteArrayList<CollisionItem> removedDynamicItemList = new CopyOnWriteArrayList<>();
    /**
     * Route-info items currently shown; startArriveTimeDetect adds them to the items the
     * CollisionManager lays out.
     */
    public CopyOnWriteArrayList<CollisionItem> dynamicItemList = new CopyOnWriteArrayList<>();
    private LinearLayout mBottomTotalContainer;
    protected TrafficPresenter mTrafficPresenter;
    protected List<POI> mVias = new ArrayList<>();
    /**
     * Keeps the map's bottom padding equal to the bottom container height plus
     * getScaleMarginParams; a height of 0 (not measured yet) falls back to 23dp. Example:
     * container 600px and margin 0 give padding 600.
     */
    protected View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int height = mBottomTotalContainer.getHeight();
            if (height == 0) {
                height = DensityUtils.dp2px(getContext(), 23f);
            }
            if (mRouteFragmentsViewModel != null) {
                mRouteFragmentsViewModel.setPadding(0f, height + getScaleMarginParams());
            }

        }
    };

    protected DynamicMapViewModel mDynamicMapViewModel;
    /**
     * ARRIVE_TIME_MARKER clears the arrive-time fields and stops detection but keeps the
     * CollisionManager, since stopArriveTimeDetect gets false.
     */
    private final Handler.Callback mCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ARRIVE_TIME_MARKER) {
                // hide
                desAddressName = null;
                desArriveTime = null;
                endDoorInfo = null;
                stopArriveTimeDetect(false);
            }

            return true;
        }
    };

    /**
     * Hides route-info bubbles when their timers fire.
     */
    private final Handler.Callback mRouteCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Hides every bubble: marks route info as hidden, empties the list and clears the
                // collision manager.
                case ROUTE_INFO_MARKER_HIDE:
                    mIsShowRouteInfo = false;
                    dynamicItemList.clear();
                    clearRouteInfo();
                    break;
                // Hides one bubble: drops the first list item at the same position as msg.obj
                // (positions compared in string form, invalid ones skipped), removes msg.obj from
                // the manager, and marks route info hidden once the manager has no items, so the
                // next tap starts a new set.
                case ROUTE_INFO_SINGLE_MARKER_HIDE:
                    if (msg.obj instanceof CollisionItem) {
                        CollisionItem collisionItem = (CollisionItem) msg.obj;
                        for (CollisionItem item : dynamicItemList) {
                            if (LatLngUtils.isValid(collisionItem.getPosition())
                                    && LatLngUtils.isValid(item.getPosition())
                                    && LatLngUtils.isSamePosition(MapUtils.latlngToStr(collisionItem.getPosition()),
                                    MapUtils.latlngToStr(item.getPosition()))) {
                                dynamicItemList.remove(item);
                                break;
                            }
                        }
                        if (mCollisionManger != null) {
                            mCollisionManger.removeItem(collisionItem);
                            if (mCollisionManger.getItems().size() == 0) {
                                mIsShowRouteInfo = false;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Reveals secondary polylines with animation when the delayed message arrives.
     */
    private final Handler.Callback mDelayCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == ROUTE_POLYLINE_DELAY_SHOW_ANIMATION) {
                displaySecondaryPolylineWithAnimation();
            }

            return true;
        }
    };
    /**
     * Handlers that run the three callbacks above; onDestroy drops all their pending messages so
     * no callback runs after the fragment is gone.
     */
    protected final Handler mArriveTimeHandler = new CallbackHandler(mCallback);
    protected final Handler mRouteInfoHandler = new CallbackHandler(mRouteCallback);
    protected final Handler mDelayedPolylineHandler = new CallbackHandler(mDelayCallback);
    /**
     * Size of the end icon as "width,height", set in updateStartEndMarker and attached to the
     * arrive-time item as its extra.
     */
    protected String bound = "";


    /**
     * Lets the CollisionManager add and remove markers and read polylines through the view model.
     * With no view model each call does nothing or returns a neutral value: empty id, null points,
     * position (0,0), or not visible.
     */
    protected CollisionManager.MapActionCallback mMapActionCallback = new CollisionManager.MapActionCallback() {
        @Override
        public String addMarker(MarkerOptions markerOptions) {
            if (mRouteFragmentsViewModel != null) {
                return mRouteFragmentsViewModel.addMarker(markerOptions);
            }
            return "";
        }

        @Override
        public List<LatLng> getPathPoints(String polygonId) {
            if (mRouteFragmentsViewModel != null) {
                return mRouteFragmentsViewModel.getPathPoints(polygonId);
            }
            return null;
        }

        @Override
        public void setMarkerTag(String markerId, Object object) {
            if (mRouteFragmentsViewModel == null) {
                return;
            }
            mRouteFragmentsViewModel.setMarkerTag(markerId, object);
        }

        @Override
        public LatLng getMarkerPosition(String markerId) {
            if (mRouteFragmentsViewModel == null) {
                return new LatLng(0, 0);
            }
            return mRouteFragmentsViewModel.getMarkerPosition(markerId);
        }

        @Override
        public void removeMarker(String markerId) {
            if (mRouteFragmentsViewModel == null) {
                return;
            }
            mRouteFragmentsViewModel.removeMarker(markerId);
        }

        @Override
        public boolean isMarkerVisible(String markerId) {
            if (mRouteFragmentsViewModel == null) {
                return false;
            }
            return mRouteFragmentsViewModel.isMarkerVisible(markerId);
        }

        @Override
        public String addPolygon(PolygonOptions options) {
            if (mRouteFragmentsViewModel != null) {
                return mRouteFragmentsViewModel.addPolygonOptions(options);
            }
            return "";
        }

        @Override
        public void removeOverlay(String overlayId) {
            if (mRouteFragmentsViewModel == null) {
                return;
            }
            mRouteFragmentsViewModel.removeRouteLine(overlayId);
        }

        @Override
        public void setPathVisible(String overlayId, boolean isVisible) {
            if (mRouteFragmentsViewModel == null) {
                return;
            }
            mRouteFragmentsViewModel.setPathVisible(overlayId, isVisible);
        }
    };

    /**
     * Each polyline that is hidden and has a valid first point is made visible and grows from that
     * point over 560 ms. Lines already shown are skipped, so a repeat call does not restart their
     * animation. Any exception is reported through Sniffer with its stack trace instead of
     * crashing.
     */
    protected void displaySecondaryPolylineWithAnimation() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        List<String> polylineList = getPolylines();
        if (polylineList == null || polylineList.size() <= 0) {
            return;
        }
        try {
            List<Animator> animatorList = new ArrayList<>();
            for (String polylineId : polylineList) {
                if (TextUtils.isEmpty(polylineId)) {
                    continue;
                }
                List<LatLng> list = mRouteFragmentsViewModel.getPathPoints(polylineId);
                if (!mRouteFragmentsViewModel.isRouteShown(polylineId)
                        && list != null && list.size() > 0 && LatLngUtils.isValid(list.get(0))) {
                    mRouteFragmentsViewModel.setRouteVisible(polylineId, true);
                    EmergeAnimation animation = new EmergeAnimation(list.get(0));
                    animation.setDuration(560);
                    // The control points (0, 0, 0.58, 1) form the standard ease-out cubic Bezier
                    // curve.
                    animation.setInterpolator(new PathInterpolator(0f, 0f, 0.58f, 1f));
                    mRouteFragmentsViewModel.animateMarker(polylineId, animation, list.get(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sniffer.smell(SnifferConstants.BUSINESS, SnifferConstants.MODULE_ROUTE,
                    SnifferConstants.TYPE_POLYLINE_ANIMATION, SnifferConstants.DESC_POLYLINE_ANIMATION,
                    Logger.getStackTrace(e));
        }
    }

    /**
     * Must run before showDoorCard, getDynamicSearch, updateState or the door-card observers,
     * which all dereference mDoorDetailView.
     */
    protected void initBottomDoorView(View view) {
        mDoorDetailView = view.findViewById(R.id.bottom_door_view);
    }

    /**
     * Returns early when the card is already in the requested state. Otherwise the route card
     * always takes the opposite visibility, and hiding also clears the dynamic-search overlay and
     * the generic POI marker.
     */
    protected void showDoorCard(boolean isShow) {
        if (isShow && mDoorDetailView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isShow && mDoorDetailView.getVisibility() == View.GONE) {
            return;
        }
        if (mDoorDetailView != null) {
            mDoorDetailView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        setRouteCardVisible(!isShow);
        if (!isShow && mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.clearRouteParam(DYNAMIC_SEARCH_POI_KEY);
            mRouteFragmentsViewModel.removeRouteLine(curDefaultMarkerId);
        }
    }

    /**
     * Hiding turns off the fish frame, tactics, exception view and banner, and resets the
     * background if the end guide was shown. Showing restores the banner's recorded visibility,
     * reapplies the guide and replays the last updateState call, if there was one, to set the
     * remaining parts.
     */
    public void setRouteCardVisible(boolean isVisible) {
        if (!isVisible) {
            setFishFrameVisible(false);
            tacticsContainer.setVisibility(View.GONE);
            routeException.setVisibility(View.GONE);
            bottomBannerContainer.setVisibility(View.GONE);
            bottomBtnVisibility = bottomBannerContainer.getVisibility();
            if (tvEndGuide.getVisibility() == View.VISIBLE) {
                llEndGuide.setVisibility(View.GONE);
                cardBackgroundView.setBackground(getResources().getDrawable(R.drawable.card_gradual_bg));
            }
        } else {
            bottomBannerContainer.setVisibility(bottomBtnVisibility);
            updateRouteGuide(mEndGuide);
            if (mCurrentState != -1 && mErrorType != -1) {
                updateState(mCurrentState, mErrorType);
            }
        }
    }

    /**
     * Builds a POI from the tapped map POI, with location written as "longitude,latitude"; for
     * example longitude 116.4 and latitude 39.9 give "116.4,39.9". Returns null when nothing was
     * tapped.
     */
    private POI getSelectePoi() {
        if (mSelectedPoi == null) {
            return null;
        }
        POI poi = new POI();
        poi.setName(mSelectedPoi.getName());
        poi.setPoiId(mSelectedPoi.getId());
        poi.setPoiType("Meituan");
        poi.setLocation(mSelectedPoi.getLongitude() + "," + mSelectedPoi.getLatitude());
        return poi;
    }

    private POI toPOI(CardResultBean.PoiDetailData model) {
        POI poi = new POI();
        poi.setName(model.getName());
        poi.setPoiId(model.getId());
        poi.setAddress(model.getAddress());
        poi.setPoiType("Meituan");
        poi.setLocation(model.getLocation());
        return poi;
    }

    /**
     * Bound to this fragment's lifecycle. A non-null AOI result stores its geojson, tags it with
     * DYNAMIC_AOI_KEY, commits it to a string for setRouteParam, stores the park details and then
     * calls onAoiBack. A null result is ignored, and onAoiBack is not called.
     */
    protected void addAoiAndParkObserver() {
        if (mAoiViewModel == null) {
            return;
        }
        mAoiViewModel.getResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleAoi((AoiData) data);
            }

            public void handleAoi(@Nullable AoiData data) {
                if (data == null) {
                    return;
                }
                DynamicExtraModel extra = new DynamicExtraModel();
                extra.setKey(DYNAMIC_AOI_KEY);
                mAOIGeoJson = data.getDynamicMap();
                if (mAOIGeoJson != null && mRouteFragmentsViewModel != null) {
                    String value = mAOIGeoJson.setExtra(extra).commit();
                    mRouteFragmentsViewModel.setRouteParam(DYNAMIC_AOI_KEY, value);
                }
                mParkDetail = data.getCarParkDetails();
                onAoiBack();
            }
        });
    }

    /**
     * Hook called after each non-null AOI result is stored.
     */
    protected void onAoiBack() {

    }

    /**
     * A result with POI detail fills the door card via showNormalView and is reported as
     * "dynamic". Any other result (null data, no detail or no view model) sets the card to state 2
     * and falls back to showDefaulView. Both paths then report the door API call, including the
     * user location as "lng,lat" and a request id made of the device id followed by the current
     * time in milliseconds.
     */
    protected void addDynamicSearchObserver() {
        if (mDynamicMapViewModel == null) {
            return;
        }
        mDynamicMapViewModel.getCardResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleDynamicSearch((CardResultBean) data);
            }

            public void handleDynamicSearch(@Nullable CardResultBean data) {
                String poiName = "";
                String DynamicSearchType = "normal";
                // Door API type reported when there is no POI detail; otherwise StatisticsReporter
                // derives it from the result.
                int doorApiType = 3;
                if (data != null && data.getPoiDetail() != null && mRouteFragmentsViewModel != null) {
                    showNormalView(data);
                    doorApiType = StatisticsReporter.getDoorApiType(data);
                    poiName = data.getPoiDetail().getName();
                    DynamicSearchType = "dynamic";
                } else {
                    mDoorDetailView.updateState(2);
                    showDefaulView();
                }
                String routeDistance = "";
                float length = 0;
                if (mRouteFragmentsViewModel != null) {
                    length = mRouteFragmentsViewModel.getRouteLength();
                    Location location = mRouteFragmentsViewModel.getUserLocation();
                    if (location != null) {
                        routeDistance = location.getLongitude() + "," + location.getLatitude();
                    }
                }
                long doorApiTime = System.currentTimeMillis();
                String doorApiRequestId = DeviceInfoHelper.getInstance().getDeviceId(getContext()) + doorApiTime;
                String doorApiUserId = UserCenter.getInstance(getContext().getApplicationContext()).getUserId() + "";
                StatisticsReporter.reportDoorApi(mPageInfoKey, DynamicSearchType, 0, 0, routeDistance, mMapSource, poiName, doorApiType, doorApiRequestId, doorApiTime, doorApiUserId, length, "c_ditu_vjhh2opz");
            }
        });
    }

    /**
     * Fallback when no dynamic data is available: shows the door card for the tapped map POI and
     * draws the generic marker at it. Does nothing if no map POI was stored.
     */
    private void showDefaulView() {
        POI poi = getSelectePoi();
        if (poi == null) {
            return;
        }
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        showBottomDoorCard(poi);
        if (!TextUtils.isEmpty(curDefaultMarkerId)) {
            mRouteFragmentsViewModel.removeRouteLine(curDefaultMarkerId);
        }
        mRouteFragmentsViewModel.clearRouteParam(DYNAMIC_SEARCH_POI_KEY);
        showDefaultMarker(mSelectedPoi);
    }

    /**
     * Before drawing, removes the previous generic marker and dynamic-search overlay so only one
     * tapped POI is shown. Kind 1 goes to onParkPoiClick with the POI id and only sets card state
     * 3. Any other kind commits the result's dynamic map to DYNAMIC_SEARCH_POI_KEY and shows the
     * door card.
     */
    private void showNormalView(CardResultBean data) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        POI poi = toPOI(data.getPoiDetail());
        if (!TextUtils.isEmpty(curDefaultMarkerId)) {
            mRouteFragmentsViewModel.removeRouteLine(curDefaultMarkerId);
        }
        mRouteFragmentsViewModel.clearRouteParam(DYNAMIC_SEARCH_POI_KEY);
        if (data.getPoiDetail().getKindName() == 1) {
            onParkPoiClick(data.getPoiDetail().getId());
            mDoorDetailView.updateState(3);
        } else {
            String value = data.getDynamicMap().commit();
            mRouteFragmentsViewModel.setRouteParam(DYNAMIC_SEARCH_POI_KEY, value);
            showBottomDoorCard(poi);
        }
    }

    /**
     * Shows the card in state 3 with the distance written as a float string (1234.5f becomes
     * "1234.5"). The close and set-destination listeners are replaced on each call.
     * Set-destination closes the card, refreshes the bottom info and passes the card's POI to
     * setStartPoi.
     */
    private void showBottomDoorCard(POI poi) {
        mDoorDetailView.updateState(3);
        showDoorCard(true);
        poi.setDistance(getDistance(poi) + "");
        mDoorDetailView.updateView(poi, 1);
        mDoorDetailView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDoorCard(false);
                updateBottomInfo();
            }
        });
        mDoorDetailView.setOnSetDestClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDoorCard(false);
                updateBottomInfo();
                POI poi = mDoorDetailView.getPoiDetailData();
                if (poi == null) {
                    return;
                }
                if (mRouteFragmentsViewModel == null) {
                    return;
                }
                mRouteFragmentsViewModel.setStartPoi(poi);
            }
        });
    }

    /**
     * A city id of 0 or less falls back to the end POI's city id. A straight-line distance from
     * the user to the POI is returned only when hasRouteAtIndex accepts that id and both the user
     * location and the POI location are known; every other case gives 0.
     */
    private float getDistance(POI poi) {
        if (mRouteFragmentsViewModel == null || poi == null) {
            return 0f;
        }
        int cityId = poi.getCityID();
        if (cityId <= 0) {
            if (mRouteFragmentsViewModel.getEndPoi() != null) {
                cityId = mRouteFragmentsViewModel.getEndPoi().getCityID();
            }
        }
        if (mRouteFragmentsViewModel.hasRouteAtIndex(cityId)) {
            Location location = mRouteFragmentsViewModel.getUserLocation();
            LatLng latLng_poi = MapUtils.strToLatlng(poi.getLocation());
            if (location != null && latLng_poi != null) {
                LatLng latLng_user = new LatLng(location.getLatitude(), location.getLongitude());
                float distance = MapUtils.calculateLineDistance(latLng_user, latLng_poi);
                return distance;
            }
        }
        return 0f;
    }

    /**
     * Sets the card to loading state 1. With network type 0 it goes to state 4 and shows the
     * fallback view without any request. Otherwise it requests the dynamic map for the POI id and
     * coordinates, and the answer arrives through the observer in addDynamicSearchObserver.
     * mDynamicMapViewModel must already be set.
     */
    protected void getDynamicSearch(MapPoi mapPoi) {
        mDoorDetailView.updateState(1);
        if (NetworkStatus.getNetworkType(getContext()) == 0) {
            mDoorDetailView.updateState(4);
            showDefaulView();
            return;
        }
        mDynamicMapViewModel.requestDynamicMap(mapPoi.getId(), 2, mapPoi.getLatitude(), mapPoi.getLongitude());
    }

    /**
     * Toggles a route-info bubble. If bubbles are shown and one already sits at the item's
     * position, that one is moved to removedDynamicItemList, removed from the manager, and the
     * method returns. If none is there, the item is added. If bubbles are hidden, the list and
     * manager are reset to hold just this item. A shown item then gets a new detection pass and a
     * 5-second hide timer.
     */
    public void updateCollisionList(CollisionItem item) {
        if (item == null) {
            return;
        }
        // Route info is hidden again only when this removal empties the list while a manager
        // exists.
        if (mIsShowRouteInfo) {
            boolean isRemove = false;
            CollisionItem oldItem = null;
            for (CollisionItem routeItem : dynamicItemList) {
                if (routeItem == null) {
                    continue;
                }
                if (LatLngUtils.isSamePosition(MapUtils.latlngToStr(item.getPosition()),
                        MapUtils.latlngToStr(routeItem.getPosition()))) {
                    isRemove = true;
                    oldItem = routeItem;
                    break;
                }
            }
            if (isRemove) {
                dynamicItemList.remove(oldItem);
                removedDynamicItemList.add(oldItem);
                if (mCollisionManger != null) {
                    mCollisionManger.removeItem(oldItem);
                    if (dynamicItemList.size() == 0) {
                        mIsShowRouteInfo = false;
                    }
                }
                return;
            } else {
                dynamicItemList.add(item);
            }
        } else {
            // clear list
            dynamicItemList.clear();
            if (mCollisionManger != null) {
                mCollisionManger.clear();
            }
            dynamicItemList.add(item);
        }
        startArriveTimeDetect();
        // start hide marker
        Message msg = mRouteInfoHandler.obtainMessage(ROUTE_INFO_SINGLE_MARKER_HIDE);
        msg.obj = item;
        mIsShowRouteInfo = true;
        // If the item was toggled off earlier, the hide message still queued for the old object is
        // cancelled, so the new 5-second timer is the only one.
        CollisionItem cacheItem = getCacheItem(item);
        if (cacheItem != null) {
            mRouteInfoHandler.removeMessages(ROUTE_INFO_SINGLE_MARKER_HIDE, cacheItem);

        }
        mRouteInfoHandler.sendMessageDelayed(msg, 5000);

    }

    /**
     * Returns the first toggled-off item at the same position, comparing string forms and skipping
     * invalid positions; null if none.
     */
    private CollisionItem getCacheItem(CollisionItem item) {
        if (item == null) {
            return null;
        }
        for (CollisionItem dynamicItem : removedDynamicItemList) {
            if (dynamicItem == null) {
                continue;
            }
            if (!LatLngUtils.isValid(dynamicItem.getPosition())
                    || !LatLngUtils.isValid(item.getPosition())) {
                continue;
            }
            if (LatLngUtils.isSamePosition(MapUtils.latlngToStr(item.getPosition()), MapUtils.latlngToStr(dynamicItem.getPosition()))) {
                return dynamicItem;
            }
        }
        return null;
    }

    /**
     * Subclasses add their route-info items; restartDetect calls this on an emptied
     * dynamicItemList.
     */
    protected abstract void addRouteInfoItem(List<CollisionItem> dynamicItemList);

    /**
     * Adds a bubble for a valid traffic item, centred on its coordinates at z-index 4320, with
     * icon and text chosen by the item's type; invalid items or a null list add nothing.
     */
    protected void addRouteInfoItem(List<CollisionItem> dynamicItemList, TrafficInfo item) {
        if (dynamicItemList == null || !RouteInfoMarkerItem.isValid(item)) {
            return;
        }
        RouteInfoMarkerItem markerItem = new RouteInfoMarkerItem(LatLngUtils.parseLatLng(item.getLnglat()), RouteInfoMarkerItem.getIcon(getContext(), item.getType()), RouteInfoMarkerItem.getText(item.getType()));
        markerItem.setAnchorX(0.5f);
        markerItem.setAnchorY(0.5f);
        markerItem.setZIndex(4320);
        markerItem.setExtra("RouteInfoItem");

        dynamicItemList.add(markerItem);
    }

    /**
     * Without arguments the fields keep their defaults, and extraTopPadding is always reset to 0
     * before reading.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        extraTopPadding = 0;
        if (bundle != null) {
            isOverSea = bundle.getBoolean(OVERSEA_TAG);
            mPageInfoKey = bundle.getString(PAGE_INFO_KEY);
            mMapSource = bundle.getString(MAP_SOURCE);
            routeFrom = bundle.getString(KEY_FROM);
            extraTopPadding = bundle.getInt(EXTRA_TOP_PADDING);
        }
        // Scoped to the activity, so every route tab gets the same instance.
        mRouteFragmentsViewModel = ViewModelProviders.of(getActivity()).get(RouteFragmentsViewModel.class);

        hornConfigMapType = ConfigManager.INSTANCE.getMapType();
        if (getActivity() != null) {
            mTheme = MapPreferences.getInstance(getActivity()).getTheme();
        }
        paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.padding_hor);
        paddingTop = getResources().getDimensionPixelOffset(R.dimen.padding_ver);
        paddingBottom = getResources().getDimensionPixelOffset(R.dimen.padding_ver_bottom);
        permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
    }

    /**
     * Each observer is bound to this fragment's lifecycle. Taxi cost is also applied straight from
     * the value already held, so a cost posted before this tab existed still shows.
     */
    protected void initDataCenter() {

        DataCenter.getInstance().with(TAXI_COST_CHANGED, TaxiState.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleTaxiCost((TaxiState) data);
            }

            public void handleTaxiCost(@Nullable TaxiState data) {
                if (data != null) {
                    updateTaxiCost(data);
                }
            }
        });

        if (DataCenter.getInstance().with(TAXI_COST_CHANGED, TaxiState.class) != null
                && DataCenter.getInstance().with(TAXI_COST_CHANGED, TaxiState.class).getValue() != null) {
            TaxiState ts = DataCenter.getInstance().with(TAXI_COST_CHANGED, TaxiState.class).getValue();
            if (ts != null) {
                updateTaxiCost(ts);
            }
        }

        DataCenter.getInstance().with(BICYCLE_VALID_CHANGED, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleBicycleValid((Boolean) data);
            }

            public void handleBicycleValid(@Nullable Boolean data) {
                if (data != null) {
                    bicycleValidChanged(data);
                }
            }
        });

        DataCenter.getInstance().with(START_END_CHANGED, PointGatherModel.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleStartEnd((PointGatherModel) data);
            }

            // A new start or end resets the transit user-changed flag, copies points, names and
            // vias, calls the updateStartEnd hook, and searches again only while the tab is
            // visible.
            public void handleStartEnd(@Nullable PointGatherModel data) {
                if (data != null) {
                    TransitTabFragment.userChangedRoute = false;
                    startPoint = data.getStartPoint();
                    endPoint = data.getEndPoint();
                    startName = data.getStartName();
                    endName = data.getEndName();
                    mVias = data.getVias();
                    isChangeTipsState = data.isStateChange();
                    updateStartEnd(startPoint, endPoint);
                    if (isVisible()) {
                        updateRoute();
                    }
                }
            }
        });

        DataCenter.getInstance().with(POLYLINE_CLICK, String.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handlePolylineClick((String) data);
            }

            // Ignored while hidden or when polyline clicks are disabled. The id is looked up first
            // among the route polylines, then among the road-name polylines, and its list index
            // becomes the route index for tacticsClick.
            public void handlePolylineClick(@Nullable String id) {
                Logger.log(TAG, "POLYLINE_CLICK polylineId = " + id + ", lines = " + getPolylines());
                if (isHidden() || !isPolylineClickEnable()) {
                    return;
                }
                if (!clickPolyline(id, getPolylines())) {
                    clickPolyline(id, mPolylineRoadNameList);
                }
            }
        });

        DataCenter.getInstance().with(MARKER_CLICK, String.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleMarkerClick((String) data);


            }

            // A visible store-front marker reports a bubble click and opens POI detail, and is not
            // passed to onMarkerClick; all other markers go to onMarkerClick.
            public void handleMarkerClick(@Nullable String id) {
                if (isHidden() || mRouteFragmentsViewModel == null) {
                    return;
                }
                Object tag = mRouteFragmentsViewModel.getMarkerTag(id);
                if (tag instanceof String && TextUtils.equals(STORE_FRONT_IMAGE, (String) tag)
                        && isVisible()) {
                    bubbleReport(1, 0);
                    IntentUtils.openPoiDetail(getContext(), mRouteFragmentsViewModel.getPoiDetailModel(),
                            "", "", mMapSource,
                            "", "");
                    return;
                }
                onMarkerClick(id);
            }
        });

        DataCenter.getInstance().with(ON_MAP_POI_CLICK, MapPoi.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                handleMapPoiClick((MapPoi) data);
            }

            // POIs with null or empty extra data are ignored; others are stored as mSelectedPoi,
            // which showDefaulView needs later, before onMapPoiClick runs.
            public void handleMapPoiClick(@Nullable MapPoi mapPoi) {
                if (isHidden() || mRouteFragmentsViewModel == null) {
                    return;
                }
                if (mapPoi == null || mapPoi.getExtraData() == null||TextUtils.isEmpty(mapPoi.getExtraData())) {
                    return;
                }
                mSelectedPoi = mapPoi;
                onMapPoiClick(mapPoi);
            }
        });

        DataCenter.getInstance().with(ON_MAP_CLICK, LatLng.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object latLng) {
                handleMapClick((LatLng) latLng);
            }

            public void handleMapClick(@Nullable LatLng latLng) {
                if (isHidden() || mRouteFragmentsViewModel == null) {
                    return;
                }
                onMapClick(latLng);
            }
        });

        DataCenter.getInstance().with(STORE_FRONT_IMAGE, String.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object latLng) {
                handleStoreFrontImage((String) latLng);
            }

            // Redraws the end marker when the store-front channel changes and this tab is visible.
            public void handleStoreFrontImage(@Nullable String data) {
                if (isVisible()) {
                    drawEndMarker();
                }

            }
        });

        DataCenter.getInstance().with(ON_CAMERA_CHANGE_FINISH, CameraPosition.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object cameraPosition) {
                handleCameraChange((CameraPosition) cameraPosition);
            }

            public void handleCameraChange(@Nullable CameraPosition data) {
                onCameraChangeFinish();
            }
        });
        DataCenter.getInstance().with(INFO_WINDOW_CLICK, String.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object info) {
                handleInfoWindowClick((String) info);
            }

            public void handleInfoWindowClick(@Nullable String data) {
                onInfoWindowClick(data);
            }
        });
    }

    /**
     * Empty hooks for subclasses to react to DataCenter events once the shared checks have passed.
     */
    protected void onInfoWindowClick(String info) {
    }

    protected void onCameraChangeFinish() {

    }

    protected void onMapClick(LatLng latLng) {

    }


    protected void onMarkerClick(String markerId) {

    }

    protected void onMapPoiClick(MapPoi mapPoi) {

    }

    protected void moveToCenter(LatLng latLng) {
    }

    /**
     * Called from showNormalView when the tapped POI's kind is 1.
     */
    protected abstract void onParkPoiClick(String poiId);

    /**
     * Registers the DataCenter observers and returns null; subclasses inflate their own layout and
     * call this first.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initDataCenter();
        return null;
    }

    public abstract void bicycleValidChanged(boolean isValid);
    public abstract void updateTaxiCost(TaxiState taxi);

    /**
     * Turns traffic on and attaches the bottom-container layout listener. initClickListener must
     * already have found the container, or the listener is not attached.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setTrafficEnabled(true);
        }
        addUpdateScaleMarginListener();
    }

    protected String getAbServerSourceType() {
        String timaMapType = "MT_ROUTE";
        return timaMapType;
    }

    /**
     * Shows the three-button row only for two or more routes and the single view only for exactly
     * one. Example: count 3 shows all three buttons; count 1 hides them and shows the single view;
     * count 0 also hides the container.
     */
    protected void updateTactics(int count) {
        if (tacticsContainer != null) {
            tacticsContainer.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }
        for (int i = 0; i < mTacticsViews.size(); i++) {
            if (i >= count || count <= 1) {
                mTacticsViews.get(i).setVisibility(View.GONE);
            } else {
                mTacticsViews.get(i).setVisibility(View.VISIBLE);
            }
        }
        if (singleTacticsView != null) {
            singleTacticsView.setVisibility((count == 1) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Finds the shared views and wires clicks. With isDidi true, the tactics buttons, banner,
     * navigation button, fish frames and tactics container are never looked up and stay null.
     */
    protected void initClickListener(View view, boolean isDidi) {
        imgTrafficState = view.findViewById(R.id.img_traffic_state);
        mTrafficPresenter = new TrafficPresenter(getActivity(), imgTrafficState, this);
        reportErrorView = view.findViewById(R.id.tv_route_feedback);
        mHorizontalLine = view.findViewById(R.id.horizontal_line);
        reportErrorView.setVisibility(View.VISIBLE);
        if (mHorizontalLine != null) {
            mHorizontalLine.setVisibility(View.VISIBLE);
        }
        if (!isDidi) {
            TacticsView mTacticsFirst = view.findViewById(R.id.tactics_first);
            mTacticsFirst.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // 正在请求时不许点击
                    if (mIsFirstRoute) {
                        return;
                    }
                    tacticsClick(0, false);
                }
            });
            TacticsView mTacticsSec = view.findViewById(R.id.tactics_sec);
            mTacticsSec.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // 正在请求时不许点击
                    if (mIsFirstRoute) {
                        return;
                    }
                    tacticsClick(1, false);
                }
            });
            TacticsView mTacticsThird = view.findViewById(R.id.tactics_third);
            mTacticsThird.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // 正在请求时不许点击
                    if (mIsFirstRoute) {
                        return;
                    }
                    tacticsClick(2, false);
                }
            });
            singleTacticsView = view.findViewById(R.id.tactics_single);
            mTacticsViews.add(mTacticsFirst);
            mTacticsViews.add(mTacticsSec);
            mTacticsViews.add(mTacticsThird);
            routeOperation = view.findViewById(R.id.route_operation);
            tvSimulateNavi = view.findViewById(R.id.tv_simulate_navigate);
            startNavigation = view.findViewById(R.id.start_navigation);
            bottomBannerContainer = view.findViewById(R.id.route_banner_container);
            tacticsContainer = view.findViewById(R.id.route_tactic_container);
            mFishFrame = view.findViewById(R.id.fragment_bottom_fish_frame);
            mFishFrameFour = view.findViewById(R.id.four);
            mFishFrameFive = view.findViewById(R.id.five);
            startNavigation.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    BaseRouteTabFragment.this.startNavigate();
                }

            });
        }

        myLocationView = view.findViewById(R.id.my_location);
        refreshView = view.findViewById(R.id.refresh);
        routeException = view.findViewById(R.id.route_exception);
        mBottomTotalContainer = view.findViewById(R.id.route_bottom_total_container);
        myLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveToMyLocation();
            }
        });
        // Refresh hides the door card, resets the bottom info and reloads start and end from the
        // view model before searching again.
        refreshView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                isRefreash = true;
                showDoorCard(false);
                updateBottomInfo();
                checkAndUpdateRoute();
            }
        });
        // After reporting, the overlay is updated with the bottom container's height. If the
        // container is missing, it is updated with height 0, and only when a route result exists.
        if (reportErrorView != null) {
            reportErrorView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    feedbackEntryClick();
                    if (mBottomTotalContainer != null && mRouteFragmentsViewModel != null) {
                        mRouteFragmentsViewModel.updateOverlay(mBottomTotalContainer.getHeight(), mType, mSelected, routeSource, routeList);
                    } else if (mRouteFragmentsViewModel != null && mRouteFragmentsViewModel.hasRouteResult()) {
                        mRouteFragmentsViewModel.updateOverlay(0, mType, mSelected, routeSource, routeList);
                    }
                }
            });
        }
    }

    /**
     * Subclasses return false to ignore polyline clicks.
     */
    protected boolean isPolylineClickEnable() {
        return true;
    }

    /**
     * Showing the fish frame also hides the end-guide row and resets the card background.
     */
    protected void setFishFrameVisible(boolean isVisibility) {
        if (mFishFrame == null) {
            return;
        }
        if (isVisibility) {
            mFishFrame.setVisibility(View.VISIBLE);
            if (llEndGuide != null && cardBackgroundView != null) {
                llEndGuide.setVisibility(View.GONE);
                cardBackgroundView.setBackground(getResources().getDrawable(R.drawable.card_gradual_bg));
            }
        } else {
            mFishFrame.setVisibility(View.GONE);
        }
    }

    /**
     * The text is stored so setRouteCardVisible can reapply it. Non-empty text shows the guide row
     * on the yellow rounded background; empty text hides the row and resets the background.
     */
    protected void updateRouteGuide(String endGuide) {
        mEndGuide = endGuide;
        if (!TextUtils.isEmpty(endGuide)) {
            tvEndGuide.setText(endGuide);
            llEndGuide.setVisibility(View.VISIBLE);
            cardBackgroundView.setBackground(getResources().getDrawable(R.drawable.radis_13dp_yellow));
        } else {
            llEndGuide.setVisibility(View.GONE);
            cardBackgroundView.setBackground(getResources().getDrawable(R.drawable.card_gradual_bg));
        }
    }

    /**
     * When shown: sync the route type, then locate the user if both ends are empty, centre on the
     * one set end, or reload the route. When hidden: remove every overlay and pending message this
     * tab owns, so nothing stays on the shared map.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            syncRouteType();
            TransitTabFragment.userChangedRoute = false;
            if (TextUtils.isEmpty(startPoint) || TextUtils.isEmpty(endPoint)) {
                if (TextUtils.isEmpty(startPoint) && TextUtils.isEmpty(endPoint)) {
                    moveToMyLocation();
                } else {
                    moveToPoiCenter();
                }
            } else {
                isChangeTipsState = false;
                updateRoute();
            }
            feedbackEntryReport();
            if (mRouteFragmentsViewModel != null && !mRouteFragmentsViewModel.isNavigating()) {
                mRouteFragmentsViewModel.setTrafficEnabled(true);
            }
        } else {
            clearLineAndMarker();
            clearData();
            clearArriveTimeInfo();
            clearRouteInfo();
            clearPolylineInfo();
        }
    }

    protected void clearPolylineInfo() {
        mDelayedPolylineHandler.removeCallbacksAndMessages(null);
    }

    public abstract void onFragmentReShow();

    protected abstract void clearData();

    /**
     * Same cleanup as hiding, so a detached tab leaves no overlays or queued messages.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        clearLineAndMarker();
        clearData();
        clearArriveTimeInfo();
        clearRouteInfo();
        clearPolylineInfo();
    }

    /**
     * When this tab has no ends yet, they are copied from the view model getters. If the summary
     * parses to a point, the camera moves there and the end marker is drawn. A reload follows with
     * tips unchanged. The feedback view report is sent every time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            syncRouteType();
        }
        if (mRouteFragmentsViewModel != null && TextUtils.isEmpty(startPoint) && TextUtils.isEmpty(endPoint)) {
            String address = mRouteFragmentsViewModel.getRouteSummary();
            if (!TextUtils.isEmpty(address)) {
                LatLng latLng = MapUtils.strToLatlng(address);
                if (latLng != null) {
                    mRouteFragmentsViewModel.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    drawEndMarker();
                }
            }
            startPoint = mRouteFragmentsViewModel.getRouteDistance();
            endPoint = mRouteFragmentsViewModel.getRouteSummary();
            startName = mRouteFragmentsViewModel.getRouteDuration();
            endName = mRouteFragmentsViewModel.getRouteTips();
            isChangeTipsState = false;
            updateStartEnd(startPoint, endPoint);
            updateRoute();
        }
        feedbackEntryReport();
    }

    /**
     * Skipped for route type 2, and only sent while the feedback entry is visible.
     */
    protected void feedbackEntryReport() {
        if (mType == 2) {
            return;
        }
        if (reportErrorView != null && reportErrorView.getVisibility() == View.VISIBLE && mRouteFragmentsViewModel != null) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("routetype", mType + "");
            params.put("tab_name", getTabName(mType));
            params.put("mapsource", mMapSource);
            params.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getSelectedTabIndex()));
            viewReport("b_ditu_dsvo76ll_mv", params);
        }
    }

    /**
     * Click counterpart of feedbackEntryReport, with the same skip rules.
     */
    void feedbackEntryClick() {
        if (mType == 2) {
            return;
        }
        if (reportErrorView != null && reportErrorView.getVisibility() == View.VISIBLE && mRouteFragmentsViewModel != null) {

            HashMap<String, Object> params = new HashMap<>();
            params.put("routetype", mType + "");
            params.put("tab_name", getTabName(mType));
            params.put("mapsource", mMapSource);
            params.put("map-render", RouteRenderUtils.getRenderName(mRouteFragmentsViewModel.getSelectedTabIndex()));
            clickReport("b_ditu_dsvo76ll_mc", params);
        }
    }

    /**
     * Unlike updateRoute, this goes through refreshRoute, which leaves the current lines and
     * markers on the map until the subclass redraws.
     */
    public void checkAndUpdateRoute() {
        if (mRouteFragmentsViewModel != null) {
            startPoint = mRouteFragmentsViewModel.getRouteDistance();
            endPoint = mRouteFragmentsViewModel.getRouteSummary();
            startName = mRouteFragmentsViewModel.getRouteDuration();
            endName = mRouteFragmentsViewModel.getRouteTips();
            updateStartEnd(startPoint, endPoint);
            refreshRoute();
        }
    }

    /**
     * Ignores out-of-range or already selected indexes. Otherwise it hides the door card, turns
     * off polyline animation and switches the route. An exception from updateRoute is printed and
     * swallowed, so the button selection and bottom info still move to the new index.
     */
    public void tacticsClick(int position, boolean isPolyClick) {
        if (position < 0 || position >= mTacticsViews.size()) {
            return;
        }
        if (mTacticsViews.get(position).isSelected()) {
            return;
        }
        showDoorCard(false);
        for (TacticsView item : mTacticsViews) {
            item.setSelected(false);
        }
        showAnimation(false);
        try {
            updateRoute(position, isPolyClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTacticsViews.get(position).setSelected(true);
        updateBottomInfo(position);
    }

    /**
     * Always clears overlays, subclass data and arrive-time info first, then stops if the activity
     * is gone. With both ends set: offline gives LOADING_FAILED with error -2 and frames the two
     * ends; online goes to searchRoute. Both ends empty locates the user without refresh; one end
     * set centres on it with LOADING_NO_BOTTOM.
     */
    public void updateRoute() {
        isRefreash = false;
        clearLineAndMarker();
        clearData();
        clearArriveTimeInfo();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(startPoint) && !TextUtils.isEmpty(endPoint)) {
            // 605 is passed as the error type whenever loading starts.
            updateState(LOADING, 605);
            if (NetworkStatus.getNetworkType(getContext()) == 0) {
                updateState(LOADING_FAILED, -2);
                moveStartEndToCenter();
                return;
            }
            searchRoute();
        } else {
            if (TextUtils.isEmpty(startPoint) && TextUtils.isEmpty(endPoint)) {
                moveToMyLocation(false);
            } else {
                updateState(LOADING_NO_BOTTOM, 605);
                moveToPoiCenter();
            }
        }
    }

    protected abstract void searchRoute();

    /**
     * Offline failure shows a toast rather than the exception view, and drawn overlays stay until
     * new results arrive.
     */
    protected void refreshRoute() {
        isRefreash = true;
        clearArriveTimeInfo();
        clearRouteInfo();
        if (!TextUtils.isEmpty(startPoint) && !TextUtils.isEmpty(endPoint)) {
            if (NetworkStatus.getNetworkType(getContext()) == 0) {
                showError();
            } else {
                searchRoute();
            }
        } else {
            updateState(LOADING_NO_BOTTOM, 605);
        }
    }

    public abstract void updateRoute(int index);

    public abstract void updateRoute(int index, boolean isPolyClick);

    protected abstract void updateRouteInfo();

    public void showError() {
        if (isAdded()) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.route_refresh_failed_and_retry), false);
        }
    }

    /**
     * Drops both dynamic overlays and the stored AOI and park data; the stored data is cleared
     * only when the view model exists.
     */
    protected void clearDymamicData() {
        showDoorCard(false);
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.clearRouteParam(DYNAMIC_AOI_KEY);
            mRouteFragmentsViewModel.clearRouteParam(DYNAMIC_SEARCH_POI_KEY);
            mAOIGeoJson = null;
            mParkDetail = null;
        }

    }

    /**
     * 延迟显示次要路线的polyline
     */
    protected void drawDelayedPolyline() {
        if (isShowAnimation()) {
            mDelayedPolylineHandler.removeMessages(ROUTE_POLYLINE_DELAY_SHOW_ANIMATION);
            mDelayedPolylineHandler.sendEmptyMessageDelayed(ROUTE_POLYLINE_DELAY_SHOW_ANIMATION, 0);
        }
    }

    /**
     * After clearing fields and dropping pending messages, ARRIVE_TIME_MARKER is sent so detection
     * stops through the handler callback.
     */
    protected void clearArriveTimeInfo() {
        desArriveTime = null;
        desAddressName = null;
        endDoorInfo = null;
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mArriveTimeHandler.sendEmptyMessage(ARRIVE_TIME_MARKER);
    }

    /**
     * Clears all bubbles from the collision manager and cancels a queued polyline reveal.
     */
    public void clearRouteInfo() {
        if (mCollisionManger != null) {
            mCollisionManger.clear();
        }
        mDelayedPolylineHandler.removeMessages(ROUTE_POLYLINE_DELAY_SHOW_ANIMATION);
    }

    public void clearLineAndMarker() {
        Picasso.k(getContext()).a((Object) CANCELL_DOWNLOAD);
        // Every tracked marker, including start, end, door and generic POI markers, is removed by
        // id before the list is emptied, then both polyline lists are cleared the same way.
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (MarkerWrapper marker : mMarkerList) {
                if (marker == null) {
                    continue;
                }
                mRouteFragmentsViewModel.removeRouteLine(marker.getId());
            }
        }
        if (mMarkerList != null) {
            mMarkerList.clear();
        }
        clearPolyline();
    }

    protected void clearPolyline() {
        clearPolyline(mPolylineIdList);
        clearPolyline(mPolylineRoadNameList);
    }

    /**
     * Removes each id from the map and then empties the list, so a later call finds nothing to
     * remove again.
     */
    private void clearPolyline(List<String> list) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (list != null && list.size() > 0) {
            for (String polyline : list) {
                mRouteFragmentsViewModel.removePath(polyline);
            }
        }
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Bottom padding grows when tactics or the exception view is shown. Example: paddingTop 100,
     * paddingBottom 200, extraTopPadding 50, paddingHorizontal 40 with tactics visible gives left
     * 40, right 40, top 150, bottom 300. The first fit animates for 500 ms and draws the lines
     * when it finishes or is cancelled, which also unlocks the tactics buttons; later fits draw
     * first and then animate.
     */
    protected void moveCamera() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (mLatLngBounds == null) {
            return;
        }
        // This local value is the bottom padding; the top is taken from the field plus
        // extraTopPadding.
        int paddingTop = this.paddingTop;
        if ((tacticsContainer != null && tacticsContainer.getVisibility() == View.VISIBLE) || routeException.getVisibility() == View.VISIBLE) {
            paddingTop += paddingBottom;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(mLatLngBounds, paddingHorizontal, paddingHorizontal, this.paddingTop + extraTopPadding, paddingTop);
        if (mIsFirstRoute) {
            mRouteFragmentsViewModel.animateCameraWithCallback(cameraUpdate, 500, new MTMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    drawPolyline(mSelected);
                    mIsFirstRoute = false;
                }

                @Override
                public void onCancel() {
                    drawPolyline(mSelected);
                    mIsFirstRoute = false;
                }
            });
        } else {
            drawPolyline(mSelected);
            mRouteFragmentsViewModel.animateCamera(cameraUpdate);
        }
    }

    protected abstract void drawPolyline(int selected);

    public void moveToMyLocation() {
        moveToMyLocation(true);
    }

    /**
     * Continues only when checkRouteStatus grants location access for this refresh flag. With the
     * bottom card collapsed (no tactics, no exception), the camera is also scrolled by -45dp
     * vertically after centring on the user.
     */
    public void moveToMyLocation(boolean isRefresh) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (!mRouteFragmentsViewModel.checkRouteStatus(isRefresh, "Locate.continuous", "YOUR_LOCATE_PRIVACY_TOKEN")) {
            return;
        }
        ActionReporter.report(getContext(), "Storage", "YOUR_STORAGE_PRIVACY_TOKEN");
        Location location = mRouteFragmentsViewModel.getUserLocation();
        if (location != null) {
            LatLng des = new LatLng(location.getLatitude(), location.getLongitude());
            if ((tacticsContainer != null && tacticsContainer.getVisibility() == View.VISIBLE) || routeException.getVisibility() == View.VISIBLE) {
                mRouteFragmentsViewModel.moveCamera(CameraUpdateFactory.newLatLng(des));
            } else {
                int offY = -DensityUtils.dp2px(getContext(), 45f);
                mRouteFragmentsViewModel.moveCamera(CameraUpdateFactory.newLatLng(des));
                mRouteFragmentsViewModel.moveCamera(CameraUpdateFactory.scrollBy(0, offY));
            }
        }
    }

    /**
     * Records the state and error type first so setRouteCardVisible can replay them. LOADING shows
     * the fish frame; LOADING_FAILED shows the exception view with the error type; LOADING_SUCCESS
     * shows banner and refresh and resets the bottom info to route 0; LOADING_NO_BOTTOM hides
     * everything, including refresh. All four hide the door card, and unknown states are only
     * recorded.
     */
    public void updateState(int state, int errorType) {
        mCurrentState = state;
        mErrorType = errorType;
        switch (state) {
            case LOADING:
                // loading 时，隐藏路线tab和详细信息
                setFishFrameVisible(true);
                tacticsContainer.setVisibility(View.GONE);
                bottomBannerContainer.setVisibility(View.GONE);
                bottomBtnVisibility = bottomBannerContainer.getVisibility();
                routeException.setVisibility(View.GONE);
                mDoorDetailView.setVisibility(View.GONE);
                break;
            case LOADING_FAILED:
                // load failed, show exception
                setFishFrameVisible(false);
                tacticsContainer.setVisibility(View.GONE);
                bottomBannerContainer.setVisibility(View.GONE);
                bottomBtnVisibility = bottomBannerContainer.getVisibility();
                routeException.setVisibility(View.VISIBLE);
                routeException.initView(errorType, mType);
                mDoorDetailView.setVisibility(View.GONE);
                break;
            case LOADING_SUCCESS:
                // loading success
                setFishFrameVisible(false);
                routeException.setVisibility(View.GONE);
                bottomBannerContainer.setVisibility(View.VISIBLE);
                bottomBtnVisibility = bottomBannerContainer.getVisibility();
                refreshView.setVisibility(View.VISIBLE);
                updateBottomInfo(0);
                mDoorDetailView.setVisibility(View.GONE);
                break;
            case LOADING_NO_BOTTOM:
                // loading without bottom tactics
                setFishFrameVisible(false);
                tacticsContainer.setVisibility(View.GONE);
                routeException.setVisibility(View.GONE);
                bottomBannerContainer.setVisibility(View.GONE);
                bottomBtnVisibility = bottomBannerContainer.getVisibility();
                refreshView.setVisibility(View.GONE);
                mDoorDetailView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    protected abstract void updateBottomInfo(int state);

    protected abstract void updateBottomInfo();

    /**
     * Acts only when exactly one end is set and parses: the camera centres on it at the fixed zoom
     * and the matching flag marker is drawn.
     */
    protected void moveToPoiCenter() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        int zoomLevel = Constants.ZOOM_LEVEL_TENCENT;
        if (MapUtils.strToLatlng(startPoint) != null && TextUtils.isEmpty(endPoint)) {
            mRouteFragmentsViewModel.moveCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.strToLatlng(startPoint), zoomLevel));
            updateFlagMarker(MapUtils.strToLatlng(startPoint), null);
        } else if (MapUtils.strToLatlng(endPoint) != null && TextUtils.isEmpty(startPoint)) {
            mRouteFragmentsViewModel.moveCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.strToLatlng(endPoint), zoomLevel));
            updateFlagMarker(null, MapUtils.strToLatlng(endPoint));
        }
    }

    /**
     * Needs both ends to parse; it draws both flag markers, sets the fit box to the two points and
     * calls moveCamera, which also draws polylines for the selected index.
     */
    public void moveStartEndToCenter() {
        if (MapUtils.strToLatlng(startPoint) != null && MapUtils.strToLatlng(endPoint) != null) {
            updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
            mLatLngBounds = LatLngBounds.builder()
                    .include(MapUtils.strToLatlng(startPoint)).include(MapUtils.strToLatlng(endPoint)).build();
            moveCamera();
        }
    }

    /**
     * The start marker sits above the point (anchor 0.5, 1) at z-index 4335 and is tracked only if
     * the map returned an id; the end marker is drawn by drawEndMarker.
     */
    protected void updateFlagMarker(LatLng startPoint, LatLng endPoint) {
        Logger.log("marker update start end start");
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (startPoint != null && getContext() != null) {
            View v = MarkerViewFactory.createMarkerView(getContext(), R.drawable.ic_start_marker);
            String markerStartId = mRouteFragmentsViewModel.addMarker(new MarkerOptions().position(startPoint).anchor(0.5f, 1)
                    .zIndex(4335).icon(BitmapDescriptorFactory.fromView(v)));
            Logger.log("marker update start end set false:" + markerStartId);
            if (!TextUtils.isEmpty(markerStartId)) {
                MarkerWrapper markerStartWrapper = new MarkerWrapper(markerStartId);
                markerStartWrapper.setWidth(v.getWidth());
                markerStartWrapper.setHeight(v.getHeight());
                markerStartWrapper.setAnchorX(0.5f);
                markerStartWrapper.setAnchorY(1f);
                Logger.log("marker update start end add list");
                mMarkerList.add(markerStartWrapper);
            }

        }
        if (endPoint != null) {
            drawEndMarker();
        }
    }

    /**
     * Resets mShowFrontImg, removes any earlier end marker, and puts the new one at z-index 4382
     * above the point. With more than one store-front picture and a small URL on the first one, it
     * loads that image asynchronously; otherwise it draws the plain end icon tagged
     * NORMAL_MARKER_TAG. The drawArriveMarker hook runs before the image loads.
     */
    protected void drawEndMarker() {
        mShowFrontImg = false;
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (mMarkerList == null) {
            return;
        }
        if (TextUtils.isEmpty(endPoint)) {
            return;
        }
        clearEndMarker();//删除终点
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.transit_marker_name_padding);
        final MarkerOptions options = new MarkerOptions().position(MapUtils.strToLatlng(endPoint)).anchor(0.5f, 1)
                .setInfoWindowOffsetY(-margin).zIndex(4382);
        if (getActivity() == null) {
            return;
        }
        final PoiDetailInfo poi = mRouteFragmentsViewModel.getPoiDetailModel();
        if (poi != null && poi.getFronts() != null && poi.getFronts().size() > 1 && poi.getFronts().get(0) != null
                && !TextUtils.isEmpty((poi.getFronts().get(0)).getSmallPicUrl())) {
            // startArriveTimeDetect reads this flag to give the arrive-time bubble the same frame
            // as the end marker.
            mShowFrontImg = true;
            BaseTarget target = new BaseTarget() {
                @Override
                public void onPrepareLoad(Drawable placeholder) {
                    try {
                        drawTipMark(poi, options, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void getSize(SizeReadyCallback callback) {
                    super.getSize(callback);
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    int size = DensityUtils.dp2px(getActivity(), 50);
                    callback.a(size, size);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    try {
                        clearEndMarker();//删除终点
                        drawTipMark(poi, options, bitmap);
                        showInfoWindow();//显示infor窗口
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            (Picasso.k(getContext()).d((poi.getFronts().get(0)).getSmallPicUrl())).a(CANCELL_DOWNLOAD).a(target);
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && getContext() != null) {
                View v = MarkerViewFactory.createMarkerView(getContext(), R.drawable.ic_end_marker);

                BitmapDescriptor icon = BitmapDescriptorFactory.fromView(v);
                endMarkerId = mRouteFragmentsViewModel.addMarker(options.icon(icon));
                if (!TextUtils.isEmpty(endMarkerId)) {
                    mRouteFragmentsViewModel.setMarkerTag(endMarkerId, (Object) NORMAL_MARKER_TAG);
                    MarkerWrapper markerEndWrapper = new MarkerWrapper(endMarkerId);
                    markerEndWrapper.setWidth(v.getWidth());
                    markerEndWrapper.setHeight(v.getHeight());
                    markerEndWrapper.setAnchorX(0.5f);
                    markerEndWrapper.setAnchorY(1f);
                    mMarkerList.add(markerEndWrapper);
                }
            }
            showInfoWindow();//显示infor窗口
        }
        drawArriveMarker();
    }

    protected void showInfoWindow() {

    }

    protected void drawArriveMarker() {

    }

    /**
     * The comments flag picks the marker frame. A bubble view is reported only when a real picture
     * is drawn: status 1 with comments, 2 without.
     */
    private void drawTipMark(PoiDetailInfo poi, MarkerOptions options, Bitmap bitmap) {
        if (getActivity() == null || getActivity().isFinishing() || getContext() == null) {
            return;
        }
        boolean isComments = poi.getComments() != null && poi.getComments().size() > 0;

        View v = BitmapUtils.createFrontMarkerView(getContext(), bitmap,
                R.drawable.unity_front_frame_red, R.drawable.unity_front_frame_tip, isComments);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(v);
        if (mRouteFragmentsViewModel != null) {
            endMarkerId = mRouteFragmentsViewModel.addMarker(options.icon(icon));
            if (!TextUtils.isEmpty(endMarkerId)) {
                mRouteFragmentsViewModel.setMarkerTag(endMarkerId, (Object) STORE_FRONT_IMAGE);
                MarkerWrapper markerEndWrapper = new MarkerWrapper(endMarkerId);
                markerEndWrapper.setWidth(v.getWidth());
                markerEndWrapper.setHeight(v.getHeight());
                markerEndWrapper.setAnchorX(0.5f);
                markerEndWrapper.setAnchorY(1f);
                mMarkerList.add(markerEndWrapper);
            }
            if (bitmap != null) {
                bubbleReport(0, isComments ? 1 : 2);
            }
        }
    }

    /**
     * Removes end markers from the map by tag; their wrappers stay in mMarkerList until
     * clearLineAndMarker empties it.
     */
    private void clearEndMarker() {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (MarkerWrapper marker : mMarkerList) {
                if (marker == null) {
                    continue;
                }
                Object object = mRouteFragmentsViewModel.getMarkerTag(marker.getId());
                if (object != null && object instanceof String) {
                    String tag = (String) object;
                    if (TextUtils.equals(NORMAL_MARKER_TAG, tag)
                            || TextUtils.equals(STORE_FRONT_IMAGE, tag)) {
                        mRouteFragmentsViewModel.removeRouteLine(marker.getId());
                    }
                }
            }
        }
    }

    /**
     * Replaces the earlier generic marker and draws a new one at z-index 5400, above the route's
     * markers, anchored at its bottom centre.
     */
    private void showDefaultMarker(MapPoi mapPoi) {
        if (mapPoi == null || mRouteFragmentsViewModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(curDefaultMarkerId)) {
            mRouteFragmentsViewModel.removeRouteLine(curDefaultMarkerId);
        }
        MarkerOptions markerOptions = new MarkerOptions();
        View v = MarkerViewFactory.createMarkerView(getActivity(), R.drawable.c_vector_icon_map_other);
        markerOptions.icon(BitmapDescriptorFactory
                .fromView(v))
                .zIndex(5400)
                .anchor(0.5f, 1);
        markerOptions.position(new LatLng(mapPoi.getLatitude(), mapPoi.getLongitude()));
        curDefaultMarkerId = mRouteFragmentsViewModel.addMarker(markerOptions);
        if (!TextUtils.isEmpty(curDefaultMarkerId)) {
            MarkerWrapper markerStartWrapper = new MarkerWrapper(curDefaultMarkerId);
            markerStartWrapper.setWidth(v.getWidth());
            markerStartWrapper.setHeight(v.getHeight());
            mMarkerList.add(markerStartWrapper);
        }
    }

    /**
     * Both icons are centred on their points, the start at z-index 4334 and the end at 4380. bound
     * is reset first, so it stays empty when there is no end; otherwise it holds the end icon
     * size, for example "60,80".
     */
    protected void updateStartEndMarker(LatLng start, LatLng end) {
        bound = "";
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (start != null) {
            View v = MarkerViewFactory.createMarkerView(getContext(), R.drawable.icon_map_startpoint);
            String markerStartId = mRouteFragmentsViewModel.addMarker(new MarkerOptions().position(start).anchor(0.5f, 0.5f)
                    .zIndex(4334).icon(BitmapDescriptorFactory.fromView(v)));
            if (!TextUtils.isEmpty(markerStartId)) {
                MarkerWrapper markerStartWrapper = new MarkerWrapper(markerStartId);
                markerStartWrapper.setWidth(v.getWidth());
                markerStartWrapper.setHeight(v.getHeight());
                mMarkerList.add(markerStartWrapper);
            }
        }
        if (end != null) {
            View v = MarkerViewFactory.createMarkerView(getContext(), R.drawable.icon_map_endpoint);
            String markerEndId = mRouteFragmentsViewModel.addMarker(new MarkerOptions().position(end).anchor(0.5f, 0.5f)
                    .zIndex(4380).icon(BitmapDescriptorFactory.fromView(v)));
            bound = v.getWidth() + "," + v.getHeight();
            if (!TextUtils.isEmpty(markerEndId)) {
                MarkerWrapper markerEndWrapper = new MarkerWrapper(markerEndId);
                markerEndWrapper.setWidth(v.getWidth());
                markerEndWrapper.setHeight(v.getHeight());
                mMarkerList.add(markerEndWrapper);
            }
        }
    }

    protected void updateStartEnd(String startPoint, String endPoint) {
    }

    /**
     * Draws nothing unless the riding route has a destination door with coordinates.
     */
    protected void updateDestDoor(RidingRoute ridingRoute) {
        if (ridingRoute == null || ridingRoute.getDestAoiDoor() == null || ridingRoute.getDestAoiDoor().getLatlng() == null) {
            return;
        }
        drawDestDoor(ridingRoute.getDestAoiDoor().getLatlng());
    }

    /**
     * The door marker is added and then hidden with setPathVisible, so it stays off screen until
     * another call shows it. Returns its id, or an empty string when nothing was added.
     */
    private String drawDestDoor(LatLng latLng) {
        String marknerId = "";
        if (mRouteFragmentsViewModel == null || latLng == null) {
            return marknerId;
        }
        View v = MarkerViewFactory.createMarkerView(getContext(), R.drawable.unity_dest_door);
        marknerId = mRouteFragmentsViewModel.addMarker(new MarkerOptions().position(latLng).anchor(0.5f, 0.5f)
                .visible(true)
                .zIndex(4381).icon(BitmapDescriptorFactory.fromView(v)));

        if (!TextUtils.isEmpty(marknerId)) {
            mRouteFragmentsViewModel.setPathVisible(marknerId, false);
            MarkerWrapper markerDoorWrapper = new MarkerWrapper(marknerId);
            markerDoorWrapper.setWidth(v.getWidth());
            markerDoorWrapper.setHeight(v.getHeight());
            mMarkerList.add(markerDoorWrapper);
        }
        return marknerId;
    }

    protected abstract void getRouteBounds(int selected);

    /**
     * Builds segment bounds for road-name labels: each step's start index, plus the last step's
     * end index. Example: steps (start 0, 5 points) and (start 4, 3 points) give indices [0, 4, 6]
     * and two names; the last end is 4 + 3 - 1 = 6 because neighbouring steps share a point.
     */
    protected void drawRoadNamePolyline(RidingRoute route, boolean selected) {
        if (route == null) {
            return;
        }
        List<Integer> colorIndexList = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<LatLng> latLngList = new ArrayList<>();
        if (route.getPolyline() != null) {
            latLngList = route.getLatlngs();
        }

        if (route.getSteps() != null && !route.getSteps().isEmpty()) {
            for (int i = 0; i < route.getSteps().size(); i++) {
                StepInfo info = route.getSteps().get(i);
                if (info != null) {
                    colorIndexList.add(info.getPolylineIndex());
                    if (i == route.getSteps().size() - 1) {
                        colorIndexList.add(info.getPolylineIndex() + info.getPointCount() - 1);
                    }
                    names.add(info.getName());
                }
            }
        }
        addRoadNamePolylineOnMap(latLngList, colorIndexList, names, selected);
    }

    /**
     * The selected line gets z-index 4007, the others 4006, so it is drawn on top; the selected
     * one also gets a dotted arrow texture and a wider stroke. Lines with fewer than two points
     * are skipped.
     */
    protected void addRoadNamePolylineOnMap(List<LatLng> latLngList, List<Integer> colorIndexList, List<String> names, boolean selected) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        int zIndex = selected ? 4007 : 4006;
        if (latLngList == null || latLngList.size() < 2) {
            return;
        }
        PolylineOptions.Text text = getTextOption(colorIndexList, names, selected);
        int mWidth = selected ? getContext().getResources().getDimensionPixelSize(R.dimen.route_selected_width) :
                getContext().getResources().getDimensionPixelSize(R.dimen.route_un_selected_width);
        PolylineOptions polylineOptions = new PolylineOptions();
        PolylineOptions.SingleColorPattern singleColorPattern = new PolylineOptions.SingleColorPattern();
        if (selected) {
            polylineOptions.setUseTexture(true);
            polylineOptions.setDottedLine(true);
            singleColorPattern.arrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.polyline_arrow_large));
        } else {
            polylineOptions.setDottedLine(false);
        }
        singleColorPattern.borderWidth(getContext().getResources().getDimensionPixelSize(R.dimen.border_line_width))
                .color(selected ? -12085249 : -4140053)
                .borderColor(selected ? -15440692 : -6048825);
        polylineOptions.addAll(latLngList).pattern(singleColorPattern).width(mWidth).zIndex
                (zIndex).clickable(true).avoidable(true).setLevel(2);
        polylineOptions.setText(text);
        // With animation on, unselected lines are added hidden so
        // displaySecondaryPolylineWithAnimation can reveal them later.
        if (isShowAnimation()) {
            polylineOptions.visible(selected);
        }
        String polylineId = mRouteFragmentsViewModel.addPolylineOptions(polylineOptions);
        if (polylineId == null) {
            return;
        }
        // The id's position in this list is the route index used when a polyline click is matched,
        // so lines must be added in route order.
        mPolylineIdList.add(polylineId);
        if (isShowAnimation()) {
            EmergeAnimation emergeAnimation = new EmergeAnimation(latLngList.get((0)));
            emergeAnimation.setDuration(560);
            emergeAnimation.setInterpolator(new PathInterpolator(0f, 0f, .58f, 1));
            mRouteFragmentsViewModel.animateMarker(polylineId, emergeAnimation, latLngList.get((0)));
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mRouteFragmentsViewModel.drawRoutePoints(latLngList);
    }

    /**
     * Segment i runs from index i to index i+1 and carries name i, with empty names replaced by a
     * space; segments ending at index 0 or below are skipped. Fewer than two segments give null,
     * so the line has no labels. Example: [0, 4, 6] with ["A", ""] gives (0, 4, "A") and (4, 6, "
     * ").
     */
    protected PolylineOptions.Text getTextOption(List<Integer> colorIndexList, List<String> names, boolean selected) {
        if (colorIndexList == null || names == null) {
            return null;
        }
        List<PolylineOptions.SegmentText> list = new ArrayList<>();
        for (int i = 0; i < colorIndexList.size() - 1; ++i) {
            String name = names.get(i);
            if (TextUtils.isEmpty(name)) {
                name = " ";
            }
            if (colorIndexList.get((i + 1)).intValue() > 0) {
                list.add(new PolylineOptions.SegmentText(colorIndexList.get(i).intValue(), colorIndexList.get(i + 1).intValue(), name));
            }
        }

        if (list.size() < 2) {
            return null;
        }
        PolylineOptions.Text.Builder builder = new PolylineOptions.Text.Builder(list);
        return builder.color(ContextCompat.getColor(selected ? getContext() : getContext(), selected ? R.color.color_292929 : R.color.color_666666)).strokeColor
                (-1).size(selected ? 12 : 11)
                .priority(selected ? PolylineOptions.TextPriority.HIGH : PolylineOptions.TextPriority.NORMAL).build();
    }

    /**
     * isRetry is true only during this updateRoute call, so code it reaches synchronously can tell
     * a retry from a normal load.
     */
    @Override
    public void reTryClicked() {
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.resetMap();
        }
        isRetry = true;
        isChangeTipsState = false;
        updateRoute();
        isRetry = false;
    }

    /**
     * Navigation goes to the navigation apps of the route page's other-map list.
     */
    @Override
    public void onOtherNavigationClicked() {
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setSelectedTab(mType);
        }
    }

    /**
     * Default start-navigation action; subclasses override it for their own navigation.
     */
    protected void startNavigate() {
        onOtherNavigationClicked();
    }

    /**
     * Tells the route page which route type this tab shows; runs whenever the tab is shown.
     */
    protected void syncRouteType() {
    }

    /**
     * True only after pause, stop or destroy.
     */
    public boolean isInBackground() {
        return currentEventState == Lifecycle.Event.ON_PAUSE
                || currentEventState == Lifecycle.Event.ON_STOP
                || currentEventState == Lifecycle.Event.ON_DESTROY;
    }

    /**
     * Extra bottom margin added to the map padding by layoutChangeListener; 0 by default.
     */
    public int getScaleMarginParams() {
        return 0;
    }

    /**
     * Maps route type codes to the tab label sent in reports; 3, 6 and 7 share one label, and any
     * other code gives an empty string.
     */
    public String getTabName(int type) {
        switch (type) {
            case 0:
                return "打车";
            case 1:
                return "驾车";
            case 2:
                return "公交";
            case 3:
            case 6:
            case 7:
                return "骑行";
            case 4:
                return "步行";
        }
        return "";
    }

    /**
     * A valid bicycle state opens with "6" and source "621"; otherwise with null and source "620"
     * when routeFrom is "travel_home", else "600".
     */
    public void gotoBicycle(boolean isValid) {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String sourceType = routeFrom != null && routeFrom.equals("travel_home") ? "620" : "600";
        IntentUtils.openBicycle(getContext(), isValid ? "6" : null,
                isValid ? "621" : sourceType);
    }

    /**
     * Click reports go through setRouteExtras and view reports through mergeRouteExtras; both do
     * nothing without the view model.
     */
    public void clickReport(String cid, HashMap<String, Object> map) {
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setRouteExtras(cid, map);
        }
    }

    protected abstract void bubbleReport(int myLocation, int status);

    protected void viewReport(String cid, HashMap<String, Object> map) {
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.mergeRouteExtras(cid, map);
        }
    }

    /**
     * Sends route type, count and tab label, adding two counts from the view model when it exists.
     */
    public void routeParamReport(int type, int number) {
        if (getActivity() == null) {
            return;
        }
        HashMap<String, Object> routePramsMap = new HashMap<>();
        routePramsMap.put("routetype", type);
        routePramsMap.put("routenumber", number);
        routePramsMap.put("tab_name", getTabName(type));
        if (mRouteFragmentsViewModel != null) {
            routePramsMap.put("region_state", mRouteFragmentsViewModel.getPathCount() + "");
            routePramsMap.put("route_distance", mRouteFragmentsViewModel.getSegmentCount() + "");
        }
        viewReport("b_ditu_z5g7fbut_mv", routePramsMap);
    }

    /**
     * Equal when both strings parse and each axis differs by less than 1e-7 degrees; either string
     * failing to parse gives false.
     */
    protected boolean isSameLatlng(String location1, String location2) {
        LatLng latlng1 = MapUtils.strToLatlng(location1);
        LatLng latlng2 = MapUtils.strToLatlng(location2);
        if (latlng1 == null || latlng2 == null) {
            return false;
        }
        return Math.abs(latlng1.latitude - latlng2.latitude) < 1.0E-7 && Math.abs(latlng1.longitude - latlng2.longitude) < 1.0E-7;
    }

    /**
     * Each entry must split on "-->" into at least four parts. The first entry whose parts 2 and 3
     * match the view model's coordinates, or whose parts 0 and 1 match its strings, is removed.
     * With 10 or more entries and no match, the oldest (index 0) is dropped, so 10 entries stay
     * 10. The new entry is then appended.
     */
    public void addAndRemoveHistoryPoi(String poiHistoryStr, List<String> routeSearchHistory) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (poiHistoryStr == null) {
            return;
        }
        if (routeSearchHistory.size() < 10) {
            for (int i = 0; i < routeSearchHistory.size(); i++) {
                String result = routeSearchHistory.get(i);
                String[] routResultStr = result.split("-->");
                if (isSameLatlng(routResultStr[2], mRouteFragmentsViewModel.getRouteDistance())
                        && isSameLatlng(routResultStr[3], mRouteFragmentsViewModel.getRouteSummary())) {//如果之前存储的路线结果，终点和起点与这次相同，先把老数据删除
                    routeSearchHistory.remove(result);
                    break;
                }
                if (!TextUtils.equals(routResultStr[0], mRouteFragmentsViewModel.getRouteDuration()) || !TextUtils.equals(routResultStr[1], mRouteFragmentsViewModel.getRouteTips())) {
                    continue;
                }

                routeSearchHistory.remove(result);
                break;
            }
        } else {
            boolean haved = false;
            for (int i = 0; i < routeSearchHistory.size(); i++) {
                String result = routeSearchHistory.get(i);
                String[] routResultStr = result.split("-->");
                if (isSameLatlng(routResultStr[2], mRouteFragmentsViewModel.getRouteDistance())
                        && isSameLatlng(routResultStr[3], mRouteFragmentsViewModel.getRouteSummary())) {//如果之前存储的路线结果，终点和起点与这次相同，先把老数据删除
                    routeSearchHistory.remove(result);
                    haved = true;
                    break;
                }
                if (!TextUtils.equals(routResultStr[0], mRouteFragmentsViewModel.getRouteDuration()) || !TextUtils.equals(routResultStr[1], mRouteFragmentsViewModel.getRouteTips())) {
                    continue;
                }

                routeSearchHistory.remove(result);
                haved = true;
                break;
            }
            if (!haved) {
                routeSearchHistory.remove(0);
            }
        }
        routeSearchHistory.add(poiHistoryStr);
    }

    /**
     * Drops all queued messages and releases the view model, so callbacks that still arrive stop
     * at their null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mRouteInfoHandler.removeCallbacksAndMessages(null);
        mDelayedPolylineHandler.removeCallbacksAndMessages(null);
        mRouteFragmentsViewModel = null;
    }

    /**
     * Hook that adds extra collision items before the arrive-time and route-info items.
     */
    protected void processOtherItem(List<CollisionItem> collisionItems) {
    }

    /**
     * Gathers the hook's items, an arrive-time bubble at the end point (when name, time and both
     * ends are set) at z-index 4393 with bound as its extra, and the shown route-info items. An
     * empty set stops detection instead of starting it.
     */
    protected void startArriveTimeDetect() {
        List<CollisionItem> collisionItems = new ArrayList<>();
        processOtherItem(collisionItems);
        if (!TextUtils.isEmpty(desAddressName) && !TextUtils.isEmpty(desArriveTime)
                && !TextUtils.isEmpty(endPoint) && !TextUtils.isEmpty(startPoint)) {
            ArriveTimeItem item = new ArriveTimeItem(MapUtils.strToLatlng(endPoint), desAddressName, desArriveTime
                    , endDoorInfo);
            item.setIconRes(mShowFrontImg ? R.drawable.unity_front_frame_red : R.drawable.ic_end_marker);
            item.setAnchorX(0.5f);
            item.setAnchorY(1.0f);
            item.setExtra(bound);
            item.setZIndex(4393);
            collisionItems.add(item);
        }
        if (dynamicItemList.size() > 0) {
            collisionItems.addAll(dynamicItemList);
        }
        if (collisionItems.isEmpty()) {
            stopArriveTimeDetect(false);
            return;
        }
        realstartArriveTimeDetect(collisionItems);
    }

    /**
     * Starts over: empties both item lists, stops and discards the manager so a new one is built
     * with the current markers, lets the subclass add items, replaces all queued hide messages
     * with a 5-second timer per item, and runs detection.
     */
    protected void restartDetect() {
        dynamicItemList.clear();
        removedDynamicItemList.clear();
        stopArriveTimeDetect(true);
        addRouteInfoItem(dynamicItemList);
        if (dynamicItemList.size() > 0) {
            mRouteInfoHandler.removeCallbacksAndMessages(null);
            for (CollisionItem item : dynamicItemList) {
                if (item == null) {
                    continue;
                }
                Message msg = mRouteInfoHandler.obtainMessage(ROUTE_INFO_SINGLE_MARKER_HIDE);
                msg.obj = item;
                mIsShowRouteInfo = true;
                mRouteInfoHandler.sendMessageDelayed(msg, 5000);
            }
        }
        startArriveTimeDetect();
    }

    /**
     * The manager is built once, with the projection, markers, polylines and bounds as they are at
     * that moment; later calls reuse it until stopArriveTimeDetect(true). Its screen range runs
     * from (screen width, 0) to (0, bottom edge of the visible map). Sides are tried in the order
     * bottom, left, top, right, with bottom as the default.
     */
    private void realstartArriveTimeDetect(List<CollisionItem> collisionItems) {
        if (mRouteFragmentsViewModel == null) {
            return;
        }
        if (mCollisionManger == null) {
            mCollisionManger = new CollisionManager(getContext(), mRouteFragmentsViewModel.getProjection());
            mCollisionManger.setMapActionCallback(mMapActionCallback);
            mCollisionManger.setScreenRange(new Point(DensityUtils.getScreenWidth(), 0), new Point(0,
                    getCollisionBottomHeightByMapView()));
            mCollisionManger.setMarkers(mMarkerList);
            mCollisionManger.setPolylines(getPolylines());
            int padding = getContext().getResources().getDimensionPixelSize(R.dimen.transit_marker_name_padding);
            mCollisionManger.setBoundsList(mBoundsList);
            mCollisionManger.setPadding(new int[]{padding, padding, padding, padding});
            List<CollisionDirection> collisionDirections = new ArrayList<>();
            collisionDirections.add(CollisionDirection.BOTTOM);
            collisionDirections.add(CollisionDirection.LEFT);
            collisionDirections.add(CollisionDirection.TOP);
            collisionDirections.add(CollisionDirection.RIGHT);
            mCollisionManger.setDirections(collisionDirections);
            mCollisionManger.setDefaultDirection(CollisionDirection.BOTTOM);
        }
        mCollisionManger.startDetect(collisionItems);
    }

    /**
     * Route polylines used for click matching, animation and collision; subclasses may return
     * another list.
     */
    protected List<String> getPolylines() {
        return mPolylineIdList;
    }

    /**
     * Always removes the route-info items from the manager; true also discards the manager so the
     * next start rebuilds it.
     */
    public void stopArriveTimeDetect(boolean isClear) {
        if (mCollisionManger != null) {
            mCollisionManger.stopDetect();
            mCollisionManger.removeItems(dynamicItemList);
            if (isClear) {
                mCollisionManger = null;
            }
        }
    }

    /**
     * Visible map height: screen height minus status bar minus bottom container. Example: 2340 -
     * 80 - 700 = 1560. Returns 0 before the container is found.
     */
    public int getCollisionBottomHeightByMapView() {
        if (mBottomTotalContainer == null) {
            return 0;
        }
        // mapview
        Context context = getContext();
        return DensityUtils.getScreenHeight(context) - DensityUtils.getStatusBarHeight(context)
                - mBottomTotalContainer.getHeight();
    }

    /**
     * Turns animation off and selects the route whose list index holds the clicked id; returns
     * false when the id is empty or not in the list.
     */
    private boolean clickPolyline(String id, List<String> polylineList) {
        if (TextUtils.isEmpty(id) || polylineList == null || polylineList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < polylineList.size(); i++) {
            if (polylineList.get(i) == null) {
                continue;
            }
            if (TextUtils.equals(polylineList.get(i), id)) {
                showAnimation(false);
                tacticsClick(i, true);
                return true;
            }
        }
        return false;
    }

    public void addUpdateScaleMarginListener() {
        if (mBottomTotalContainer != null) {
            mBottomTotalContainer.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    protected void markerClickReport() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mapsource", mMapSource);
        params.put("routetype", mType + "");
        clickReport("b_ditu_26lj7hq9_mc", params);
    }

    /**
     * markersize comes from getRouteInfoSize, which subclasses override.
     */
    protected void routeMarkerViewReport() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mapsource", mMapSource);
        params.put("routetype", mType + "");
        params.put("markersize", getRouteInfoSize() + "");
        viewReport("b_ditu_26lj7hq9_mv", params);
    }

    protected int getRouteInfoSize() {
        return 0;
    }

    /**
     * Compass visibility follows the traffic flag. The divider is shown only when both the
     * feedback entry and the traffic state view are visible.
     */
    @Override
    public void updateMapTraffic(boolean isShow) {
        if (mRouteFragmentsViewModel != null) {
            mRouteFragmentsViewModel.setCompassVisible(isShow);
        }
        if (reportErrorView != null && imgTrafficState != null) {
            if (reportErrorView.getVisibility() == View.VISIBLE && imgTrafficState.getVisibility() == View.VISIBLE) {
                mHorizontalLine.setVisibility(View.VISIBLE);
            } else {
                mHorizontalLine.setVisibility(View.GONE);
            }
        }
    }

    protected boolean isShowAnimation() {
        return mIsShowAnim;
    }

    /**
     * tacticsClick and clickPolyline set this to false, which stops both the hidden-then-revealed
     * secondary lines and the emerge animation.
     */
    protected void showAnimation(boolean isShowAnim) {
        mIsShowAnim = isShowAnim;
    }
}
