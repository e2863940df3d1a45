/*
 * Base of the route-planning map tabs. It takes start and end points from the fragment arguments,
 * the hosting route activity and DataCenter channels, then draws start and end markers and route
 * polylines and runs a bottom panel of route-option (tactic) views with loading and error states.
 * Subclasses supply route search, polyline drawing, bottom info and reporting, and this class sets
 * their order: updateRoute clears the map, checks the network and calls searchRoute, and
 * moveCamera fits the bounds before drawPolyline runs. Three handlers run delayed work: ending
 * arrive-time detection, hiding traffic-info labels after five seconds, and revealing unselected
 * polylines with an animation. A CollisionManager, built on first use, places arrive-time and
 * traffic-info labels around the drawn markers and polylines.
 */
package com.meituan.sankuai.map.unity.lib.base;

import android.arch.lifecycle.Observer;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.collision.ArriveTimeItem;
import com.meituan.sankuai.map.unity.lib.collision.CollisionDetector;
import com.meituan.sankuai.map.unity.lib.collision.CollisionManager;
import com.meituan.sankuai.map.unity.lib.collision.RouteInfoItem;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.models.route.RidingRoute;
import com.meituan.sankuai.map.unity.lib.models.route.StepInfo;
import com.meituan.sankuai.map.unity.lib.models.route.TrafficInfo;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.CollisionDirection;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontItem;
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteActivity;
import com.meituan.sankuai.map.unity.lib.modules.route.model.PointGatherModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkChecker;
import com.meituan.sankuai.map.unity.lib.overlay.MarkerOverlay;
import com.meituan.sankuai.map.unity.lib.overlay.OverlayMarker;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.ClickListener;
import com.meituan.sankuai.map.unity.lib.utils.CallbackHandler;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.utils.SnifferConstants;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.TacticsView;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.SingleColorPattern;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions.Text;
import com.sankuai.meituan.mapsdk.maps.model.animation.EmergeAnimation;
import com.squareup.picasso.BaseTarget;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.SizeReadyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract route fragment; reTryClicked from the exception view re-runs the whole route update,
 * and every abstract method is called from the shared flows in this class.
 */
public abstract class BaseRouteMapViewFragment extends BaseMapViewFragment implements ExceptionView.OnExceptionClickListener {

    /**
     * Message code handled only by mArriveTimeHandler; it shares the value 1 with LOADING, but the
     * two are used by separate paths and never meet.
     */
    protected static final int ARRIVE_TIME_MARKER = 1;

    /**
     * The four LOADING constants are the states that updateState switches on; any other value
     * leaves the views untouched.
     */
    protected static final int LOADING_NO_BOTTOM = 4;

    protected static final int LOADING_SUCCESS = 3;

    protected static final int LOADING = 1;

    protected static final int LOADING_FAILED = 2;

    /**
     * The public String constants below are channel names for DataCenter.with(...), and a few of
     * them are also Bundle keys or marker tags.
     */
    public static final String BICYCLE_VALID_CHANGED = "bicycle_valid_changed";

    public static final String ON_CAMERA_CHANGE_FINISH = "on_camera_change_finish";

    /**
     * Message codes handled by mRouteInfoHandler: hide every traffic-info label, or hide the
     * single item carried in msg.obj.
     */
    protected static final int ROUTE_INFO_MARKER_HIDE = 3;

    protected static final int ROUTE_INFO_SINGLE_MARKER_HIDE = 4;

    public static final String POLYLINE_CLICK = "poly_line_click";

    public static final String MARKER_CLICK = "marker_click";

    public static final String ORIGIN_CITY_ID = "city_id";

    public static final String DESTINATION_LOCATION = "destination";

    /**
     * Used both as a DataCenter channel and as the object tag on the storefront end marker, so
     * marker clicks can tell that marker apart.
     */
    public static final String STORE_FRONT_IMAGE = "store_front_image";

    public static final String MAP_SOURCE = "map_source";

    public static final String START_END_CHANGED = "start_end_changed";

    public static final String KEY_FROM = "key_from";

    /**
     * Picasso tag on storefront image loads; clearLineAndMarker cancels by this tag, so a late
     * bitmap cannot redraw an end marker on a cleared map.
     */
    private static final String CANCELL_DOWNLOAD = "cancell_download";

    private LinearLayout mBottomTotalContainer;

    /**
     * Object tag on the plain end marker; clearEndMarker removes markers carrying this tag or
     * STORE_FRONT_IMAGE.
     */
    public static final String NORMAL_MARKER_TAG = "normal_marker_tag";
    public static final String OVERSEA_TAG = "oversea_tag";
    public static final String PAGE_INFO_KEY = "page_info_key";

    /**
     * Filled in initClickListener in first, second, third order; a view's index is the route
     * position that tacticsClick and clickPolyline use.
     */
    public List<TacticsView> mTacticsViews = new ArrayList<>();
    /**
     * Set to true by the refresh button and by refreshRoute, and reset to false by a full
     * updateRoute.
     */
    public boolean isRefreash = false;
    /**
     * Route type sent in reports and to getTabName; feedback reporting is skipped when it is 2.
     */
    public int mType;
    public TacticsView singleTacticsView;
    /**
     * routeSource and routeList are passed unchanged to the activity's judgeScreenCapture when
     * feedback is tapped.
     */
    public Object routeList;
    public String routeSource;
    /**
     * Location strings parsed with MapUtils.strToLatlng; an empty value means that end of the trip
     * is not chosen yet, which decides the branches in updateRoute and onHiddenChanged.
     */
    public String startPoint;
    public String endPoint;
    public boolean isOverSea;
    public ExceptionView routeException;
    public String mMapSource;
    /**
     * Stays true until the first fitted camera animation in moveCamera ends or is cancelled;
     * tactic taps are ignored while it is true.
     */
    protected boolean mIsFirstRoute = true;
    /**
     * While true, unselected polylines are created hidden and all lines use the emerge animation;
     * tacticsClick and clickPolyline turn it off so switching routes redraws without animating.
     */
    public boolean mIsShowAnim = true;
    protected LatLngBounds mLatLngBounds;
    protected View tacticsContainer;
    protected View tacticsFistLine;
    protected View tacticsSecLine;
    protected View bottomBannerContainer;
    protected TextView startNavigation;
    protected TextView routeOperation;
    protected View refreshView;
    protected View myLocationView;
    /**
     * The index of a polyline in this list is taken as a tactic position in clickPolyline, so
     * routes must be drawn in tactic order.
     */
    protected CopyOnWriteArrayList<Polyline> mPolylineList = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Polyline> mPolylineRoadNameList = new CopyOnWriteArrayList<>();
    /**
     * Every start and end marker overlay is kept here so clearLineAndMarker can remove them, and
     * the CollisionManager gets this list through setMarkers.
     */
    protected CopyOnWriteArrayList<OverlayMarker> mMarkerList = new CopyOnWriteArrayList<>();
    protected int hornConfigMapType = -1;
    /**
     * Camera padding in pixels, read from dimens in onCreate and used by moveCamera.
     */
    protected int paddingTop = 0;
    protected int paddingHorizontal = 0;
    protected int paddingBottom = 0;
    protected HashMap<String, Object> uploadParams = new HashMap<>();
    protected int mTheme = 0;
    protected String endName;
    protected String startName;
    /**
     * Index of the selected route that moveCamera passes to drawPolyline.
     */
    protected int mSelected = 0;
    /**
     * True while traffic-info labels are shown; updateCollisionList uses it to choose between
     * toggling one item and starting over.
     */
    protected boolean mIsShowRouteInfo = true;
    /**
     * The destination name and arrival time are both needed before startArriveTimeDetect adds an
     * arrival label; clearing either one stops that label.
     */
    protected String desAddressName = null;
    protected String desArriveTime = null;
    protected View reportErrorView;
    /**
     * 页面来源
     */
    protected String routeFrom;
    protected boolean isRetry = false;
    protected View mFishFrame;
    protected String mPageInfoKey;
    /**
     * Built on first use in realstartArriveTimeDetect; set back to null only by
     * stopArriveTimeDetect(true), so the next detection builds a fresh one.
     */
    private CollisionManager mCollisionManger = null;
    /**
     * Items a user toggled off in updateCollisionList, kept so getCacheItem can cancel their
     * pending hide messages when the same spot is tapped again.
     */
    private CopyOnWriteArrayList<CollisionDetector> removedDynamicItemList = new CopyOnWriteArrayList<>();
    /**
     * Traffic-info items now shown as labels; each one gets its own five-second hide message
     * through mRouteInfoHandler.
     */
    public CopyOnWriteArrayList<CollisionDetector> dynamicItemList = new CopyOnWriteArrayList<>();
    /**
     * Set by drawEndMarker when the storefront image marker is used, so the arrival label picks
     * the matching end icon.
     */
    protected boolean mShowFrontImg;
    /**
     * 监听高度变化，缩放控件layoutmargin随着变化
     */
    protected View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Before the bottom container has been measured its height is 0, so 23dp is used to
            // keep the scale control off the bottom edge; a subclass adds more through
            // getScaleMarginParams.
            int totalHeight = mBottomTotalContainer.getHeight();
            if (totalHeight == 0) {
                totalHeight = DensityUtils.dpToPx(getContext(), 23);
            }
            mActivity.setScaleMargin(0, totalHeight + getScaleMarginParams());
        }
    };

    private final Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Clears the destination label data, then stops detection but keeps the manager
            // (false), so the next detection reuses it.
            if (msg.what == ARRIVE_TIME_MARKER) {
                desAddressName = null;
                desArriveTime = null;
                stopArriveTimeDetect(false);
            }
            // Returning true marks the message handled on all three callbacks.
            return true;
        }
    };

    private final Handler.Callback mRouteCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Hides every label: the flag goes off, the item list is emptied and the manager
                // is cleared.
                case ROUTE_INFO_MARKER_HIDE:
                    mIsShowRouteInfo = false;
                    dynamicItemList.clear();
                    clearRouteInfo();
                    break;
                case ROUTE_INFO_SINGLE_MARKER_HIDE:
                    if (msg.obj instanceof CollisionDetector) {
                        CollisionDetector temp = (CollisionDetector) msg.obj;
                        // Items are matched by position string, not identity, and only the first
                        // match is removed; iteration over the CopyOnWriteArrayList is a snapshot,
                        // so removing inside the loop does not throw.
                        for (CollisionDetector dynamicItem : dynamicItemList) {
                            if (CoordinateUtils.isValidLatLng(temp.getLatLng())
                                    && CoordinateUtils.isValidLatLng(dynamicItem.getLatLng())
                                    && CoordinateUtils.isSameLatLngStr(MapUtils.latlngToStr(temp.getLatLng()),
                                    MapUtils.latlngToStr(dynamicItem.getLatLng()))) {
                                dynamicItemList.remove(dynamicItem);
                                break;
                            }
                        }

                        if (mCollisionManger != null) {
                            mCollisionManger.removeItem(temp);
                            // Once the manager has no items left, labels count as hidden, and the
                            // next updateCollisionList starts a new set.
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
    private final Handler.Callback mDelayCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Reveals the unselected polylines that were created hidden during the animated first
            // draw.
            if (msg.what == ROUTE_POLYLINE_DELAY_SHOW_ANIMATION) {
                displaySecondaryPolylineWithAnimation();
            }
            return true;
        }
    };
    /**
     * Each handler wraps one of the callbacks above; onDestroy removes all their pending messages.
     */
    protected final Handler mArriveTimeHandler = new CallbackHandler(mCallback);
    protected final Handler mRouteInfoHandler = new CallbackHandler(mRouteCallback);

    /**
     * A delay of 0 still posts the message, so the reveal runs on a later pass of the main looper,
     * after the current drawing work ends.
     */
    protected static final int ROUTE_POLYLINE_DELAY_TIME = 0;

    protected static final int ROUTE_POLYLINE_DELAY_SHOW = 5;

    protected static final int ROUTE_POLYLINE_DELAY_SHOW_ANIMATION = 6;

    protected final Handler mDelayedPolylineHandler = new CallbackHandler(mDelayCallback);

    public static final String TAXI_COST_CHANGED = "taxi_cost_changed";

    /**
     * Holds the end marker view size as "width,height", written by updateStartEndMarker and passed
     * to the arrival label; it is reset to "" on each call.
     */
    private String bound = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the fields keep their defaults (not overseas, null
        // source, key and origin).
        Bundle bundle = getArguments();
        if (bundle != null) {
            isOverSea = bundle.getBoolean(OVERSEA_TAG);
            mPageInfoKey = bundle.getString(PAGE_INFO_KEY);
            mMapSource = bundle.getString(MAP_SOURCE);
            routeFrom = bundle.getString(KEY_FROM);
        }
        hornConfigMapType = ConfigManager.INSTANCE.getMapType();
        if (getActivity() != null) {
            // The theme is read only while attached to an activity; otherwise it stays 0.
            mTheme = MapPreferences.getInstance(getActivity()).getTheme();
        }
        paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.padding_hor);
        paddingTop = getResources().getDimensionPixelOffset(R.dimen.padding_ver);
        paddingBottom = getResources().getDimensionPixelOffset(R.dimen.padding_ver_bottom);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns null, so a subclass that needs a view must override this and inflate its own;
        // the DataCenter observers are registered here so they follow this fragment's lifecycle.
        super.onCreateView(inflater, container, savedInstanceState);
        initDataCenter();
        return null;
    }

    protected void initDataCenter() {
        // 打的
        DataCenter.getInstance().with(TAXI_COST_CHANGED, TaxiState.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleTaxiCostChanged((TaxiState) o);
            }

            public void handleTaxiCostChanged(@Nullable TaxiState state) {
                if (state != null) {
                    updateTaxiCost(state);
                }
            }
        });
        // After registering, any taxi state already held in the channel is applied at once, so
        // cost is shown without waiting for the next change.
        if (DataCenter.getInstance().with(TAXI_COST_CHANGED, TaxiState.class) != null && DataCenter.getInstance().with(TAXI_COST_CHANGED, TaxiState.class).getValue() != null) {
            final TaxiState taxiState = (TaxiState) DataCenter.getInstance().with(TAXI_COST_CHANGED, TaxiState.class).getValue();
            if (taxiState != null) {
                updateTaxiCost(taxiState);
            }
        }
        // 骑车
        DataCenter.getInstance().with(BICYCLE_VALID_CHANGED, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleBicycleValidChanged((Boolean) o);
            }

            public void handleBicycleValidChanged(@Nullable Boolean isValid) {
                if (isValid != null) {
                    bicycleValidChanged(isValid);
                }
            }
        });
        // A start or end change always updates the four fields, but reroutes only when visible; a
        // hidden tab catches up in onHiddenChanged.
        DataCenter.getInstance().with(START_END_CHANGED, PointGatherModel.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleStartEndChanged((PointGatherModel) o);
            }

            public void handleStartEndChanged(@Nullable PointGatherModel model) {
                if (model != null) {
                    startPoint = model.getStartPoint();
                    endPoint = model.getEndPoint();
                    startName = model.getStartName();
                    endName = model.getEndName();
                    if (isVisible()) {
                        updateRoute();
                    }

                }
            }
        });
        DataCenter.getInstance().with(POLYLINE_CLICK, Polyline.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handlePolylineClick((Polyline) o);
            }

            public void handlePolylineClick(@Nullable Polyline polyline) {
                // Hidden tabs ignore polyline taps; a tapped line is looked up first among the
                // route lines, then among the road-name lines.
                if (!isHidden() && isPolylineClickEnable()) {
                    if (!clickPolyline(polyline, mPolylineList)) {
                        clickPolyline(polyline, mPolylineRoadNameList);
                    }
                }
            }
        });

        DataCenter.getInstance().with(MARKER_CLICK, Marker.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {

                handleMarkerClick((Marker) o);
            }

            public void handleMarkerClick(@Nullable Marker marker) {
                if (isHidden()) {
                    return;
                }
                // A tap on the storefront end marker is reported as bubble type 1 and opens the
                // front image viewer, and it skips the onMarkerClick hook.
                if (marker != null && marker.getObject() != null && marker.getObject() instanceof String && TextUtils.equals(STORE_FRONT_IMAGE, (String) marker.getObject()) && isVisible()) {
                    // 终点气泡点击
                    bubbleReport(1, 0);
                    MapNavigator.openFrontImage(getContext(), ((MainRouteActivity) getActivity()).getFrontImage(), "", "", mMapSource, "", "");
                    return;
                }
                onMarkerClick(marker);
            }
        });

        DataCenter.getInstance().with(STORE_FRONT_IMAGE, String.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleStoreFrontImageChanged((String) o);
            }

            // The value sent is not used: drawEndMarker reads the front image from the activity
            // again.
            public void handleStoreFrontImageChanged(@Nullable String drawable) {
                if (isVisible()) {
                    drawEndMarker();
                }
            }
        });

        DataCenter.getInstance().with(ON_CAMERA_CHANGE_FINISH, CameraPosition.class)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handleCameraChangeFinish((CameraPosition) o);
                    }

                    // The camera position is dropped; subclasses react through the
                    // onCameraChangeFinish hook.
                    public void handleCameraChangeFinish(@Nullable CameraPosition cameraPosition) {
                        onCameraChangeFinish();
                    }
                });

    }

    /**
     * Hook for subclasses to turn off route switching by polyline tap.
     */
    protected boolean isPolylineClickEnable() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scale margin listener is attached only if initClickListener has already found
        // mBottomTotalContainer; otherwise addUpdateScaleMarginListener does nothing here.
        mActivity.getmUiSettings().setScaleControlsEnabled(true);
        addUpdateScaleMarginListener();
    }

    /**
     * Sets the panel for size routes: 0 hides the whole container; 1 shows only the single view; 2
     * shows the first two views and the first divider; 3 shows all three views and both dividers.
     */
    protected void updateTactics(int size) {
        if (tacticsContainer != null) {
            tacticsContainer.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        }
        for (int i = 0; i < mTacticsViews.size(); i++) {
            // The multi-route views appear only when there are at least two routes, so one route
            // never shows a lone first tab.
            if (i < size && size > 1) {
                mTacticsViews.get(i).setVisibility(View.VISIBLE);
            } else {
                mTacticsViews.get(i).setVisibility(View.GONE);
            }
        }
        if (singleTacticsView != null) {
            singleTacticsView.setVisibility(size == 1 ? View.VISIBLE : View.GONE);
        }
        if (tacticsFistLine != null && tacticsSecLine != null) {
            if (size == 3) {
                tacticsFistLine.setVisibility(View.VISIBLE);
                tacticsSecLine.setVisibility(View.VISIBLE);
            } else if (size == 2) {
                tacticsFistLine.setVisibility(View.VISIBLE);
                tacticsSecLine.setVisibility(View.GONE);
            } else {
                tacticsFistLine.setVisibility(View.GONE);
                tacticsSecLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When hasTouch is true, the tactic views, navigation button, banner, tactics container and
     * fish frame are never looked up, so those fields stay null.
     */
    protected void initClickListener(View view, boolean hasTouch) {
        reportErrorView = view.findViewById(R.id.tv_route_feedback);
        reportErrorView.setVisibility(View.VISIBLE);

        if (!hasTouch) {
            TacticsView first = (TacticsView) view.findViewById(R.id.tactics_first);
            first.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Taps are ignored until the first route's camera animation has finished and
                    // moveCamera has cleared mIsFirstRoute.
                    if (mIsFirstRoute) {
                        return;
                    }
                    tacticsClick(0, false);
                }
            });
            TacticsView sec = (TacticsView) view.findViewById(R.id.tactics_sec);
            sec.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mIsFirstRoute) {
                        return;
                    }
                    tacticsClick(1, false);
                }
            });
            TacticsView third = (TacticsView) view.findViewById(R.id.tactics_third);
            third.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mIsFirstRoute) {
                        return;
                    }
                    tacticsClick(2, false);
                }
            });
            singleTacticsView = (TacticsView) view.findViewById(R.id.tactics_single);
            tacticsFistLine = view.findViewById(R.id.tactic_fist_line);
            tacticsSecLine = view.findViewById(R.id.tactics_sec_line);
            // The add order sets the index that maps to route position 0, 1 and 2.
            mTacticsViews.add(first);
            mTacticsViews.add(sec);
            mTacticsViews.add(third);
            routeOperation = (TextView) view.findViewById(R.id.route_operation);
            startNavigation = (TextView) view.findViewById(R.id.start_navigation);
            bottomBannerContainer = view.findViewById(R.id.route_banner_container);
            tacticsContainer = view.findViewById(R.id.route_tactic_container);
            mFishFrame = view.findViewById(R.id.fragment_bottom_fish_frame);
            startNavigation.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The activity may be finishing when a delayed click arrives; navigation then
                    // does nothing.
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    startNavigation();
                }
            });
        }
        myLocationView = view.findViewById(R.id.my_location);
        refreshView = view.findViewById(R.id.refresh);
        routeException = (ExceptionView) view.findViewById(R.id.route_exception);
        mBottomTotalContainer = (LinearLayout) view.findViewById(R.id.route_bottom_total_container);

        myLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMyLocation();
            }
        });

        refreshView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The refresh reads the points again from the activity and, through refreshRoute,
                // searches without clearing the drawn lines first.
                isRefreash = true;
                checkAndUpdateRoute();
            }
        });

        if (reportErrorView != null) {
            reportErrorView.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }
                    feedbackEntryClick();
                    // 区分地图高度
                    if (mBottomTotalContainer != null) {
                        // The bottom panel height is passed so the screen capture can tell map
                        // area from panel; with no panel and a visible map, 0 is passed.
                        mActivity.judgeScreenCapture(mBottomTotalContainer.getHeight(),
                                mType,
                                mSelected,
                                routeSource,
                                routeList);
                    } else if (mMapView.getVisibility() == View.VISIBLE) {
                        mActivity.judgeScreenCapture(0,
                                mType,
                                mSelected,
                                routeSource,
                                routeList);
                    }

                }

            });
        }

    }

    protected void setFishFrameVisible(boolean visible) {
        if (mFishFrame == null) {
            return;
        }
        if (visible) {
            mFishFrame.setVisibility(View.VISIBLE);
        } else {
            mFishFrame.setVisibility(View.GONE);
        }
    }

    /**
     * On show: both points set reroutes, neither set centers on the user, exactly one set centers
     * on that point with a flag. On hide: every marker, line, label and pending message from this
     * tab is removed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!TextUtils.isEmpty(startPoint) && !TextUtils.isEmpty(endPoint)) {
                updateRoute();
            } else if (TextUtils.isEmpty(startPoint) && TextUtils.isEmpty(endPoint)) {
                moveToMyLocation();
            } else {
                moveToPoiCenter();
            }
            feedbackEntryReport();
            if (!mActivity.getmUiSettings().isScaleControlsEnabled()) {
                mActivity.getmUiSettings().setScaleControlsEnabled(true);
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
        // Drops all pending messages on this handler, so an animated reveal queued before hiding
        // cannot show lines afterwards.
        mDelayedPolylineHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while no point is known yet: the camera is first moved to the activity's
        // destination and the end marker drawn, then all four fields are copied and a full update
        // starts.
        if (getActivity() != null && getActivity() instanceof MainRouteActivity && TextUtils.isEmpty(startPoint) && TextUtils.isEmpty(endPoint)) {
            final String destinationLocation = ((MainRouteActivity) getActivity()).getDestinationLocation();
            if (!TextUtils.isEmpty(destinationLocation)) {
                final LatLng latLng = MapUtils.strToLatlng(destinationLocation);
                if (latLng != null) {
                    mMTMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    drawEndMarker();
                }
            }

            startPoint = ((MainRouteActivity) getActivity()).getOriginLocation();
            endPoint = ((MainRouteActivity) getActivity()).getDestinationLocation();
            startName = ((MainRouteActivity) getActivity()).getOriginName();
            endName = ((MainRouteActivity) getActivity()).getDestinationName();
            updateRoute();
        }
        feedbackEntryReport();
    }

    protected void feedbackEntryReport() {
        // Reported on each resume and show, but only for route types other than 2 and only while
        // the feedback entry is visible.
        if (mType != 2 && reportErrorView != null && reportErrorView.getVisibility() == View.VISIBLE) {

            HashMap<String, Object> map = new HashMap<>();

            map.put("routetype", mType + "");
            map.put("tab_name", getTabName(mType));
            map.put("mapsource", mMapSource);
            map.put("map-render", mActivity.getStatisticType());
            viewReport("b_ditu_dsvo76ll_mv", map);
        }
    }

    void feedbackEntryClick() {
        if (mType != 2 && reportErrorView != null && reportErrorView.getVisibility() == View.VISIBLE) {

            HashMap<String, Object> map = new HashMap<>();
            map.put("routetype", mType + "");
            map.put("tab_name", getTabName(mType));
            map.put("mapsource", mMapSource);
            map.put("map-render", mActivity.getStatisticType());
            clickReport("b_ditu_dsvo76ll_mc", map);
        }
    }

    /**
     * Unlike updateRoute, this reroute keeps the lines and markers already drawn; only the
     * activity's current values are copied in.
     */
    public void checkAndUpdateRoute() {
        if (getActivity() != null && getActivity() instanceof MainRouteActivity) {
            startPoint = ((MainRouteActivity) getActivity()).getOriginLocation();
            endPoint = ((MainRouteActivity) getActivity()).getDestinationLocation();
            startName = ((MainRouteActivity) getActivity()).getOriginName();
            endName = ((MainRouteActivity) getActivity()).getDestinationName();
            refreshRoute();
        }
    }

    /**
     * No-op for a position outside the tactic views or one already selected, so tapping the
     * current route does not redraw it. Example: tapping the second polyline runs clickPolyline,
     * then tacticsClick(1, true).
     */
    public void tacticsClick(int position, boolean fromNet) {
        if (position < 0 || position >= mTacticsViews.size()) {
            return;
        }
        if (mTacticsViews.get(position).isSelected()) {
            return;
        }
        for (TacticsView textView : mTacticsViews) {
            textView.setSelected(false);
        }
        mIsShowAnim = false;
        // An exception from the subclass's update is printed, not thrown, so the tab selection and
        // bottom info still move to the new position.
        try {
            updateRoute(position, fromNet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTacticsViews.get(position).setSelected(true);
        updateBottomInfo(position);
    }


    public abstract void updateRoute(int position, boolean fromNet);


    /**
     * Clearing comes before the activity check, so even a finishing activity is left with no
     * drawings or stale arrival data.
     */
    public void updateRoute() {
        isRefreash = false;
        clearLineAndMarker();
        clearData();
        clearArriveTimeInfo();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (!TextUtils.isEmpty(startPoint) && !TextUtils.isEmpty(endPoint)) {
            // 605 is passed through to updateState unchanged; the loading state does not read it.
            updateState(LOADING, 605);
            // When NetworkChecker reports type 0 no search is made: the failed state with code -2
            // is shown and both flags are still drawn with the camera fitted to them.
            if (NetworkChecker.getNetworkType(mActivity) == 0) {
                updateState(LOADING_FAILED, -2);
                moveStartEndToCenter();
            } else {
                searchRoute();
            }
        } else if (TextUtils.isEmpty(startPoint) && TextUtils.isEmpty(endPoint)) {
            // No toast here, since the user did not ask to recenter.
            moveToMyLocation(false);
        } else {
            updateState(LOADING_NO_BOTTOM, 605);
            moveToPoiCenter();
        }
    }


    protected abstract void searchRoute();

    protected abstract void clearData();


    /**
     * Keeps the drawn lines and markers and clears only arrival and traffic-info labels;
     * searchRoute is expected to replace the drawing.
     */
    protected void refreshRoute() {
        isRefreash = true;
        clearArriveTimeInfo();
        clearRouteInfo();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (!TextUtils.isEmpty(startPoint) && !TextUtils.isEmpty(endPoint)) {
            if (NetworkChecker.getNetworkType(mActivity) == 0) {
                // Offline refresh only shows a toast and leaves the panel in its current state.
                showError();
            } else {
                searchRoute();
            }
        } else {
            updateState(LOADING_NO_BOTTOM, 605);
        }
    }


    public void showError() {
        // getResources needs an attached fragment, so the toast is skipped once detached.
        if (isAdded()) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.route_refresh_failed_and_retry), false);
        }
    }


    protected abstract void updateRouteInfo();

    protected void drawDelayedPolyline() {
        // Only in animation mode: a pending reveal is replaced, so repeated calls lead to one
        // reveal.
        if (mIsShowAnim) {
            mDelayedPolylineHandler.removeMessages(ROUTE_POLYLINE_DELAY_SHOW_ANIMATION);
            mDelayedPolylineHandler.sendEmptyMessageDelayed(ROUTE_POLYLINE_DELAY_SHOW_ANIMATION, ROUTE_POLYLINE_DELAY_TIME);
        }
    }


    private void clearArriveTimeInfo() {
        desArriveTime = null;
        desAddressName = null;
        // Every pending message is dropped before ARRIVE_TIME_MARKER is posted, so detection stops
        // on a later looper pass, after the current update.
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mArriveTimeHandler.sendEmptyMessage(ARRIVE_TIME_MARKER);
    }

    public void clearRouteInfo() {
        // The manager is cleared but kept, and only the polyline reveal message is dropped; other
        // route-info hide messages stay queued.
        if (mCollisionManger != null) {
            mCollisionManger.clear();
        }
        mDelayedPolylineHandler.removeMessages(ROUTE_POLYLINE_DELAY_SHOW_ANIMATION);
    }

    public void clearLineAndMarker() {
        // Pending storefront loads are cancelled before markers go, so a late bitmap cannot add an
        // end marker after clearing.
        Picasso.with(getContext()).cancelTag(CANCELL_DOWNLOAD);
        // 清除marker
        if (mMapView == null) {
            return;
        }
        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (OverlayMarker marker : mMarkerList) {
                if (marker != null && marker.getMarker() != null) {
                    marker.getMarker().remove();
                }
            }
        }

        if (mMarkerList != null) {
            mMarkerList.clear();
        }
        // 清除line
        clearPolyline();
    }

    /**
     * Both lists are removed from the map and emptied, so clickPolyline finds nothing until routes
     * are drawn again.
     */
    protected void clearPolyline() {
        clearPolyline(mPolylineList);
        clearPolyline(mPolylineRoadNameList);
    }

    private void clearPolyline(List<Polyline> polylines) {
        if (polylines != null && polylines.size() > 0) {
            for (Polyline polyline : polylines) {
                if (polyline != null) {
                    polyline.remove();
                }
            }
        }
        if (polylines != null) {
            polylines.clear();
        }
    }

    protected void moveCamera() {
        if (mLatLngBounds != null) {
            // The bottom padding grows when the tactics panel or the error view is showing.
            // Example: paddingTop 40 and paddingBottom 120 give a bottom inset of 160 with the
            // panel and 40 without.
            int padding = (tacticsContainer != null && tacticsContainer.getVisibility() == View.VISIBLE) || routeException.getVisibility() == View.VISIBLE ? paddingTop + paddingBottom : paddingTop;
            if (mIsFirstRoute) {
                // First route: the polyline is drawn only once the 500 ms fit animation ends or is
                // cancelled, so it still appears if the user interrupts; either way, tactic taps
                // are then enabled.
                mMTMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(mLatLngBounds, paddingHorizontal, paddingHorizontal, paddingTop, padding), 500, new MTMap.CancelableCallback() {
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
                // Later routes draw at once and animate the camera with no callback.
                drawPolyline(mSelected);
                mMTMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(mLatLngBounds, paddingHorizontal, paddingHorizontal, paddingTop, padding));
            }
        }
    }


    protected abstract void drawPolyline(int selected);

    protected abstract void getRouteBounds(int index);


    public void moveToMyLocation() {
        moveToMyLocation(true);
    }

    public void moveToMyLocation(boolean showToast) {
        if (mActivity != null && !mActivity.isFinishing()) {
            // checkLocationInfoEnable decides, with showToast, whether to warn; when it returns
            // false the camera does not move.
            if (!mActivity.checkLocationInfoEnable(showToast)) {
                return;
            }
            Location location = mActivity.getCurrentLocation();
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // With the bottom panel or error view up, the camera is shifted by half the fish
                // frame height after centering, so the location is not hidden behind the panel.
                if ((tacticsContainer != null && tacticsContainer.getVisibility() == View.VISIBLE) || routeException.getVisibility() == View.VISIBLE) {
                    int cameraOffset = getResources().getDimensionPixelSize(R.dimen.route_fishframe_height);
                    mMTMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    mMTMap.moveCamera(CameraUpdateFactory.scrollBy(0, cameraOffset / 2.0f));
                } else {
                    mMTMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            }
        }
    }


    protected abstract void updateBottomInfo(int index);

    protected abstract void updateBottomInfo();

    /**
     * The exception code is used only for LOADING_FAILED. LOADING_SUCCESS does not touch
     * tacticsContainer, since updateTactics controls it, and it resets the bottom info to route 0.
     */
    public void updateState(int state, int exceptionCode) {
        switch (state) {
            case LOADING:
                setFishFrameVisible(true);
                tacticsContainer.setVisibility(View.GONE);
                bottomBannerContainer.setVisibility(View.GONE);
                routeException.setVisibility(View.GONE);
                break;
            case LOADING_FAILED:
                setFishFrameVisible(false);
                tacticsContainer.setVisibility(View.GONE);
                bottomBannerContainer.setVisibility(View.GONE);
                routeException.setVisibility(View.VISIBLE);
                routeException.initView(exceptionCode, mType);
                break;
            case LOADING_SUCCESS:
                setFishFrameVisible(false);
                routeException.setVisibility(View.GONE);
                bottomBannerContainer.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.VISIBLE);
                updateBottomInfo(0);
                break;
            case LOADING_NO_BOTTOM:
                setFishFrameVisible(false);
                tacticsContainer.setVisibility(View.GONE);
                routeException.setVisibility(View.GONE);
                bottomBannerContainer.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only when exactly one point is set and parses; then the camera zooms to it and a flag
     * is drawn. With both set, or a point that does not parse, nothing happens.
     */
    protected void moveToPoiCenter() {
        if (mMapView == null || mMTMap == null) {
            return;
        }
        int recommendZoom = Constants.ZOOM_LEVEL_TENCENT;
        if (MapUtils.strToLatlng(startPoint) != null && TextUtils.isEmpty(endPoint)) {
            mMTMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.strToLatlng(startPoint), recommendZoom));
            updateFlagMarker(MapUtils.strToLatlng(startPoint), null);
        } else if (MapUtils.strToLatlng(endPoint) != null && TextUtils.isEmpty(startPoint)) {
            mMTMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.strToLatlng(endPoint), recommendZoom));
            updateFlagMarker(null, MapUtils.strToLatlng(endPoint));
        }
    }


    /**
     * Both points must parse; the bounds cover just those two, and moveCamera also calls
     * drawPolyline for the selected route.
     */
    public void moveStartEndToCenter() {
        if (MapUtils.strToLatlng(startPoint) != null && MapUtils.strToLatlng(endPoint) != null) {
            updateFlagMarker(MapUtils.strToLatlng(startPoint), MapUtils.strToLatlng(endPoint));
            mLatLngBounds = LatLngBounds.builder().include(MapUtils.strToLatlng(startPoint)).include(MapUtils.strToLatlng(endPoint)).build();
            moveCamera();
        }
    }


    /**
     * The start flag sits above route markers at zIndex 200 with a bottom-center anchor, so its
     * tip marks the point; the overlay keeps the view size and anchor for collision checks.
     */
    protected void updateFlagMarker(LatLng startPoint, LatLng endPoint) {
        LogUtils.debug("marker update start end start");
        if (mMTMap != null) {
            if (startPoint != null && getContext() != null) {
                View startView = BitmapUtils.createMarkerView(getContext(), R.drawable.ic_start_marker);
                Marker startMarker = mMTMap.addMarker(new MarkerOptions().position(startPoint)
                        .anchor(0.5f, 1.0f).zIndex(200).icon(BitmapDescriptorFactory.fromView(startView)));
                LogUtils.debug("marker update start end set false:" + startMarker);
                if (startMarker != null) {
                    MarkerOverlay startOverlay = new MarkerOverlay(startMarker);
                    startOverlay.setWidth(startView.getWidth());
                    startOverlay.setHeight(startView.getHeight());
                    startOverlay.setAnchorX(0.5f);
                    startOverlay.setAnchorY(1f);
                    LogUtils.debug("marker update start end add list");
                    mMarkerList.add(startOverlay);
                }
            }
            // The endPoint argument only decides whether to draw; drawEndMarker takes the position
            // from the endPoint field.
            if (endPoint != null) {
                drawEndMarker();
            }
        }
    }


    protected void drawEndMarker() {
        // Reset first, so any early return leaves the plain end icon choice for the arrival label.
        mShowFrontImg = false;

        if (mMTMap == null || mMarkerList == null) {
            return;
        }

        if (TextUtils.isEmpty(endPoint)) {
            return;
        }

        // Any end marker already drawn is taken off the map before a new one is added, so redraws
        // do not stack markers.
        clearEndMarker();

        // zIndex 201 keeps the end marker above the start flag at 200.
        final MarkerOptions markerOptions = new MarkerOptions().position(MapUtils.strToLatlng(endPoint))
                .anchor(0.5f, 1.0f).infoWindowEnable(false).zIndex(201);
        if (getActivity() == null) {
            return;
        }

        final FrontDetail frontDetail = ((MainRouteActivity) getActivity()).getFrontImage();
        // The storefront marker is used only when there is more than one front entry and the first
        // has a small picture URL; otherwise the plain end icon is drawn.
        if (frontDetail != null && frontDetail.getFronts() != null
                && frontDetail.getFronts().size() > 1
                && frontDetail.getFronts().get(0) != null
                && !TextUtils.isEmpty(((FrontItem) frontDetail.getFronts().get(0)).getSmallPicUrl())) {

            FrontItem frontItem = (FrontItem) frontDetail.getFronts().get(0);

            mShowFrontImg = true;
            BaseTarget target = new BaseTarget() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (getContext() == null) {
                        return;
                    }
                    try {
                        clearEndMarker();
                        drawTipMark(frontDetail, markerOptions, bitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void getSize(SizeReadyCallback cb) {
                    super.getSize(cb);
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (getContext() == null) {
                        return;
                    }
                    // Asks Picasso to size the image to a 50dp square.
                    int frontImageRadius = 50;
                    int radius = DensityUtils.dpToPx(getActivity(), frontImageRadius);
                    cb.a(radius, radius);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    try {
                        drawTipMark(frontDetail, markerOptions, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Tagged with CANCELL_DOWNLOAD so clearLineAndMarker can cancel a load still running.
            Picasso.with(getContext()).load(frontItem.getSmallPicUrl()).tag(CANCELL_DOWNLOAD).into(target);
        } else if (getActivity() != null && !getActivity().isFinishing() && getContext() != null) {
            View endView = BitmapUtils.createMarkerView(getContext(), R.drawable.ic_end_marker);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(endView);
            Marker endMarker = mMTMap.addMarker(markerOptions.icon(descriptor));
            if (endMarker != null) {
                // The tag lets clearEndMarker find this marker; start flags carry no tag and stay.
                endMarker.setObject(NORMAL_MARKER_TAG);
                MarkerOverlay endOverlay = new MarkerOverlay(endMarker);
                endOverlay.setWidth(endView.getWidth());
                endOverlay.setHeight(endView.getHeight());
                endOverlay.setAnchorX(0.5f);
                endOverlay.setAnchorY(1f);
                mMarkerList.add(endOverlay);
            }
        }
        // Reached on both branches; subclasses add their arrival marker through this hook.
        drawArriveMarker();
    }

    private void drawTipMark(FrontDetail frontDetail, MarkerOptions markerOptions, Bitmap bitmap) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (getContext() == null) {
            return;
        }
        int comments_logo = 1;
        // The comment flag changes the bubble view and the reported logo: 1 when comments exist, 2
        // when not.
        boolean hasComments = frontDetail.getComments() != null && frontDetail.getComments().size() > 0;
        View frontView = BitmapUtils.createFrontView(getContext(), bitmap, R.drawable.unity_front_frame_red, R.drawable.unity_front_frame_tip, hasComments);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(frontView);

        Marker endMarker = mMTMap.addMarker(markerOptions.icon(descriptor));
        if (endMarker != null) {
            // This tag sends taps on the bubble to the front image viewer in the marker click
            // observer.
            endMarker.setObject(STORE_FRONT_IMAGE);
            MarkerOverlay endOverlay = new MarkerOverlay(endMarker);
            endOverlay.setWidth(frontView.getWidth());
            endOverlay.setHeight(frontView.getHeight());
            endOverlay.setAnchorX(0.5f);
            endOverlay.setAnchorY(1f);
            mMarkerList.add(endOverlay);
        }
        // Only the drawing with a real bitmap is reported, so the placeholder drawing does not
        // count a bubble view.
        if (bitmap != null) {
            if (!hasComments) {
                comments_logo = 2;
            }
            bubbleReport(0, comments_logo);
        }
    }

    /**
     * Empty hook, called at the end of drawEndMarker.
     */
    protected void drawArriveMarker() {

    }

    private void clearEndMarker() {
        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (OverlayMarker markerOverlay : mMarkerList) {
                if (markerOverlay != null && markerOverlay.getMarker() != null) {
                    final Marker marker = markerOverlay.getMarker();
                    // Only markers tagged as end markers are removed from the map; their overlays
                    // stay in mMarkerList until clearLineAndMarker empties it.
                    if (marker.getObject() != null && marker.getObject() instanceof String &&
                            (TextUtils.equals(NORMAL_MARKER_TAG, (String) marker.getObject()) ||
                                    TextUtils.equals(STORE_FRONT_IMAGE, (String) marker.getObject()))) {
                        marker.remove();
                    }
                }
            }
        }
    }

    /**
     * Empty hook for marker taps other than the storefront bubble.
     */
    protected void onMarkerClick(Marker marker) {

    }

    protected void updateStartEndMarker(LatLng startPoint, LatLng endPoint) {
        // Reset so an old end marker size is not passed on when no end point is drawn.
        bound = "";
        if (mMTMap != null) {
            if (startPoint != null) {
                View startView = BitmapUtils.createMarkerView(getContext(), R.drawable.icon_map_startpoint);
                // Route start and end icons are centered on their points with zIndex 198 and 199,
                // below the start and end flags.
                Marker start = mMTMap.addMarker(new MarkerOptions().position(startPoint).anchor(0.5f, 0.5f).zIndex(198).icon(BitmapDescriptorFactory.fromView(startView)));
                if (start != null) {
                    MarkerOverlay overlayStart = new MarkerOverlay(start);
                    overlayStart.setWidth(startView.getWidth());
                    overlayStart.setHeight(startView.getHeight());
                    mMarkerList.add(overlayStart);
                }
            }
            if (endPoint != null) {
                View endView = BitmapUtils.createMarkerView(getContext(), R.drawable.icon_map_endpoint);
                Marker end = mMTMap.addMarker(new MarkerOptions().position(endPoint).anchor(0.5f, 0.5f).zIndex(199).icon(BitmapDescriptorFactory.fromView(endView)));
                // The end view size is kept as "width,height" for the arrival label, which uses it
                // as its bound.
                bound = (endView.getWidth() + "," + endView.getHeight());
                if (end != null) {
                    MarkerOverlay overlayEnd = new MarkerOverlay(end);
                    overlayEnd.setWidth(endView.getWidth());
                    overlayEnd.setHeight(endView.getHeight());
                    mMarkerList.add(overlayEnd);
                }
            }
        }
    }


    public abstract void updateTaxiCost(TaxiState taxiState);

    public abstract void bicycleValidChanged(boolean isValid);

    /**
     * Navigation is handed to the navigation apps of the other-map list, as the exception view's
     * other-navigation button does.
     */
    protected void startNavigation() {
        onOtherNavigationClicked();
    }

    protected void drawTexturePolyLine(List<LatLng> polyline, boolean isSelected) {
        // The selected route sits at zIndex 100 above the unselected routes at 99, so it stays on
        // top where lines cross.
        int polylineZIndex = isSelected ? 100 : 99;
        if (polyline != null && polyline.size() > 0) {

            PolylineOptions polylineOptions = new PolylineOptions();
            SingleColorPattern pattern = new SingleColorPattern();
            // 设置宽度
            int width = isSelected ? getContext().getResources().getDimensionPixelSize(R.dimen.route_selected_width) : getContext().getResources().getDimensionPixelSize(
                    R.dimen.route_un_selected_width);

            // 设置虚线，箭头的图片
            if (isSelected) {
                polylineOptions.setUseTexture(true);
                polylineOptions.setDottedLine(true);
                pattern.arrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.polyline_arrow_large));
            } else {
                polylineOptions.setDottedLine(false);
            }

            pattern.borderWidth(getContext().getResources().getDimensionPixelSize(R.dimen.border_line_width)).color(
                    isSelected ? -12085249 : -4140053)
                    .borderColor(
                            isSelected ? -15440692 : -6048825);

            polylineOptions.addAll(polyline).pattern(pattern).width(width).zIndex(polylineZIndex).avoidable(true).clickable(true).setLevel(2);
            // In animation mode unselected lines start hidden, and
            // displaySecondaryPolylineWithAnimation reveals them later.
            if (mIsShowAnim) {
                polylineOptions.visible(isSelected);
            }
            Polyline polylineAdd = mMTMap.addPolyline(polylineOptions);
            // The position in mPolylineList is the drawing order, which clickPolyline maps back to
            // a tactic position.
            mPolylineList.add(polylineAdd);//将当前的轨迹保存下来
            if (mIsShowAnim) {
                // The line emerges from its first point over 560 ms with an ease-out curve.
                EmergeAnimation animation = new EmergeAnimation(polyline.get(0));
                animation.setDuration(560);
                animation.setInterpolator(new PathInterpolator(0f, 0f, 0.58f, 1f));
                polylineAdd.startAnimation(animation, polyline.get(0));
            }
        } else {
            // An empty or null list returns before the activity gets line points.
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MainRouteActivity) getActivity()).updateLinePoint(polyline);
        }
    }


    protected void drawRoadNamePolyline(RidingRoute route, boolean isSelected) {
        if (route == null) {
            return;
        }
        // Builds segment bounds: each step's start index, plus one final end index from the last
        // step. Example: steps A(index 0, 5 points) and B(index 4, 6 points) give indexes [0, 4,
        // 9] and names [A, B], which become segments A over 0–4 and B over 4–9.
        List<Integer> polylineIndexs = new ArrayList<>();
        List<String> polylineNames = new ArrayList<>();
        List<LatLng> polylinePoints = new ArrayList<>();
        if (route.getPolyline() != null) {
            polylinePoints = route.getLatlngs();
        }
        if (route.getSteps() != null && !route.getSteps().isEmpty()) {
            for (int i = 0; i < route.getSteps().size(); i++) {
                StepInfo stepInfo = (StepInfo) route.getSteps().get(i);
                // A null step adds neither index nor name, so the two lists stay aligned; a null
                // last step means no final end index is added.
                if (stepInfo == null) {
                    continue;
                }
                polylineIndexs.add(stepInfo.getPolylineIndex());
                if (i == route.getSteps().size() - 1) {
                    polylineIndexs.add(stepInfo.getPolylineIndex() + stepInfo.getPointCount() - 1);
                }
                polylineNames.add(stepInfo.getName());
            }
        }

        addRoadNamePolylineOnMap(polylinePoints, polylineIndexs, polylineNames, isSelected);
    }

    protected void addRoadNamePolylineOnMap(List<LatLng> polylinePoints, List<Integer> polylineIndexs, List<String> polylineNames, boolean isSelected) {
        int polylineZIndex = isSelected ? 100 : 99;
        // A line needs two points; with fewer nothing is drawn and the activity gets no line
        // points.
        if (polylinePoints == null || polylinePoints.size() < 2) {
            return;
        }

        SingleColorPattern pattern = new SingleColorPattern();
        PolylineOptions polylineOptions = new PolylineOptions();
        // May be null, in which case the line is drawn without road names.
        Text text = getTextOption(polylineIndexs, polylineNames, isSelected);
        int width = isSelected ? getContext().getResources().getDimensionPixelSize(R.dimen.route_selected_width) : getContext().getResources().getDimensionPixelSize(
                R.dimen.route_un_selected_width);
        // 设置虚线，箭头的图片
        if (isSelected) {
            polylineOptions.setUseTexture(true);
            polylineOptions.setDottedLine(true);
            pattern.arrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.polyline_arrow_large));
        } else {
            polylineOptions.setDottedLine(false);
        }
        pattern.borderWidth(getContext().getResources().getDimensionPixelSize(R.dimen.border_line_width)).color(
                isSelected ? -12085249 : -4140053)
                .borderColor(
                        isSelected ? -15440692 : -6048825);
        polylineOptions.addAll(polylinePoints).pattern(pattern).width(width).zIndex(polylineZIndex).clickable(true).avoidable(true)
                .setLevel(2);
        polylineOptions.setText(text);
        if (mIsShowAnim) {
            polylineOptions.visible(isSelected);
        }
        Polyline polyline = mMTMap.addPolyline(polylineOptions);

        if (polyline == null) {
            return;
        }

        // Road-name lines also go into mPolylineList, so they are removed and hit-tested in the
        // same way as plain route lines.
        mPolylineList.add(polyline);//将当前的轨迹保存下来
        if (mIsShowAnim) {
            EmergeAnimation animation = new EmergeAnimation(polylinePoints.get(0));
            animation.setDuration(560);
            animation.setInterpolator(new PathInterpolator(0f, 0f, 0.58f, 1f));
            polyline.startAnimation(animation, polylinePoints.get(0));
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((MainRouteActivity) getActivity()).updateLinePoint(polylinePoints);
        }
    }


    protected PolylineOptions.Text getTextOption(List<Integer> polylineIndexs, List<String> polylineNames, boolean isSelected) {
        if (polylineIndexs == null || polylineNames == null) {
            return null;
        }

        List<PolylineOptions.SegmentText> segmentTexts = new ArrayList<>();
        // Each pair of neighbouring indexes becomes one segment, named by the step at the lower
        // index; an empty name becomes a single space so the segment is kept.
        for (int i = 0; i < polylineIndexs.size() - 1; i++) {
            String text = polylineNames.get(i);
            if (TextUtils.isEmpty(text)) {
                text = " ";
            }
            // A segment ending at index 0 or below is skipped.
            if (polylineIndexs.get(i + 1) <= 0) {
                continue;
            }
            PolylineOptions.SegmentText segmentText = new PolylineOptions.SegmentText(polylineIndexs.get(i), polylineIndexs.get(i + 1), text);
            segmentTexts.add(segmentText);
        }

        // Fewer than two segments gives no text, so a one-step route shows no road names. The [0,
        // 4, 9] example gives two segments and gets labels.
        if (segmentTexts.size() < 2) {
            return null;
        }

        // Selected routes get darker 12-point text with high priority; unselected ones get grey
        // 11-point text with normal priority.
        return new Text.Builder(segmentTexts).color(isSelected ? ContextCompat.getColor(getContext(), R.color.color_292929) : ContextCompat.getColor(getContext(), R.color.color_666666))
                .strokeColor(Color.WHITE).size(isSelected ? 12 : 11)
                .priority(isSelected ? PolylineOptions.TextPriority.HIGH : PolylineOptions.TextPriority.NORMAL).build();
    }


    public abstract void updateRoute(int type);

    @Override
    public void reTryClicked() {
        ((MainRouteActivity) getActivity()).requestFrontImage();
        // isRetry is true only during this call, so only code run synchronously inside
        // updateRoute, such as searchRoute, sees it as true.
        isRetry = true;
        updateRoute();
        isRetry = false;
    }

    public void gotoBicycle(boolean isShowBicycleTab) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Source code sent to the bicycle page: "620" when opened from "travel_home", "600"
        // otherwise; showing the bicycle tab overrides both with "621" and passes "6".
        String hornSource = "600";
        if (routeFrom != null && routeFrom.equals("travel_home")) {
            hornSource = "620";
        }
        MapNavigator.openBicycle(mActivity, isShowBicycleTab ? "6" : null, isShowBicycleTab ? "621" : hornSource);
    }

    public void clickReport(String key, HashMap<String, Object> map) {
        // Reports are forwarded only when the host is MainRouteActivity; under any other activity
        // they are dropped.
        if (getActivity() != null && getActivity() instanceof MainRouteActivity) {
            ((MainRouteActivity) getActivity()).mcReport(key, map);
        }
    }

    protected void viewReport(String key, HashMap<String, Object> map) {
        if (getActivity() != null && getActivity() instanceof MainRouteActivity) {
            ((MainRouteActivity) getActivity()).mvReport(key, map);
        }
    }

    /**
     * Route distance and city status come from the activity as strings, while routetype and
     * routenumber are sent as numbers.
     */
    public void routeParamReport(int routeType, int routeNumber) {
        if (getActivity() == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("routetype", routeType);
        map.put("routenumber", routeNumber);
        map.put("tab_name", getTabName(routeType));
        map.put("region_state", "" + ((MainRouteActivity) getActivity()).getStatusOfCityId());
        map.put("route_distance", "" + ((MainRouteActivity) getActivity()).getDistanceBetweenStartAndEnd());
        viewReport("b_ditu_z5g7fbut_mv", map);
    }

    protected abstract void bubbleReport(int bubbleType, int comments_logo);

    /**
     * Two location strings match when both parse and each coordinate differs by less than 1e-7
     * degrees. Example: latitudes 30.10000000 and 30.10000005 differ by 5e-8 and match; a string
     * that does not parse never matches.
     */
    protected boolean isSameLatlng(String latlngStr, String otherStr) {
        LatLng latLngInner = MapUtils.strToLatlng(latlngStr);
        LatLng latLngOther = MapUtils.strToLatlng(otherStr);
        if (latLngInner == null || latLngOther == null) {
            return false;
        }
        double eps = 0.0000001;
        return Math.abs(latLngInner.latitude - latLngOther.latitude) < eps
                && Math.abs(latLngInner.longitude - latLngOther.longitude) < eps;
    }

    /**
     * Types 3, 6 and 7 share one label; any type not listed gives an empty string.
     */
    public String getTabName(int routeType) {
        switch (routeType) {
            case 0:
                return "\u6253\u8f66";
            case 1:
                return "\u9a7e\u8f66";
            case 2:
                return "\u516c\u4ea4";
            case 3:
            case 6:
            case 7:
                return "\u9a91\u884c";
            case 4:
                return "\u6b65\u884c";
            default:
                break;
        }
        return "";
    }

    protected abstract void addRouteInfoItem(List<CollisionDetector> result);

    /**
     * Items are added only for traffic info that RouteInfoItem accepts; they are centered on their
     * point at zIndex 143, below the start and end markers.
     */
    protected void addRouteInfoItem(List<CollisionDetector> item, TrafficInfo info) {
        if (item == null) {
            return;
        }
        if (RouteInfoItem.isValidTrafficInfo(info)) {
            final RouteInfoItem routeInfoItem = new RouteInfoItem(CoordinateUtils.toLatLng(info.getLnglat()),
                    RouteInfoItem.getIcon(getContext(), info.getType()), RouteInfoItem.getText(info.getType()));
            routeInfoItem.setAnchorX(0.5f);
            routeInfoItem.setAnchorY(0.5f);
            routeInfoItem.setZIndex(143);
            routeInfoItem.setTag("RouteInfoItem");
            item.add(routeInfoItem);
        }
    }

    /**
     * Each entry must split on "-->" into at least four parts: origin name, destination name,
     * origin location, destination location. The first entry matching the current trip by both
     * locations or both names is removed, and the new content is appended, so a repeated trip
     * moves to the end.
     */
    public void addAndRemoveHistoryPoi(String content, List<String> list, MainRouteActivity activity) {
        if (content == null) {
            return;
        }
        boolean isHasSamePoi = false;
        if (list.size() < 10) {
            for (int i = 0; i < list.size(); i++) {
                String oldTrip = list.get(i);
                String[] oldPoi = oldTrip.split("-->");
                if (isSameLatlng(oldPoi[2], activity.getOriginLocation()) && isSameLatlng(oldPoi[3], activity.getDestinationLocation())) {
                    list.remove(oldTrip);
                    isHasSamePoi = true;
                    break;
                }
                if (TextUtils.equals(oldPoi[0], activity.getOriginName()) && TextUtils.equals(oldPoi[1], activity.getDestinationName())) {
                    list.remove(oldTrip);
                    isHasSamePoi = true;
                    break;
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                String oldTrip = list.get(i);
                String[] oldPoi = oldTrip.split("-->");
                if (isSameLatlng(oldPoi[2], activity.getOriginLocation()) && isSameLatlng(oldPoi[3], activity.getDestinationLocation())) {
                    list.remove(oldTrip);
                    isHasSamePoi = true;
                    break;
                }
                if (TextUtils.equals(oldPoi[0], activity.getOriginName()) && TextUtils.equals(oldPoi[1], activity.getDestinationName())) {
                    list.remove(oldTrip);
                    isHasSamePoi = true;
                    break;
                }
            }
            // At ten or more entries with no duplicate, the oldest entry at index 0 is dropped.
            // Example: ten entries and a new trip remove entry 0 and append, leaving ten.
            if (!isHasSamePoi) {
                list.remove(0);
            }
        }

        list.add(content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages on all three handlers would otherwise run against a destroyed fragment
        // and its map.
        mArriveTimeHandler.removeCallbacksAndMessages(null);
        mRouteInfoHandler.removeCallbacksAndMessages(null);
        mDelayedPolylineHandler.removeCallbacksAndMessages(null);
    }

    protected String getAbServerSourceType() {
        return "MT_ROUTE";
    }

    protected void startArriveTimeDetect() {
        // Arrival and traffic labels run only when getMrnConfig() returns 1; any other value turns
        // detection off.
        if (ConfigManager.INSTANCE.getMrnConfig() != 1) {
            return;
        }

        List<CollisionDetector> mItems = new ArrayList<>();
        // Subclasses add their own items first; the destination label and the traffic items come
        // after them.
        processOtherItem(mItems);
        // The destination label needs a name, an arrival time and both points; its icon follows
        // the end marker actually drawn.
        if (!TextUtils.isEmpty(desAddressName) && !TextUtils.isEmpty(desArriveTime) && !TextUtils.isEmpty(endPoint) && !TextUtils.isEmpty(startPoint)) {
            ArriveTimeItem item = new ArriveTimeItem(MapUtils.strToLatlng(endPoint), desAddressName, desArriveTime);
            item.setIcon(mShowFrontImg ? R.drawable.unity_front_frame_red : R.drawable.ic_end_marker);
            item.setAnchorX(0.5f);
            item.setAnchorY(1f);
            item.setBound(bound);
            item.setZIndex(201);
            mItems.add(item);
        }
        if (dynamicItemList.size() > 0) {
            mItems.addAll(dynamicItemList);
        }
        // With nothing to place, detection is stopped instead of starting an empty run.
        if (mItems.size() == 0) {
            stopArriveTimeDetect(false);
            return;
        }
        realstartArriveTimeDetect(mItems);
    }

    protected void processOtherItem(List<CollisionDetector> mItems) {

    }

    protected void restartDetect() {
        // Both lists are emptied and the old manager is dropped (true), so the new run uses bounds
        // measured now.
        dynamicItemList.clear();
        removedDynamicItemList.clear();
        stopArriveTimeDetect(true);
        addRouteInfoItem(dynamicItemList);
        if (dynamicItemList.size() > 0) {
            mRouteInfoHandler.removeCallbacksAndMessages(null);
            // Each item gets its own five-second hide message, so labels disappear one by one.
            for (CollisionDetector item : dynamicItemList) {
                if (item == null) {
                    continue;
                }
                final Message msg = mRouteInfoHandler.obtainMessage(ROUTE_INFO_SINGLE_MARKER_HIDE);
                msg.obj = item;
                mIsShowRouteInfo = true;
                mRouteInfoHandler.sendMessageDelayed(msg, 5000L);
            }
        }
        startArriveTimeDetect();
    }

    private void realstartArriveTimeDetect(List<CollisionDetector> mItems) {
        // The manager is built once, then reused by later detections until
        // stopArriveTimeDetect(true) drops it.
        if (mCollisionManger == null) {
            mCollisionManger = new CollisionManager(getContext(), mMTMap);
            // The detection area runs from the top-right corner to the left edge at the top of the
            // bottom panel, so labels are not placed behind it.
            mCollisionManger.setBounds(new Point(DensityUtils.getScreenWidth(), 0), new Point(0, getCollisionBottomHeightByMapView()));

            // The manager gets the current marker and polyline lists so labels can be placed
            // against them.
            mCollisionManger.setMarkers(mMarkerList);
            mCollisionManger.setPolylines(mPolylineList);
            int offset = getContext().getResources().getDimensionPixelSize(R.dimen.transit_marker_name_padding);
            mCollisionManger.setPadding(new int[]{offset, offset, offset, offset});

            // Labels try below, then left, above and right of their anchor, with below as the
            // default.
            List<CollisionDirection> priorities = new ArrayList<>();
            priorities.add(CollisionDirection.BOTTOM);
            priorities.add(CollisionDirection.LEFT);
            priorities.add(CollisionDirection.TOP);
            priorities.add(CollisionDirection.RIGHT);
            mCollisionManger.setPriorities(priorities);
            mCollisionManger.setDefaultDirection(CollisionDirection.BOTTOM);
        }

        mCollisionManger.detect(mItems);
    }

    public void stopArriveTimeDetect(boolean newDetect) {
        if (ConfigManager.INSTANCE.getMrnConfig() != 1) {
            return;
        }
        if (mCollisionManger != null) {
            mCollisionManger.stop();
            // The current traffic items are handed to the manager with saveItems before it is
            // dropped or kept.
            mCollisionManger.saveItems(dynamicItemList);
            if (newDetect) {
                mCollisionManger = null;
            }
        }
    }

    public int getCollisionBottomHeightByMapView() {
        if (mMapView == null || mBottomTotalContainer == null) {
            return 0;
        }
        // Example: a 1800 px map over a 600 px bottom panel leaves 1200 px for labels; 0 is used
        // when either view is missing.
        return mMapView.getHeight() - mBottomTotalContainer.getHeight();
    }

    private boolean clickPolyline(Polyline polyline, List<Polyline> polylines) {
        if (polyline == null || polylines == null || polylines.size() <= 0) {
            return false;
        }
        for (int i = 0; i < polylines.size(); i++) {
            // Polylines are matched by id, and the first hit's index is used as the tactic
            // position, with animation turned off.
            if (polylines.get(i) != null && TextUtils.equals(polylines.get(i).getId(), polyline.getId())) {
                mIsShowAnim = false;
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

    /**
     * Hook for extra bottom margin of the scale control, added to the bottom container height.
     */
    public int getScaleMarginParams() {
        return 0;
    }


    protected void onCameraChangeFinish() {

    }

    protected void moveToCenter(LatLng latLng) {

    }

    protected void markerClickReport() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mapsource", mMapSource);
        params.put("routetype", mType + "");
        clickReport("b_ditu_26lj7hq9_mc", params);
    }

    protected void routeMarkerViewReport() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mapsource", mMapSource);
        params.put("routetype", mType + "");
        // The label count comes from the getRouteInfoSize hook, which returns 0 unless a subclass
        // overrides it.
        params.put("markersize", getRouteInfoSize() + "");
        viewReport("b_ditu_26lj7hq9_mv", params);

    }

    protected int getRouteInfoSize() {
        return 0;
    }

    /**
     * Shows hidden lines with no animation.
     */
    protected void displaySecondaryPolyline() {
        if (mPolylineList != null && mPolylineList.size() > 0) {
            for (Polyline polyline : mPolylineList) {
                if (polyline != null && !polyline.isVisible()) {
                    polyline.setVisible(true);
                }
            }
        }
    }

    protected void displaySecondaryPolylineWithAnimation() {
        if (mPolylineList != null && mPolylineList.size() > 0) {
            try {
                List<LatLng> polylinePoints = new ArrayList<>();

                for (Polyline polyline : mPolylineList) {
                    if (polyline == null) {
                        continue;
                    }

                    polylinePoints = polyline.getPoints();
                    // Only lines still hidden with a valid first point are revealed, each emerging
                    // from its first point like the selected line did.
                    if (!polyline.isVisible() && polylinePoints != null && polylinePoints.size() > 0 && CoordinateUtils.isValidLatLng(polylinePoints.get(0))) {

                        polyline.setVisible(true);

                        EmergeAnimation animation = new EmergeAnimation(polylinePoints.get(0));
                        animation.setDuration(560);
                        animation.setInterpolator(new PathInterpolator(0f, 0f, 0.58f, 1f));
                        polyline.startAnimation(animation, polylinePoints.get(0));
                    }
                }
            } catch (Exception e) {
                // A failure while revealing is printed and reported through Sniffer; it is not
                // thrown to the handler.
                e.printStackTrace();
                Sniffer.smell(SnifferConstants.MODULE_NAME, SnifferConstants.CATEGORY, SnifferConstants.EVENT_TYPE, SnifferConstants.ERROR_CODE, LogUtils.getStackTraceString(e));
            }
        }
    }

    /**
     * A tap toggles a traffic label. While labels show, a tap on a spot that already has one
     * removes it; any other tap adds it. When labels are hidden, the tapped item becomes the only
     * one.
     */
    public void updateCollisionList(CollisionDetector item) {
        if (item == null) {
            return;
        }
        if (mIsShowRouteInfo) {
            CollisionDetector sameItem = null;
            for (CollisionDetector dynamicItem : dynamicItemList) {
                if (dynamicItem == null) {
                    continue;
                }

                if (CoordinateUtils.isSameLatLngStr(MapUtils.latlngToStr(item.getLatLng()), MapUtils.latlngToStr(dynamicItem.getLatLng()))) {
                    sameItem = dynamicItem;
                    break;
                }

            }

            // 当前点击位置有marker
            if (sameItem != null) {
                // The removed item is kept in removedDynamicItemList, and its own hide message is
                // still queued.
                dynamicItemList.remove(sameItem);
                removedDynamicItemList.add(sameItem);

                if (mCollisionManger != null) {
                    mCollisionManger.removeItem(sameItem);
                    if (dynamicItemList.size() == 0) {
                        mIsShowRouteInfo = false;
                    }
                }
                // Removing does not restart detection or schedule a hide.
                return;
            } else {
                dynamicItemList.add(item);
            }
        } else {
            dynamicItemList.clear();
            if (mCollisionManger != null) {
                mCollisionManger.clear();
            }
            dynamicItemList.add(item);
        }

        startArriveTimeDetect();
        Message msg = mRouteInfoHandler.obtainMessage(ROUTE_INFO_SINGLE_MARKER_HIDE);
        msg.obj = item;
        mIsShowRouteInfo = true;
        // Handler.removeMessages(what, object) compares msg.obj by identity, so the hide queued
        // for an earlier item at this spot is cancelled. Example: tap X at P, tap P again to
        // remove it, tap Y at P: X's pending hide, which matches by position and would remove Y
        // early, is cancelled, and Y gets a new five-second timer.
        CollisionDetector cacheItem = getCacheItem(item);
        if (cacheItem != null) {
            mRouteInfoHandler.removeMessages(ROUTE_INFO_SINGLE_MARKER_HIDE, cacheItem);
        }
        mRouteInfoHandler.sendMessageDelayed(msg, 5000L);
    }

    /**
     * Returns the first removed item at the same valid position as item, or null.
     */
    private CollisionDetector getCacheItem(CollisionDetector item) {
        if (item == null) {
            return null;
        }
        for (CollisionDetector collisionDetector : removedDynamicItemList) {

            if (collisionDetector != null && CoordinateUtils.isValidLatLng(collisionDetector.getLatLng()) && CoordinateUtils.isValidLatLng(item.getLatLng())
                    && CoordinateUtils.isSameLatLngStr(MapUtils.latlngToStr(item.getLatLng()), MapUtils.latlngToStr(collisionDetector.getLatLng()))) {

                return collisionDetector;
            }
        }

        return null;
    }
}
