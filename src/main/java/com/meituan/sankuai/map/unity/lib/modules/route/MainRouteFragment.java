/*
 * Runs the route-planning page: a search panel of start, via and end points above a row of
 * travel-mode tabs (driving, transit, walking, riding, taxi), each shown as a child fragment over
 * the shared map. Launch arguments or saved state become originPoi and destPoi, then search-panel
 * POIs, and point changes go out on the DataCenter bus under "start_end_changed" for the tabs;
 * RouteViewModel results (city, taxi, bicycle, POI detail) are observed here and re-posted under
 * their own bus keys. The taxi tab is a channel module fed with start/end JSON through jsHandler,
 * while the other tabs use the overlay registry at the end of the class to draw and read back
 * lines, polygons and markers. A feedback flow (screenshot, problem list, dialog, photo upload,
 * submit) is also driven from here. initData relies on the views and view models that initView
 * assigns, such as searchPanel and routeViewModel.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseRouteTabFragment;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.meituan.sankuai.map.unity.lib.dialog.ProblemFeedbackDialog;
import com.meituan.sankuai.map.unity.lib.dialog.calback.FeedbackDialogCallback;
import com.meituan.sankuai.map.unity.lib.interfaces.bizinterface.IMapChannelModule;
import com.meituan.sankuai.map.unity.lib.manager.LocationCache;
import com.meituan.sankuai.map.unity.lib.manager.MapLocationManager;
import com.meituan.sankuai.map.unity.lib.manager.MapSessionManager;
import com.meituan.sankuai.map.unity.lib.manager.MrnPreloader;
import com.meituan.sankuai.map.unity.lib.models.asynctask.ImgUploadTask;
import com.meituan.sankuai.map.unity.lib.models.base.HomePageCity;
import com.meituan.sankuai.map.unity.lib.models.base.MainRouteParam;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.poi.ReGeoCodeResult;
import com.meituan.sankuai.map.unity.lib.models.route.PreferenceTab;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.components.PoiResourceComponent;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.PoiDetailInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.CityInfoModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.PointGatherModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineCostModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiOnlineValidModel;
import com.meituan.sankuai.map.unity.lib.modules.route.model.TaxiState;
import com.meituan.sankuai.map.unity.lib.modules.route.view.GoTimeAndPreference;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.FeedBackReportViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteSettingsStore;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.VenusViewModel;
import com.meituan.sankuai.map.unity.lib.modules.selectpoint.model.PointSelectorModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon.MapChannelJsHandler;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon.MapChannelModuleFactory;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.StartEndInfo;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabItem;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.viewmodel.TravelViewModel;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.MapController;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapListener;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import java.util.HashSet;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.MrnContainerFragment;
import com.meituan.sankuai.map.unity.lib.mrn.MrnSearchListener;
import com.meituan.sankuai.map.unity.lib.mrn.MrnUriHelper;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnBaseParam;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnDirectionInfo;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnMapInfo;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnPageConfig;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnRequestInfo;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnSearchParam;
import com.meituan.sankuai.map.unity.lib.network.response.BaseResponse;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.MapLogger;
import com.meituan.sankuai.map.unity.lib.statistics.RouteEntryReporter;
import com.meituan.sankuai.map.unity.lib.statistics.RouteStatState;
import com.meituan.sankuai.map.unity.lib.statistics.Statistics2;
import com.meituan.sankuai.map.unity.lib.utils.CityLocationHelper;
import com.meituan.sankuai.map.unity.lib.utils.DebugUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.DeviceInfoHelper;
import com.meituan.sankuai.map.unity.lib.utils.IntentUtils;
import com.meituan.sankuai.map.unity.lib.utils.LatLngUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapStyleDebugUtils;
import com.meituan.sankuai.map.unity.lib.utils.MarkerViewFactory;
import com.meituan.sankuai.map.unity.lib.utils.NumberUtils;
import com.meituan.sankuai.map.unity.lib.utils.PermissionUtils;
import com.meituan.sankuai.map.unity.lib.utils.ThreadUtils;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;
import com.meituan.sankuai.map.unity.lib.utils.gson.GsonUtil;
import com.meituan.sankuai.map.unity.lib.views.FlowImageView;
import com.meituan.sankuai.map.unity.lib.views.OtherMapListView;
import com.meituan.sankuai.map.unity.lib.views.RouteMaskView;
import com.meituan.sankuai.map.unity.lib.views.SearchPanelView;
import com.meituan.sankuai.map.unity.lib.views.feedbackadapter.listener.FeedbackItemClickListener;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.MapChannelTab;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.OnTabSelectListener;
import com.meituan.sankuai.map.unity.lib.views.unitymap.RouteNoEndDefaultView;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.titans.base.TitansFragment;
import com.sankuai.titans.widget.MediaWidget;
import com.sankuai.titans.widget.PickerBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MainRouteFragment extends BaseUnityMapFragment implements MrnSearchListener {
    private static final String[] MEDIA_PERMISSIONS = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Static, so its value is shared by all instances and outlives the page; onActivityResult sets
     * it to 2 when a point-selection result (request code 1006) arrives, and getDestSource reads
     * it to choose the destination source.
     */
    private static int resultType = 0;
    private RouteViewModel routeViewModel;
    private Map<String, IMapChannelModule> channelModules;
    /**
     * Most recent fix seen by onLocationChanged. Its first non-null arrival triggers the one-time
     * start/end broadcast and city lookup, and getPoiLocation uses it to give a "my location"
     * point real coordinates.
     */
    private Location lastLocation;
    private String locationDetail;
    /**
     * Tab fragment currently shown in frag_container, set by switchTab; several checks compare it
     * by identity with taxiFragment to tell whether the taxi tab is on screen.
     */
    private Fragment currentFragment;
    /**
     * Computed in reportPageView: 1 or 2 for a domestic page (same or different city from the
     * device), 3 or 4 for an overseas one; onResume sends it with the page view.
     */
    private int cityState;
    /**
     * Set by applyPoints to whether the straight line between start and end exceeds 20000 metres.
     */
    private boolean isLongDistance;
    private SearchPanelView searchPanel;
    private View addressContainer;
    private ImageView switchIcon;
    private LinearLayout toolbar;
    private OtherMapListView otherMapList;
    private FlowImageView bottomFlowList;
    private RouteTabView tabView;
    /**
     * Bridge registered in initView and used by publishToTaxi to push JSON messages into the taxi
     * module's web fragment.
     */
    private MapChannelJsHandler jsHandler;
    /**
     * Last start/end payload built for the taxi tab. initTaxiFragment and syncStartEndToTaxi
     * rebuild it, and observeStartEndInfo compares its type with messages coming back from the
     * taxi page.
     */
    private StartEndInfo startEndInfo;
    private PointSelectorModel pointSelectorModel;
    private String cityName;
    /**
     * Device position used for the cross-city region tip; filled in checkRegionTip from
     * LocationCache, falling back to lastLocation.
     */
    private Location currentLocation;
    private View statusBar;
    private LinearLayout topToolbar;
    private RouteNoEndDefaultView noEndDefaultView;
    /**
     * Controls the no-end default view; created in initData with the current travel mode and
     * recreated lazily where a path finds it null.
     */
    private RouteNoEndHelper routeHelper;
    private View noStartOrEndCover;
    private GoTimeAndPreference goTimePreference;
    private View goTimePreferenceLine;
    /**
     * Persisted under "main_route_param" by onSaveInstanceState and read back by restoreRouteParam
     * during onCreate.
     */
    private MainRouteParam routeParam;
    private TextView levelText;
    private RouteMaskView routeMask;
    private ImgUploadTask imgUploadTask;
    private ProblemFeedbackDialog feedbackDialog;
    private VenusViewModel venusViewModel;
    private FeedBackReportViewModel feedbackViewModel;
    private int routeType;
    /**
     * This and the next three fields are captured by startFeedback and later copied into the
     * report built by submitFeedback.
     */
    private int feedbackRouteNo;
    private String feedbackKey;
    private Object feedbackExtra;
    private String selectedFeedback;
    /**
     * Location chosen in the location picker (request code 1002); submitFeedback sends its
     * location and onPickLocation reopens the picker at it.
     */
    private POI pickedPoi;
    /**
     * Route points given by the tabs through setLinePoints or drawRoutePoints; onPickLocation
     * passes them to the location picker so the route can be drawn there.
     */
    private List<LatLng> linePoints;
    private long permissionRequestTime;
    private View taxiTopCover;
    private View transitTopCover;
    private PoiResourceComponent poiDetailComponent;
    private ImageView singlePoiImage;
    private RouteFragmentsViewModel fragmentsViewModel;
    private View fragmentContainer;
    protected POIDetail destPoi;
    protected POIDetail originPoi;
    protected String travelMode;
    protected double distance;
    protected String transitType;
    protected String taxiBaseUrl;
    protected String taxiExtra;
    protected String locationMarkerId;
    protected MyLocationStyle locationStyle;
    View decorView;
    Bitmap screenShot;
    /**
     * Taxi tab fragment obtained from the taxi channel module in initTabFragments; null when the
     * tab list has no taxi entry or the module gives none.
     */
    private Fragment taxiFragment;
    /**
     * Tab fragments keyed by tab key ("taxi", "driving", "transit", "riding", "walking"), filled
     * once by initTabFragments and looked up by switchTab.
     */
    private final Map<String, Fragment> tabFragments = new HashMap<>();
    public String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION"};
    protected HashMap<String, Object> extraParams = new HashMap<>();
    protected Statistics2 statisticsTracker = new Statistics2();
    /**
     * -1 until known; taken from the singleton below in onCreate or from a location's "cityid_mt"
     * extra. isCurrentCity treats -1 as unknown.
     */
    protected long cityIdMt = -1L;
    /**
     * Makes the marker-type statistic in the POI-detail observer go out only once per page
     * instance.
     */
    boolean markerStatReported = false;
    /**
     * Set on the first "h5PageReady" message from the taxi page, so the start/end resync in
     * observeStartEndInfo happens once.
     */
    private boolean h5Ready = false;
    private boolean bicycleValid = false;
    private boolean taxiOpen = false;
    private int taxiFee = 0;
    private boolean isCompassVisible = true;
    private String myLocationName = "";
    /**
     * Empty until the first switchTab. initTabFragments builds the tabs only while it is empty,
     * and onTabSelected reads it as the previous mode because switchTab updates it later in that
     * handler.
     */
    private String currentMode = "";
    /**
     * Holds the device position as a "lng,lat" string; updateCityInfo and the city observer match
     * city-lookup responses against it to tell the device's city from the start or end city.
     */
    private CityInfoModel currentPosition = new CityInfoModel();
    /**
     * POI details keyed by the id the response carries; onDestroy clears and nulls it, which is
     * why getPoiDetailModel checks for null.
     */
    private HashMap<String, PoiDetailInfo> poiDetailCache = new HashMap<>();
    private boolean isSwapped = false;
    /**
     * Copy of the static RouteStatState.markerType; onResume writes it back because the static
     * value is shared with other pages.
     */
    private int markerType = 0;
    /**
     * Guards showFeedbackList so it runs once per startFeedback, whichever of the 500 ms timer or
     * the map screenshot callback fires first; compareAndSet makes the first caller win.
     */
    private AtomicBoolean screenShotDone = new AtomicBoolean(false);
    /**
     * Lets the first tab-list result, even a null one, start the shop-guide preload exactly once.
     */
    private boolean tabResultReceived = false;
    /**
     * Callbacks from ProblemFeedbackDialog: picking a photo, submitting, and picking a location on
     * the map.
     */
    private final FeedbackDialogCallback dialogCallback = new FeedbackDialogCallback() {
        @Override
        public void onPickPhoto() {
            // Both the camera and storage checks must pass before the picker opens; the picker
            // result returns through onActivityResult under request code 1000.
            boolean hasCamera = PermissionUtils.hasPermission(MainRouteFragment.this.getContext(), "Camera",
                    "YOUR_MEDIA_PRIVACY_TOKEN");
            boolean hasStorage = PermissionUtils.hasPermission(MainRouteFragment.this.getContext(), "Storage",
                    "YOUR_MEDIA_PRIVACY_TOKEN");
            if (hasCamera && hasStorage) {
                PickerBuilder builder = new PickerBuilder();
                // One image at most, from album or camera, up to 52428800 bytes (50 × 1024 ×
                // 1024).
                builder.mediaType("image").source("album", "camera").requestCode(1000).maxCount(1)
                        .maxFileSize(52428800L).accessToken("YOUR_MEDIA_PRIVACY_TOKEN");
                MediaWidget.getInstance().openMediaPicker(MainRouteFragment.this.getActivity(), builder);
                return;
            }
            MainRouteFragment.this.permissionRequestTime = System.currentTimeMillis();
            // With both permissions missing, one system request asks for camera and read-storage
            // together; otherwise only the missing one is requested. Every path uses request code
            // 1001.
            if (!hasCamera && !hasStorage) {
                MainRouteFragment.this.requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
            } else if (!hasCamera) {
                MainRouteFragment.this.requestPermission("Camera", "YOUR_MEDIA_PRIVACY_TOKEN");
            } else {
                MainRouteFragment.this.requestPermission("Storage", "YOUR_MEDIA_PRIVACY_TOKEN");
            }
        }

        @Override
        public void onSubmit(final String remark, final String type, final String feedbackKey,
                             final String routeTypeName, List<Object> images) {
            // With images attached, they are uploaded first and the feedback is submitted with
            // their URLs; without images the feedback is submitted at once with a null list.
            if (images != null && images.size() != 0) {
                // A second submit cancels the upload still running so only the newest one can call
                // submitFeedback.
                if (MainRouteFragment.this.imgUploadTask != null && !MainRouteFragment.this.imgUploadTask.isCancelled()) {
                    MainRouteFragment.this.imgUploadTask.cancel(true);
                }
                MainRouteFragment.this.imgUploadTask = new ImgUploadTask(MainRouteFragment.this.getContext(),
                        "YOUR_MEDIA_PRIVACY_TOKEN", MainRouteFragment.this.venusViewModel, images,
                        new ImgUploadTask.ImgUploadStateListener() {
                    @Override
                    public void onResult(List<String> imageUrls) {
                        // A null URL list means the upload failed: the open dialog shows error
                        // state 4, or a toast asks the user to submit again.
                        if (imageUrls == null) {
                            if (MainRouteFragment.this.feedbackDialog != null) {
                                MainRouteFragment.this.feedbackDialog.showErrorState(4);
                            } else {
                                ToastUtils.show(MainRouteFragment.this.getActivity(), "图片上传失败，请重新点击提交", false);
                            }
                        } else {
                            MainRouteFragment.this.submitFeedback(remark, type, feedbackKey, routeTypeName, imageUrls);
                        }
                    }
                });
                MainRouteFragment.this.imgUploadTask.execute(new String[0]);
            } else {
                MainRouteFragment.this.submitFeedback(remark, type, feedbackKey, routeTypeName, null);
            }
        }

        @Override
        public void onPickLocation() {
            // Gathers the route for the location picker: start, then linePoints, then end. For
            // example start S, linePoints [A, B] and end E give [S, A, B, E]; a missing start or
            // end is left out.
            POI startPoi = MainRouteFragment.this.searchPanel.getStartPoi();
            POI endPoi = MainRouteFragment.this.searchPanel.getEndPoi();
            LatLng start;
            if (startPoi != null) {
                start = MapUtils.strToLatlng(startPoi.getLocation());
            } else {
                start = null;
            }
            LatLng end;
            if (endPoi != null) {
                end = MapUtils.strToLatlng(endPoi.getLocation());
            } else {
                end = null;
            }
            String pickedLocation = MainRouteFragment.this.pickedPoi != null
                    ? MainRouteFragment.this.pickedPoi.getLocation() : null;
            float zoomLevel = MainRouteFragment.this.getZoomLevel();
            List<LatLng> points = new ArrayList<>();
            if (MainRouteFragment.this.linePoints != null) {
                points.addAll(MainRouteFragment.this.linePoints);
            }
            if (start != null) {
                points.add(0, start);
            }
            if (end != null) {
                // Adding at points.size() appends, so the end point always comes last.
                points.add(points.size(), end);
            }
            // On the driving tab the list is replaced by the driving fragment's own polyline
            // points, dropping start, end and linePoints.
            if (MainRouteFragment.this.currentFragment instanceof DrivingTabFragment) {
                points.clear();
                points.addAll(
                        ((DrivingTabFragment) MainRouteFragment.this.currentFragment).getPolylinePoints());
            }
            // The points travel to the picker through the RouteSettingsStore singleton under
            // "line_points" rather than through the intent.
            RouteSettingsStore.getInstance().put("line_points", points);
            // The picker opens at the previously picked location and the current zoom; the flag is
            // 1 when isSatelliteMap reports map type 2.
            IntentUtils.openLocationPicker(MainRouteFragment.this.getActivity(), MainRouteFragment.this.getMapSource(),
                    pickedLocation, zoomLevel, null, 0, MainRouteFragment.this.isSatelliteMap() ? 1 : 0, true);
        }
    };
    /**
     * Last ratios given to setMapCenterRatio; onReShow applies them again when the page comes
     * back.
     */
    private float cameraOffsetX = 0.0F;
    private float cameraOffsetY = 0.0F;
    /**
     * Device city id from location extras or a city lookup; -1 means unknown, and updateCityInfo
     * skips the region comparison while it is not positive.
     */
    private long cityId = -1L;
    // 0: start and end in the same city, 1: different cities, 2: unknown
    private int regionState = 2;
    /**
     * Top map padding used while the taxi tab is shown, computed in initTabFragments from the
     * fragment container's top.
     */
    private int taxiTabTop = 0;
    /**
     * True only when the page opened on the taxi tab with a start or end missing; the first switch
     * to another tab then clears it and shows the no-end helper.
     */
    private Boolean isGoTimeEnabled = false;

    /**
     * Arguments carry the launch points and mode that initData reads through RouteArgs.
     */
    public static MainRouteFragment newInstance(Bundle bundle) {
        MainRouteFragment fragment = new MainRouteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Saved child-fragment state is removed before super.onCreate so the child FragmentManager
        // does not restore old tab fragments; the tabs are built again by initTabFragments. A
        // failure here is only logged.
        if (savedInstanceState != null) {
            try {
                savedInstanceState.remove("android:support:fragments");
                savedInstanceState.remove("android:fragments");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onCreate(savedInstanceState);
        // The shared map controller comes from the host's mapActivity field; updateMapStyle and
        // moveCameraToCity below do nothing while it is null.
        mapController = mapActivity;
        MapSessionManager.getInstance().reset();
        // Must run before reportPageView, which reads originPoi, destPoi and isOverseas as
        // restored from saved state.
        restoreRouteParam(savedInstanceState);
        reportPageView();
        isSwapped = false;
        myLocationName = getResources().getString(R.string.my_location);
        updateMapStyle(travelMode);
        // Only moves the camera when there is no origin, no destination and no location
        // permission; then it centres on the home page city.
        moveCameraToCity();
        if (com.meituan.android.singleton.g.a() != null) {
            cityIdMt = com.meituan.android.singleton.g.a().b();
        }
        // initView also assigns this field, from the layout's go_time_and_preference view.
        goTimePreference = new GoTimeAndPreference(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_route;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // extraParams travels with every writeModelClick and writeModelView call.
        extraParams.put("mapsource", getMapSource());
        // Scoped to the activity, so the tab fragments can reach this page through the same
        // RouteFragmentsViewModel.
        fragmentsViewModel = ViewModelProviders.of(getActivity()).get(RouteFragmentsViewModel.class);
        fragmentsViewModel.setMainFragment(this);
        if (TextUtils.isEmpty(getMapSource())) {
            if (DebugUtils.isDebug(getContext())) {
                ToastUtils.show(getActivity(), "mapsource错误，请务必使用合法的mapsource，具体事宜请联系devcontact01解决", true);
            }
        }
        RouteArgs routeArgs = new RouteArgs(savedInstanceState);
        this.destPoi = routeArgs.destination;
        this.originPoi = routeArgs.origin;
        // The origin decides overseas mode when present, otherwise the destination; a point counts
        // as overseas only when its coordinates are valid and outside China.
        if (originPoi != null) {
            this.isOverseas = LatLngUtils.isValidLatLng(originPoi.latitude, originPoi.longitude)
                    && !LatLngUtils.isInChina(originPoi.latitude, originPoi.longitude);
        } else if (destPoi != null) {
            this.isOverseas = LatLngUtils.isValidLatLng(destPoi.latitude, destPoi.longitude)
                    && !LatLngUtils.isInChina(destPoi.latitude, destPoi.longitude);
        }
        this.travelMode = routeArgs.mode;
        this.distance = routeArgs.distance;
        this.transitType = routeArgs.transitType;
        this.taxiBaseUrl = routeArgs.taxiUrl;
        this.taxiExtra = routeArgs.taxiExtra;
        // Taxi availability for the start city: taxi counts as open only for openStatus 1. An open
        // taxi in the transit tab with a known start city asks for the fare; every other case
        // posts the open state with a zero fare.
        this.routeViewModel.taxiValidData.observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handle((TaxiOnlineValidModel) o);
                    }
                    public void handle(@Nullable TaxiOnlineValidModel taxiOnlineValidModel) {
                        if (taxiOnlineValidModel != null) {
                            MainRouteFragment.this.taxiOpen = taxiOnlineValidModel.getOpenStatus() == 1;
                            if (MainRouteFragment.this.taxiOpen
                                    && MainRouteFragment.this.searchPanel.getStartPoi() != null
                                    && MainRouteFragment.this.searchPanel.getStartPoi().getCityID() > 0
                                    && TextUtils.equals(MainRouteFragment.this.currentMode, "transit")) {
                                MainRouteFragment.this.requestTaxiCost();
                                return;
                            }
                        }
                        DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(MainRouteFragment.this.taxiOpen, 0.0f));
                    }
                });
        // A missing cost response posts a zero fare; a present one records the fee in taxiFee so
        // onTabSelected will not ask again.
        this.routeViewModel.taxiCostData.observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                       handle((TaxiOnlineCostModel) o);
                    }
                    public void handle(@Nullable TaxiOnlineCostModel taxiOnlineCostModel) {
                        if (taxiOnlineCostModel != null) {
                            MainRouteFragment.this.taxiFee = taxiOnlineCostModel.getFee();
                            DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(MainRouteFragment.this.taxiOpen, MainRouteFragment.this.taxiFee));
                        } else {
                            DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(MainRouteFragment.this.taxiOpen, 0.0f));
                        }
                    }
                });
        // City lookups answer for one "lng,lat" at a time, so the response is matched by its
        // latLng. The device position with a "my location" origin, or the start point, triggers
        // the city's services; the end point only decides the taxi fare. A response without a
        // positive city id disables bicycle and taxi and marks the region unknown (2).
        this.routeViewModel.cityInfoData.observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handle((CityInfoModel) o);
                    }
                    public void handle(@Nullable CityInfoModel cityInfoModel) {
                        if (cityInfoModel != null && cityInfoModel.getCityId() > 0) {
                            MainRouteFragment.this.updateCityInfo(cityInfoModel);
                            if (TextUtils.equals(cityInfoModel.getLatLng(), MainRouteFragment.this.currentPosition.getLatLng())
                                    && TextUtils.equals(MainRouteFragment.this.searchPanel.getOriginName(),
                                    MainRouteFragment.this.getString(R.string.my_location))) {
                                MainRouteFragment.this.requestCityServices(cityInfoModel.getCityId());
                            } else {
                                if (TextUtils.equals(cityInfoModel.getLatLng(), MainRouteFragment.this.searchPanel.getStartPoint())) {
                                    MainRouteFragment.this.requestCityServices(cityInfoModel.getCityId());
                                } else if (TextUtils.equals(cityInfoModel.getLatLng(), MainRouteFragment.this.searchPanel.getEndPoint())) {
                                    if (MainRouteFragment.this.taxiOpen
                                            && MainRouteFragment.this.searchPanel.getStartPoi() != null
                                            && MainRouteFragment.this.searchPanel.getStartPoi().getCityID() > 0) {
                                        if (TextUtils.equals(MainRouteFragment.this.currentMode, "transit")) {
                                            MainRouteFragment.this.requestTaxiCost();
                                        } else {
                                            MainRouteFragment.this.taxiFee = 0;
                                            DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(MainRouteFragment.this.taxiOpen, 0.0f));
                                        }
                                    } else {
                                        DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(MainRouteFragment.this.taxiOpen, 0.0f));
                                    }
                                }
                            }
                        } else {
                            DataCenter.getInstance().with("bicycle_valid_changed").postValue(false);
                            DataCenter.getInstance().with("taxi_cost_changed").postValue(new TaxiState(false, 0.0f));
                            MainRouteFragment.this.regionState = 2;
                        }
                    }
                });
        // Compares the first two cities of a multi-point lookup. Ids 10 and 10 give regionState 0;
        // ids 10 and 20 give 1 and may show the region tip; a short list or a non-positive id
        // gives 2.
        this.routeViewModel.cityListData.observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handle((ArrayList<CityInfoModel>) o);
                    }
                    public void handle(@Nullable ArrayList<CityInfoModel> cityInfoList) {
                        if (cityInfoList != null && cityInfoList.size() > 1
                                && cityInfoList.get(0).getCityId() > 0 && cityInfoList.get(1).getCityId() > 0) {
                            if (cityInfoList.get(0).getCityId() == cityInfoList.get(1).getCityId()) {
                                MainRouteFragment.this.regionState = 0;
                                return;
                            }
                            MainRouteFragment.this.regionState = 1;
                            // The tip is shown for the entry at the device position, once per
                            // user, and only with location permission; the reverse geocode then
                            // adds the street address to the mask.
                            for (CityInfoModel cityInfo : cityInfoList) {
                                if (MainRouteFragment.this.currentLocation != null
                                        && MapUtils.latlngToStr(new LatLng(MainRouteFragment.this.currentLocation.getLatitude(),
                                        MainRouteFragment.this.currentLocation.getLongitude())).equals(cityInfo.getLatLng())
                                        && !MapPreferences.getInstance(MainRouteFragment.this.getContext())
                                        .hasShownRegionTip(UserCenter.getInstance(MainRouteFragment.this.getContext()).getUserId())
                                        && MainRouteFragment.this.hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN")) {
                                    MainRouteFragment.this.showRegionMask(cityInfo.getCityName());
                                    MainRouteFragment.this.requestReGeoCode(new LatLng(MainRouteFragment.this.currentLocation.getLatitude(),
                                            MainRouteFragment.this.currentLocation.getLongitude()));
                                    break;
                                }
                            }
                            return;
                        }
                        MainRouteFragment.this.regionState = 2;
                    }
                });
        // Bicycle counts as valid only for the exact text "true"; anything else, null included,
        // posts false.
        this.routeViewModel.bicycleValidData.observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handle((String) o);
                    }
                    public void handle(@Nullable String str) {
                        MainRouteFragment.this.bicycleValid = !TextUtils.isEmpty(str) && TextUtils.equals(str, "true");
                        DataCenter.getInstance().with("bicycle_valid_changed").postValue(MainRouteFragment.this.bicycleValid);
                    }
                });
        // Status 200 closes the showing dialog and thanks the user; any other response, or none,
        // shows dialog error state 3 or a toast.
        feedbackViewModel.getResult().observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handle((BaseResponse) o);
                    }

                    public void handle(@Nullable BaseResponse response) {
                        if (response != null && response.status == 200) {
                            if (feedbackDialog != null ) {
                                if (feedbackDialog.isShowing()) {
                                    feedbackDialog.dismiss();
                                    ToastUtils.show(getActivity(), "感谢您的反馈\n我们将尽快根据您的反馈优化", false);
                                }
                            }
                        } else {
                            if (feedbackDialog != null) {
                                feedbackDialog.showErrorState(3);
                            } else {
                                ToastUtils.show(getActivity(), "提交失败，请检查网络连接或稍后重试", false);
                            }
                        }
                    }
                });
        // Each detail is cached by its POI id. More than one storefront image with at least one
        // comment gives marker type 1, more than one image alone gives 2; both post
        // "store_front_image".
        this.routeViewModel.poiDetailData.observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handle((PoiDetailInfo) o);
                    }
                    public void handle(@Nullable PoiDetailInfo poiDetailInfo) {
                        if (poiDetailInfo != null) {
                            poiDetailCache.put(poiDetailInfo.getPoiId(), poiDetailInfo);
                            if (poiDetailInfo.getFronts() != null && poiDetailInfo.getFronts().size() > 1
                                    && poiDetailInfo.getComments() != null && poiDetailInfo.getComments().size() > 0) {
                                RouteStatState.markerType = 1;
                                DataCenter.getInstance().with("store_front_image").postValue("");
                            } else if (poiDetailInfo.getFronts() != null && poiDetailInfo.getFronts().size() > 1) {
                                RouteStatState.markerType = 2;
                                DataCenter.getInstance().with("store_front_image").postValue("");
                            }
                        }
                        markerType = RouteStatState.markerType;
                        // The marker-type statistic goes out only for the first detail result of
                        // this page, with the mode current at that moment.
                        if (!markerStatReported) {
                            markerStatReported = true;
                            HashMap eventInfo = new HashMap<>();
                            eventInfo.put("routetype", "" + currentMode);
                            eventInfo.put("markertype", "" + RouteStatState.markerType);
                            Statistics2.sharedInstance.reportMarkerType(eventInfo);
                        }
                    }
                });
        // With a destination that is not "my location" but no origin, or with neither point, the
        // origin defaults to "my location".
        if (this.originPoi == null && this.destPoi != null && !TextUtils.equals(this.destPoi.name, this.myLocationName)) {
            this.originPoi = new POIDetail();
            this.originPoi.name = myLocationName;
        } else if (this.originPoi == null && this.destPoi == null) {
            this.originPoi = new POIDetail();
            this.originPoi.name = myLocationName;
        }
        // Both points set to "my location" drops the destination; the warning toast appears only
        // with location permission.
        if (originPoi != null && TextUtils.equals(originPoi.name, myLocationName) && destPoi != null && TextUtils.equals(destPoi.name, myLocationName)) {
            if (hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN")) {
                ToastUtils.show(getActivity(), "起点和终点不能完全相同", false);
            }
            destPoi = null;
        }
        // Points are compared as "lng,lat" strings; identical coordinates also drop the
        // destination.
        if (originPoi != null && this.destPoi != null && LatLngUtils.isSameLocation(originPoi.longitude + "," + originPoi.latitude, destPoi.longitude + "," + destPoi.latitude)) {
            ToastUtils.show(getActivity(), "起点和终点不能完全相同", false);
            this.destPoi = null;
        }
        // A "my location" point cannot be resolved without location permission, so it is cleared;
        // this and the next check may leave the page with no points at all.
        if (originPoi != null && TextUtils.equals(originPoi.name, this.myLocationName) && !hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN")) {
            originPoi = null;
        }
        if (destPoi != null && TextUtils.equals(destPoi.name, this.myLocationName) && !hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN")) {
            destPoi = null;
        }
        // Converts the launch points to search-panel POIs; a "my location" POI gets a null
        // location so its coordinates come from the device later, in onLocationChanged or
        // getPoiLocation.
        POI start = null;
        POI end = null;
        if (originPoi != null) {
            // String concatenation turns a null reference into the text "null", which
            // getPoiIdByLocation, getStartPoiType and getEndPoiType skip.
            start = buildPoi("" + originPoi.poiId, "" + originPoi.id, originPoi.name, originPoi.addr, originPoi.longitude + "," + originPoi.latitude, originPoi.cityId, originPoi.cityName, originPoi.poiType, originPoi.poiFromType);
            if (TextUtils.equals(originPoi.name, myLocationName)) {
                start.setLocation(null);
            }
        }
        if (destPoi != null) {
            end = buildPoi("" + destPoi.poiId, "" + destPoi.id, destPoi.name, destPoi.addr, destPoi.longitude + "," + destPoi.latitude, destPoi.cityId, destPoi.cityName, destPoi.poiType, destPoi.poiFromType);
            if (TextUtils.equals(destPoi.name, this.myLocationName)) {
                end.setLocation(null);
            }
        }
        this.searchPanel.initView(start, end);

        // An origin without a city id looks up the cities of any panel points that lack one; with
        // a city id, bicycle and taxi availability are asked for that city at once.
        if (originPoi != null) {
            if (originPoi.cityId <= 0) {
                requestCityInfo(null);
            } else {
                requestCityServices(originPoi.cityId);
            }
        }
        // The default mode is chosen from distance only when the launch gave no mode and a
        // destination exists.
        if (TextUtils.isEmpty(travelMode) && destPoi != null) {
            decideDefaultMode();
        }
        // Listeners go in before requestTabs so the tab-list result cannot arrive unheard.
        initTabListeners();
        tabView.requestTabs(cityIdMt, getCurrentLocation());
        RouteEntryReporter.report(getMapSource(), destPoi != null ? destPoi.distance : 0.0);
        requestPoiDetail();
        checkRegionTip();
        routeHelper = new RouteNoEndHelper(this, travelMode, noEndDefaultView, getMapSource(), getPageInfoKey());
        routeHelper.setOnPoiSelectedListener(new RouteNoEndHelper.OnPoiSelectedListener() {
            @Override
            public void onPoiSelected(POI start, POI end, List<POI> viaPoiList) {
                // The helper hands back both points; one missing means nothing to route.
                if (start == null || end == null) {
                    return;
                }
                // A "my location" point without permission cannot be used: that side is cleared in
                // the panel, the empty-state views return, and the user is told to enter it.
                if (TextUtils.equals(start.getName(), myLocationName) || TextUtils.equals(end.getName(), myLocationName)) {
                    if (!hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN")) {
                        noEndDefaultView.setVisibility(View.VISIBLE);
                        noStartOrEndCover.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(start.getName(), myLocationName)) {
                            originPoi = null;
                            start.setName("");
                            ToastUtils.show(getActivity(), "请输入起点", false);
                        } else {
                            destPoi = null;
                            end.setName("");
                            ToastUtils.show(getActivity(), "请输入终点", false);
                        }
                        updateSearchPanel(start, end, getViaPois());
                        return;
                    } else {
                        // Empty POIDetail objects serve only as non-null markers that both points
                        // exist; tab switching and checkRouteStatus test originPoi and destPoi for
                        // null.
                        originPoi = new POIDetail();
                        destPoi = new POIDetail();
                        noEndDefaultView.setVisibility(View.GONE);
                        noStartOrEndCover.setVisibility(View.GONE);
                    }
                } else {
                    originPoi = new POIDetail();
                    destPoi = new POIDetail();
                    noEndDefaultView.setVisibility(View.GONE);
                    taxiTopCover.setVisibility(View.GONE);
                }
                applyPoints(start, end, viaPoiList, true);
            }
        });

        // Both points present hides the empty state; a missing point shows it on every tab but
        // taxi, while the taxi tab handles a missing point itself and sets isGoTimeEnabled for the
        // first switch away.
        if (originPoi != null && destPoi != null) {
            noEndDefaultView.setVisibility(View.GONE);
            noStartOrEndCover.setVisibility(View.GONE);
        } else if (!TextUtils.equals(travelMode, "taxi")) {
            noEndDefaultView.setVisibility(View.VISIBLE);
            noStartOrEndCover.setVisibility(View.VISIBLE);
            isGoTimeEnabled = false;
        } else {
            isGoTimeEnabled = true;
        }

        poiDetailComponent = new PoiResourceComponent(singlePoiImage, this);
        // Re-applies the component's own page type before the other settings.
        poiDetailComponent.setPageType(poiDetailComponent.pageType);
        poiDetailComponent.setSourceType("2");
        poiDetailComponent.setCityId(cityId);
        poiDetailComponent.setMapSource(getMapSource());
        poiDetailComponent.setPageInfoKey(getPageInfoKey());
        final HashMap<String, Object> poiDetailEventInfo = new HashMap<>();
        // One map is reused for both events and cleared first, so each report carries only
        // mapsource and the map render name added by reportView or reportClick.
        poiDetailComponent.setOnResourceEventListener(new PoiResourceComponent.OnResourceEventListener() {
            @Override
            public void onExposure() {
                if (poiDetailEventInfo != null) {
                    poiDetailEventInfo.clear();
                }
                poiDetailEventInfo.put("mapsource", getMapSource());
                reportView("b_ditu_p0nmmpof_mv", poiDetailEventInfo);
            }

            @Override
            public void onClick() {
                if (poiDetailEventInfo != null) {
                    poiDetailEventInfo.clear();
                }
                poiDetailEventInfo.put("mapsource", getMapSource());
                reportClick("b_ditu_p0nmmpof_mc", poiDetailEventInfo);
            }
        });
        // Must follow the listener setup; the resource request after it uses the device city id,
        // -1 while unknown.
        updatePoiResourceEnable();
        if (poiDetailComponent != null) {
            poiDetailComponent.requestResource("" + cityId);
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        super.onTouch(motionEvent);
        if (poiDetailComponent != null) {
            poiDetailComponent.onUserTouch("" + cityId, poiDetailComponent.pageType);
        }
    }

    /**
     * Distance comes from the destination, else the launch distance, else the straight line to the
     * last known device location. Under 1000 metres picks walking; 800 gives walking, while 1200
     * or an unknown 0 gives driving.
     */
    private void decideDefaultMode() {
        double distance = destPoi.distance;
        if (distance <= 0) {
            if (this.distance > 0) {
                distance = this.distance;
            } else {
                Location destLocation = MapLocationManager.getLastLocation("YOUR_LOCATION_PRIVACY_TOKEN");
                if (destLocation != null) {
                    distance = MapUtils.calculateLineDistance(
                            new LatLng(destPoi.latitude, destPoi.longitude),
                            new LatLng(destLocation.getLatitude(), destLocation.getLongitude()));
                }
            }
        }
        if (distance > 0 && distance < 1000) {
            travelMode = "walking";
        } else {
            travelMode = "driving";
        }
    }

    @Override
    public void initView(View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setImmersiveMode(false);
        jsHandler = new MapChannelJsHandler();
        // The bridge must be registered before the taxi module publishes or receives messages.
        jsHandler.registerBridge();
        // Registered here, before the tabs exist, so the first messages from the taxi page are not
        // missed.
        observeStartEndInfo();
        TravelViewModel travelViewModel = ViewModelProviders.of(this).get(TravelViewModel.class);

        tabView = view.findViewById(R.id.map_channel_tabLayout);
        topToolbar = view.findViewById(R.id.top_toolbar);
        statusBar = view.findViewById(R.id.status_bar);
        searchPanel = view.findViewById(R.id.search_panel);
        fragmentContainer = view.findViewById(R.id.frag_container);

        taxiTopCover = view.findViewById(R.id.taix_tab_top_cover);
        transitTopCover = view.findViewById(R.id.transit_tab_top_cover);

        addressContainer = view.findViewById(R.id.address_container);
        switchIcon = view.findViewById(R.id.switch_icon);
        toolbar = view.findViewById(R.id.toolbar);
        otherMapList = view.findViewById(R.id.other_map_list);
        routeMask = view.findViewById(R.id.view_route_mask);
        bottomFlowList = view.findViewById(R.id.iv_bottom_flow_list);
        singlePoiImage = view.findViewById(R.id.single_poi_resource_img);
        noStartOrEndCover = view.findViewById(R.id.no_start_or_end_cover);
        noEndDefaultView = view.findViewById(R.id.noend_default_view);
        goTimePreference = view.findViewById(R.id.go_time_and_preference);
        goTimePreferenceLine = view.findViewById(R.id.view_gotime_preference_line);
        // These view models are scoped to this fragment; initData observes their LiveData and the
        // feedback and upload code use them.
        routeViewModel = ViewModelProviders.of(this).get(RouteViewModel.class);
        venusViewModel = ViewModelProviders.of(this).get(VenusViewModel.class);

        pointSelectorModel = ViewModelProviders.of(this).get(PointSelectorModel.class);
        feedbackViewModel = ViewModelProviders.of(this).get(FeedBackReportViewModel.class);

        adjustTopToolbar();
        adjustStatusBar();

        // The third argument is true only for one particular mapsource value, also used for the
        // taxi channel parameter in initTaxiFragment.
        tabView.init(travelViewModel, this, TextUtils.equals("mthome", getMapSource()));
        searchPanel.setOnSearchClickListener(new SearchPanelView.OnSearchClickListener() {
            @Override
            public void onPointClick(View v, final int pointType, final int targetTab) {
                reportPointTypeClick(pointType);
                SearchParamModel startPoint = new SearchParamModel(searchPanel.getStartPoi());
                SearchParamModel endPoint = new SearchParamModel(searchPanel.getEndPoi());
                List<SearchParamModel> vas = new ArrayList<>();
                String dirId = Integer.toString(MainRouteFragment.this.hashCode());
                // 将参数配置到 builder中
                Uri.Builder builder =
                        MrnUriHelper.createBuilder(getContext(), new MrnBaseParam(MainRouteFragment.this.getMapSource(), "select_travel", new MrnMapInfo(MainRouteFragment.this.getMapCenter(), MainRouteFragment.this.getZoomLevel())));
                MrnUriHelper.appendPageConfig(builder, MrnPageConfig.Companion.create("select_travel", Collections.emptyList(), Collections.emptyList()));
                MrnRequestInfo requestCodeExtra = new MrnRequestInfo(Integer.valueOf(pointType), travelMode, 1006, new MrnDirectionInfo("1", dirId), "");
                MrnUriHelper.appendSearchParam(builder, new MrnSearchParam(startPoint, endPoint, requestCodeExtra, vas, Integer.valueOf(0), Integer.valueOf(targetTab)));
                Bundle _StartActivityForResultParams = new Bundle();
                _StartActivityForResultParams.putParcelable("mrn_arg", builder.build());
                openFragment(MrnContainerFragment.newInstance(_StartActivityForResultParams));

            }

            @Override
            public void onSwitchClick(View view, View view2, View view3) {
                isSwapped = !isSwapped;
                POI s = (POI) view.getTag();
                POI e = (POI) view2.getTag();
                List<POI> viaPoiList = (List<POI>) view3.getTag();
                if (s != null && s.getCityID() > 0) {
                    requestCityServices(s.getCityID());
                } else {
                    requestCityInfo(null);
                }
                postPointsChanged(s, e, viaPoiList);
                requestPoiDetail();
                reportClick("b_ditu_07tpufxr_mc", null);
            }

            @Override
            public void onOriginReset() {
                setOriginText(null);
            }

            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        // Closing the feedback list only reports the close event.
        bottomFlowList.setOnItemCloseClick(new FlowImageView.OnItemCloseClickListener() {
            @Override
            public void onItemClose() {
                reportFeedbackClose();
            }
        });

        // Any tap on the region mask dismisses it.
        routeMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeMask.setVisibility(View.GONE);
            }
        });
    }

    // 打点上报
    private void reportPointTypeClick(int pointType) {
        HashMap<String, Object> values = new HashMap<>();
        // Point type 1 is reported as start and 6 as via; any other value counts as end.
        values.put("point_type", pointType == 1 ? "start" : (pointType == 6 ? "via" : "end"));
        values.put("mapsource", getMapSource());
        values.put("region_state", regionState);
        reportClick("b_ditu_b02uj5vg_mc", values);
    }

    private void refreshPoiResource() {
        if (poiDetailComponent != null) {
            poiDetailComponent.refresh("" + cityId);
        }
    }

    /**
     * 驾车、步行的详情资源位入口处理
     */
    private void updatePoiResourceEnable() {
        // Every mode other than driving and walking disables the entry, and in those two it stays
        // off while the no-end default view is visible.
        if (poiDetailComponent == null) {
            return;
        }
        if (TextUtils.equals(travelMode, "driving")
                || TextUtils.equals(travelMode, "walking")) {
            if (noEndDefaultView != null && noEndDefaultView.getVisibility() != View.VISIBLE) {
                poiDetailComponent.setEnable(true);
            } else {
                poiDetailComponent.setEnable(false);
            }
        } else {
            poiDetailComponent.setEnable(false);
        }
    }

    private void adjustStatusBar() {
        // The spacer's height equals the system status bar height, so the content below starts
        // under the bar.
        ViewGroup.LayoutParams statusParam = statusBar.getLayoutParams();
        statusParam.height = DensityUtils.getStatusBarHeight(getContext());
        statusBar.setLayoutParams(statusParam);
    }

    private void adjustTopToolbar() {
        // The top margin equals the status bar height, keeping the toolbar below the bar.
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) topToolbar.getLayoutParams();
        param.topMargin = DensityUtils.getStatusBarHeight(getContext());
        topToolbar.setLayoutParams(param);
    }

    private void requestReGeoCode(LatLng latLng) {
        // The result arrives through getRegeoResult, which observeReGeoCode watches.
        pointSelectorModel.fetchRegeo(latLng, -1, "GENERAL", getLifecycle());
    }


    private void observeReGeoCode() {
        // The formatted address is appended to the region mask only while the mask is visible;
        // other results are dropped.
        pointSelectorModel.getRegeoResult().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handle((ReGeoCodeResult) o);
            }
            public void handle(@Nullable ReGeoCodeResult result) {
                if (result != null) {
                    if (routeMask.getVisibility() == View.VISIBLE) {
                        routeMask.appendTip(result.getFormattedAddress());
                    }

                }
            }
        });
    }

    private void showRegionMask(String cityName) {
        // The mask's cut-out follows the address box: left edge of the container, right edge less
        // the switch icon and its end margin, top below the status bar and paddings, bottom at
        // half the container's height.
        routeMask.setMaskMargins(addressContainer.getLeft(), addressContainer.getRight() - switchIcon.getWidth() - ((ConstraintLayout.LayoutParams) switchIcon.getLayoutParams()).getMarginEnd(), toolbar.getPaddingTop() + searchPanel.getPaddingTop() + DensityUtils.getStatusBarHeight(getContext()), toolbar.getPaddingTop() + searchPanel.getPaddingTop() + DensityUtils.getStatusBarHeight(getContext()) + addressContainer.getHeight() / 2);
        routeMask.appendTip(cityName);
        if (routeMask.getVisibility() != View.VISIBLE) {
            routeMask.setVisibility(View.VISIBLE);
        }
        // Recording the tip for the user id keeps it from being shown again to that user.
        MapPreferences.getInstance(getContext()).setRegionTipShown(UserCenter.getInstance(getContext()).getUserId());
    }

    private void checkRegionTip() {
        boolean checked = MapPreferences.getInstance(getContext()).hasShownRegionTip(UserCenter.getInstance(getContext()).getUserId());
        // Falls back to the last fix this page received when the cache holds none.
        currentLocation = LocationCache.getLocation();
        if (currentLocation == null) {
            currentLocation = lastLocation != null ? lastLocation : null;
        }
        // A lookup starts only when the tip is not yet shown, a location exists and permission is
        // granted; without location or permission an unshown tip sets regionState to 2.
        if (checked || currentLocation == null || !hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN")) {
            if (!checked && (currentLocation == null || !hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN"))) {
                regionState = 2;
            }
        } else {
            requestLocationCity();
        }
    }

    /**
     * Builds a ";"-separated list of "lng,lat" points for one city lookup. A device city found in
     * the location extras is used directly and the device point is left out; otherwise the device
     * point goes first. For example device (116.4, 39.9) without a city id and destination (121.5,
     * 31.2) give "116.4,39.9;121.5,31.2".
     */
    private void requestLocationCity() {
        StringBuilder location = new StringBuilder();
        if (currentLocation != null) {
            if (currentLocation.getExtras() != null && currentLocation.getExtras().getLong("cityid_mt") > 0) {
                cityId = currentLocation.getExtras().getLong("cityid_mt");
                cityName = currentLocation.getExtras().getString("city");
                currentPosition.setLatLng(currentLocation.getLatitude() + "," + currentLocation.getLongitude());
            }
            if (cityId <= 0 && LatLngUtils.isValidLatLng(currentLocation.getLatitude(), currentLocation.getLongitude())) {
                location.append(currentLocation.getLongitude()).append(",").append(currentLocation.getLatitude()).append(";");
            }
        }

        if (destPoi != null && LatLngUtils.isValidLatLng(destPoi.latitude, destPoi.longitude)) {
            location.append(destPoi.longitude).append(",").append(destPoi.latitude).append(";");
        }
        // Drops the trailing ";" left by the last appended point.
        if (location.length() > 0 && location.lastIndexOf(";") == location.length() - 1) {
            location.deleteCharAt(location.length() - 1);
        }
        // With nothing to look up, no request is sent and the reverse-geocode observer is not
        // registered.
        if (!TextUtils.isEmpty(location.toString())) {
            observeReGeoCode();
            routeViewModel.requestCityInfo(location.toString(), getLifecycle());
        }
    }

    /**
     * Starts the feedback flow: stores the route data, enables the window drawing cache, then
     * races a 500 ms timer against the map screenshot. Whichever comes first shows the problem
     * list; the merged screenshot is kept only once the map bitmap arrives, so the dialog may open
     * without one.
     */
    public void startFeedback(final int screenShotIndex, int feedbackRouteType, int feedbackRouteNo, String feedbackData, Object feedbackSelectedRoute) {
        this.routeType = feedbackRouteType;
        this.feedbackRouteNo = feedbackRouteNo;
        this.feedbackKey = feedbackData;
        this.feedbackExtra = feedbackSelectedRoute;
        decorView = getActivity().getWindow().getDecorView();
        decorView.invalidate();
        decorView.setDrawingCacheEnabled(true);
        final Bitmap drawingCache = getActivity().getWindow().getDecorView().getDrawingCache();
        // Resets the once-only guard and the previous screenshot for this run.
        screenShotDone.getAndSet(false);
        screenShot = null;
        decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onScreenShotReady();
                    }
                }, 500L);
        getMapScreenShot(new MTMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                        onScreenShotReady();
                        if (bitmap != null) {
                            // The window's drawing cache is merged with the map bitmap;
                            // screenShotIndex is passed through to the merge.
                            screenShot = MarkerViewFactory.mergeScreenShot(drawingCache, decorView, bitmap, decorView, screenShotIndex);
                        }
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int status) {
                    }
        });
    }

    private void onScreenShotReady() {
        // Only the first caller after a reset gets true, so the list opens once even though both
        // paths call here.
        if (screenShotDone.compareAndSet(false, true)) {
            showFeedbackList();
        }
    }

    public void showFeedbackList() {
        // Route type 2 is passed to the list as a flag that changes its contents.
        boolean isTenPercentRoute = routeType == 2;
        bottomFlowList.showBottomImageViewList(getActivity(), 4, isTenPercentRoute, new FeedbackItemClickListener() {
                    @Override
                    public void onItemClick(Object feedbackContent, int position) {
                        if (feedbackContent != null) {
                            selectedFeedback = feedbackContent.toString();
                            POI endPOI = getEndPoi();
                            // Problems about the destination POI open the URL from buildPdcUrl in
                            // a VIEW intent when one is built; other problems open the feedback
                            // dialog. Both report the click.
                            if (feedbackViewModel.isErrorForPoi(selectedFeedback, endPOI)) {
                                String viewUrl = feedbackViewModel.buildPdcUrl(endPOI);
                                if (!TextUtils.isEmpty(viewUrl)) {
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(viewUrl));
                                    startActivity(intent);
                                }
                            } else {
                                showFeedbackDialog(selectedFeedback);
                            }
                            reportFeedbackClick(selectedFeedback);
                        }
                    }
        });
    }

    private void showFeedbackDialog(final String feedbackType) {
        // The dialog and its listeners are created once and reused; each later call only shows it
        // with the current screenshot and type.
        if (feedbackDialog == null) {
            feedbackDialog = new ProblemFeedbackDialog(getContext(), dialogCallback);
            feedbackDialog.setOnOptionClickListener(new ProblemFeedbackDialog.OnOptionClickListener() {
                @Override
                public void onCloseClick() {
                    reportFeedbackDialogClick(selectedFeedback, "b_ditu_0r5os9zg_mc");
                }

                @Override
                public void onPhotoClick() {
                    reportFeedbackDialogClick(selectedFeedback, "b_ditu_b0wm1r4s_mc");
                }

                @Override
                public void onLocationClick() {
                    reportFeedbackDialogClick(selectedFeedback, "b_ditu_1dmadgea_mc");
                }

                @Override
                public void onContentClick() {
                    reportFeedbackDialogClick(selectedFeedback, "b_ditu_rntyhwiv_mc");
                }

                @Override
                public void onSubmitClick() {
                    reportFeedbackDialogClick(selectedFeedback, "b_ditu_v0qzxixt_mc");
                }
            });
        }
        // screenShot may still be null when the timer beat the map screenshot.
        feedbackDialog.show(screenShot, feedbackType);
    }

    void reportFeedbackClick(String feedbackType) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("routetype", routeType);
        // Tab name and render name are derived from the route type and render type of the feedback
        // run.
        values.put("tab_name", RouteRenderUtils.getTabName(routeType));
        values.put("mapsource", getMapSource());
        values.put("feedback_type", feedbackType);
        values.put("map-render", RouteRenderUtils.getRenderName(getMapRenderType()));
        statisticsTracker.writeClick("b_ditu_ve8lwfuf_mc", values);
    }

    private void reportFeedbackClose() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("routetype", routeType);
        values.put("tab_name", RouteRenderUtils.getTabName(routeType));
        values.put("mapsource", getMapSource());
        values.put("map-render", RouteRenderUtils.getRenderName(getMapRenderType()));
        statisticsTracker.writeClick("b_ditu_ti4d50k3_mc", values);
    }

    /**
     * Same fields as reportFeedbackClick, sent under the key given by the dialog button.
     */
    private void reportFeedbackDialogClick(String feedbackType, String key) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("routetype", routeType);
        values.put("tab_name", RouteRenderUtils.getTabName(routeType));
        values.put("mapsource", getMapSource());
        values.put("feedback_type", feedbackType);
        values.put("map-render", RouteRenderUtils.getRenderName(getMapRenderType()));
        reportClick(key, values);
    }

    public void setViaVisible(boolean isViaVisible) {
        if (searchPanel != null) {
            searchPanel.setViaVisible(isViaVisible);
        }
    }


    /**
     * Null until the search panel is bound, or when it holds no start.
     */
    public POI getStartPoi() {
        POI start = null;
        if (searchPanel != null) {
            start = searchPanel.getStartPoi();
        }
        return start;
    }

    public POI getEndPoi() {
        POI end = null;
        if (searchPanel != null) {
            end = searchPanel.getEndPoi();
        }
        return end;
    }

    public List<POI> getViaPois() {
        List<POI> viaPois = new ArrayList<>();
        return viaPois;
    }


    private void initTabListeners() {
        // A non-null list builds the tab fragments, then selects the first tab; this order matters
        // because switchTab needs the fragments in tabFragments.
        tabView.setOnGetResultListener(new RouteTabView.ResultListener() {
                    @Override
                    public void onResult(TabListModel tabListModel) {
                        if (tabListModel != null) {
                            initTabFragments(tabListModel);
                            selectInitialTab(tabListModel);
                            MapLogger.INSTANCE.log("MainRouteActivity: tabs is " + new Gson().toJson(tabListModel));
                        }
                        // The preload runs on the first result even when that result is null.
                        if (!tabResultReceived) {
                            MrnPreloader.preload(getContext(), "rn_map_shop-guide");
                        }
                        tabResultReceived = true;
                    }
                });
        tabView.setTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelected(MapChannelTab tab, int position, boolean isChecked) {
                        if (tab == null) {
                            return;

                        }
                        // travelMode follows the selected tab while currentMode still holds the
                        // previous one until switchTab below.
                        travelMode = tab.bizKey;
                        routeHelper.setTravelMode(travelMode);
                        StartEndInfo info = new StartEndInfo();
                        // Entering taxi tells the taxi page, hides the empty state that the taxi
                        // page replaces, and turns traffic off; restoreFromTaxi turns it back on
                        // when leaving.
                        if (travelMode.equals("taxi")) {
                            info.type = "comeInTaxiTab";
                            info.message = "come to taxi tab";
                            publishToTaxi(info.toString());
                            if (noEndDefaultView.getVisibility() == View.VISIBLE) {
                                noEndDefaultView.setVisibility(View.GONE);
                                noStartOrEndCover.setVisibility(View.GONE);
                            }
                            if (mapController != null) {
                                mapController.setTrafficEnabled(false);
                            }
                        } else if ("taxi".equals(currentMode)) {
                            info.type = "goOutTaxiTab";
                            info.message = "leave the taxi tab";
                            publishToTaxi(info.toString());
                            restoreCamera(getDefaultCameraPosition());
                        }
                        // Clears every line, polygon and marker kept in the overlay registry
                        // before the new tab draws, then hides the location dot, compass, locate
                        // button and bottom lists.
                        clearMap();
                        removeCompassMarker();
                        setMyLocationEnabled(false);
                        setLocateButtonVisible(false);
                        otherMapList.setVisibility(View.GONE);
                        bottomFlowList.setVisibility(View.GONE);
                        reportTabClick(tab.bizKey, tab.tabName);
                        switchTab(tab.bizKey);
                        // Acts only when the new tab is taxi, because syncStartEndToTaxi checks
                        // currentMode set just above by switchTab.
                        syncStartEndToTaxi(toTaxiPoint(searchPanel.getStartPoi()), toTaxiPoint(searchPanel.getEndPoi()));
                        requestPoiDetail();
                        // The fare is fetched only once per city check: requestCityServices resets
                        // taxiFee to 0 and the cost observer sets it.
                        if (taxiOpen && TextUtils.equals(tab.bizKey, "transit") && taxiFee == 0) {
                            requestTaxiCost();
                        }
                        updatePoiResourceEnable();
                        MapLogger.INSTANCE.log("MainRouteActivity: current bizkey is " + tab.bizKey);
                        if (!travelMode.equals("taxi")) {
                            // Non-taxi tabs need both points; with one missing the empty state
                            // returns, and the first switch away from a taxi-only launch also
                            // shows the no-end helper.
                            if (originPoi == null || destPoi == null) {
                                noEndDefaultView.setVisibility(View.VISIBLE);
                                noStartOrEndCover.setVisibility(View.VISIBLE);
                                noEndDefaultView.setTravelMode(travelMode);
                                if (isGoTimeEnabled) {
                                    isGoTimeEnabled = false;
                                    if (routeHelper == null) {
                                        routeHelper = new RouteNoEndHelper(getHostFragment(), travelMode, noEndDefaultView, getMapSource(), getPageInfoKey());
                                    }
                                    routeHelper.show();
                                }
                            }
                        }
                        // The go-time and preference bar belongs to transit only; entering transit
                        // resets the transit tab's static user-change flag.
                        if (!travelMode.equals("transit")) {
                            goTimePreferenceLine.setVisibility(View.GONE);
                            goTimePreference.setVisibility(View.GONE);
                        } else {
                            TransitTabFragment.userChangedRoute = false;
                        }
                    }
        });
    }

    private void moveCameraToCity() {
        // Only without any point and without location permission; otherwise the tabs or location
        // place the camera.
        if (originPoi == null && destPoi == null && !hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN")) {
            HomePageCity homePageCity = CityLocationHelper.getHomePageCity();
            if (mapController != null) {
                moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(homePageCity.getLat(), homePageCity.getLng()), convertZoomLevel((float) Constants.ZOOM_LEVEL_TENCENT)));
            }
        }
    }

    @Override
    public void onPolylineClick(String pid, LatLng latLng) {
        // Map events are re-posted on the DataCenter bus so the tab fragments can react without
        // holding the map listener.
        DataCenter.getInstance().with("poly_line_click").postValue(pid);
    }

    @Override
    public boolean onMarkerClick(String markerId) {
        super.onMarkerClick(markerId);
        DataCenter.getInstance().with("marker_click").postValue(markerId);
        // Returning true consumes the click so the map does not also handle it.
        return true;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition, boolean fromUser, CameraMapGestureType gestureType) {
        super.onCameraChangeFinish(cameraPosition, fromUser, gestureType);
        if (MockLocationConstants.showLevel) {
            levelText.setText(String.valueOf(this.getZoomLevel()));
            levelText.setVisibility(View.VISIBLE);
        }
        // Camera moves reach the tabs only after they finish.
        DataCenter.getInstance().with("on_camera_change_finish").postValue(cameraPosition);
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        super.onMapPoiClick(mapPoi);
        DataCenter.getInstance().with("on_map_poi_click").postValue(mapPoi);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
        // setValue, unlike the postValue calls around it, delivers to observers right away, so
        // this must run on the main thread.
        DataCenter.getInstance().with("on_map_click").setValue(latLng);
    }

    @Override
    public void onInfoWindowClick(String markerId) {
        super.onInfoWindowClick(markerId);
        DataCenter.getInstance().with("info_window_click").postValue(markerId);
    }

    private void selectInitialTab(TabListModel model) {
        // With no location fix, a "my location" or missing origin, and no mode, driving is chosen
        // first.
        if (!isLocated() && (originPoi == null || myLocationName.equals(originPoi.name)) && TextUtils.isEmpty(travelMode)) {
            travelMode = "driving";
        }
        // A mode the tab list does not offer also falls back to driving.
        if (travelMode == null || !containsTravelMode(model)) {
            travelMode = "driving";
        }
        switch (travelMode) {
            case "driving":
                tabView.setChecked("driving");
                // The tab is switched and reported only when it differs from the mode already
                // shown, so a repeated tab-list result does not rebuild it.
                if (TextUtils.isEmpty(currentMode) || !TextUtils.equals(currentMode, travelMode)) {
                    switchTab("driving");
                    reportClick("b_ditu_a91tod8j_mc", null);
                }
                return;
            case "transit":
                tabView.setChecked("transit");
                if (TextUtils.isEmpty(currentMode) || !TextUtils.equals(currentMode, travelMode)) {
                    switchTab(travelMode);
                    reportClick("b_ditu_sioqwdpl_mc", null);
                }

                return;
            case "walking":
                tabView.setChecked("walking");
                if (TextUtils.isEmpty(currentMode) || !TextUtils.equals(currentMode, travelMode)) {
                    switchTab(travelMode);
                    reportClick("b_ditu_kryp6abn_mc", null);
                }

                return;
            // All three riding variants select the single riding tab; for example "mtbike" with a
            // "riding" entry in the list checks riding and calls switchTab("riding").
            case "riding":
            case "mtebike":
            case "mtbike":
                tabView.setChecked("riding");
                if (TextUtils.isEmpty(currentMode) || !TextUtils.equals(currentMode, travelMode)) {
                    switchTab("riding");
                    reportClick("b_ditu_eggtcxce_mc", null);
                }

                return;
            case "taxi":
                tabView.setChecked("taxi");
                if (TextUtils.isEmpty(currentMode) || !TextUtils.equals(currentMode, travelMode)) {
                    switchTab(travelMode);
                    reportClick("b_ditu_tck1oj3j_mc", null);
                    reportTaxiTabView();
                }
                return;
            default:
                travelMode = "driving";
                tabView.setChecked("driving");
                if (TextUtils.isEmpty(currentMode) || !TextUtils.equals(currentMode, travelMode)) {
                    switchTab("driving");
                    reportClick("b_ditu_a91tod8j_mc", null);
                }
                return;
        }
    }

    /**
     * Returns whether travelMode has a tab: an exact tabKey match, or "mtebike" and "mtbike"
     * matched by a "riding" tab. Null model, empty list or blank keys give false.
     */
    private boolean containsTravelMode(TabListModel tabListModel) {
        if (tabListModel != null) {
            if (tabListModel.list == null || tabListModel.list.size() == 0) {
                return false;
            } else {
                for (TabItem tabItem : tabListModel.list) {
                    if (TextUtils.isEmpty(tabItem.tabKey)) {
                        continue;
                    }
                    if (tabItem.tabKey.equals(travelMode)) {
                        return true;
                    }
                    if (tabItem.tabKey.equals("riding")
                            && ("mtebike".equals(travelMode) || "mtbike".equals(travelMode))) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        if (location == null) {
            return;
        }
        boolean isPermitted = hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN");
        if (!isPermitted || "taxi".equals(currentMode)) {
            // Without permission the compass marker is removed and nothing else changes.
            removeCompassMarker();
        } else if ("walking".equals(currentMode) || "riding".equals(currentMode)) {
            updateCompassMarker(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        if (!isPermitted) {
            return;
        }
        Bundle bundle = location.getExtras();
        if (bundle != null) {
            if (bundle.getLong("cityid_mt") > 0) {
                cityIdMt = bundle.getLong("cityid_mt");

            }
            if (!TextUtils.isEmpty(bundle.getString("detail"))) {
                locationDetail = bundle.getString("detail");
            }
        }

        if (TextUtils.equals(searchPanel.getStartPoi().getName(), myLocationName)) {
            searchPanel.getStartPoi().setLocation(location.getLongitude() + "," + location.getLatitude());
        } else if (searchPanel.getEndPoi() != null && TextUtils.equals(searchPanel.getEndPoi().getName(), myLocationName)) {
            searchPanel.getEndPoi().setLocation(location.getLongitude() + "," + location.getLatitude());
        }
        // The first fix broadcasts the points, records the device position and looks up its city;
        // a taxi tab that could not be added earlier, because its start had no coordinates, is
        // switched again.
        if (lastLocation == null) {
            lastLocation = location;
            if (searchPanel.getStartPoi() != null && searchPanel.getEndPoi() != null) {
                postPointsChanged(searchPanel.getStartPoi(), searchPanel.getEndPoi(), searchPanel.getViaList());
            }
            currentPosition.setLatLng(location.getLongitude() + "," + location.getLatitude());
            requestCityInfo(currentPosition.getLatLng());
            if (TextUtils.equals(currentMode, "taxi") && currentFragment == taxiFragment && !currentFragment.isAdded()) {
                switchTab(currentMode);
            }
        }
        // Every fix replaces lastLocation, which getPoiLocation uses for "my location".
        lastLocation = location;
    }

    protected void setupLocationStyle() {

        // The location dot is drawn at z-index 5390, the same as the compass marker, with a
        // transparent accuracy circle by default.
        locationStyle = new MyLocationStyle();
        locationStyle.zIndex(5390.0f);
        locationStyle.myLocationType(5);
        locationStyle.radiusFillColor(getResources().getColor(R.color.transparent));
        locationStyle.strokeColor(getResources().getColor(R.color.transparent));
        locationStyle.strokeWidth(0f);
        int locationIcon = R.drawable.unity_icon_circle_location;
        // Only the taxi tab with a start or end location missing uses the other icon and a
        // coloured accuracy circle.
        if (TextUtils.equals(currentMode, "taxi") && !hasStartAndEndLocation()) {
            locationIcon = R.drawable.ic_my_location;
            locationStyle.radiusFillColor(getResources().getColor(R.color.color_location_circle));
            locationStyle.strokeColor(getResources().getColor(R.color.color_location_circle));

        }
        BitmapDescriptor locationBitmap = BitmapDescriptorFactory.fromView(MarkerViewFactory.createIconView(getContext(), locationIcon));
        locationStyle.myLocationIcon(locationBitmap);
        setMyLocationStyle(locationStyle);
        // Enabling must follow setting the style so the dot appears with the chosen icon.
        setMyLocationEnabled(true);
    }

    private boolean hasStartAndEndLocation() {
        POI start = getStartPoi();
        POI end = getEndPoi();

        // Both POIs must exist and carry a non-empty location string.
        return start != null && end != null && !TextUtils.isEmpty(start.getLocation()) && !TextUtils.isEmpty(end.getLocation());
    }


    private void updateCityInfo(CityInfoModel cityInfoModel) {
        if (cityInfoModel == null) {
            return;
        }
        // A response for the device position sets the device city and copies it onto any start or
        // end shown as "my location".
        if (TextUtils.equals(cityInfoModel.getLatLng(), currentPosition.getLatLng())) {
            currentPosition = cityInfoModel;
            cityId = cityInfoModel.getCityId();
            cityName = cityInfoModel.getCityName();

            if (TextUtils.equals(searchPanel.getOriginName(), getString(R.string.my_location)) && searchPanel.getStartPoi() != null) {
                searchPanel.getStartPoi().setCityID(cityInfoModel.getCityId());
                searchPanel.getStartPoi().setCityName(cityInfoModel.getCityName());
            }
            if (TextUtils.equals(searchPanel.getDestinationName(), getString(R.string.my_location)) && searchPanel.getEndPoi() != null) {
                searchPanel.getEndPoi().setCityID(cityInfoModel.getCityId());
                searchPanel.getEndPoi().setCityName(cityInfoModel.getCityName());
            }
        }

        // A response for the end or start point string fills that POI's city.
        if (searchPanel.getEndPoi() != null && TextUtils.equals(searchPanel.getEndPoint(), cityInfoModel.getLatLng())) {
            searchPanel.getEndPoi().setCityID(cityInfoModel.getCityId());
            searchPanel.getEndPoi().setCityName(cityInfoModel.getCityName());
        }
        if (searchPanel.getStartPoi() != null && TextUtils.equals(searchPanel.getStartPoint(), cityInfoModel.getLatLng())) {
            searchPanel.getStartPoi().setCityID(cityInfoModel.getCityId());
            searchPanel.getStartPoi().setCityName(cityInfoModel.getCityName());
        }

        // The cross-city check needs a positive end city and device city; 0 means same city, and a
        // different city shows the tip once per user.
        if (searchPanel.getEndPoi() == null || searchPanel.getEndPoi().getCityID() <= 0 || cityId <= 0) {
            return;
        }
        if (cityId == searchPanel.getEndPoi().getCityID()) {
            regionState = 0;
            return;
        }

        boolean checked = MapPreferences.getInstance(getContext()).hasShownRegionTip(UserCenter.getInstance(getContext()).getUserId());
        if (!checked) {
            regionState = 1;
            if (currentLocation != null && hasLocationPermission("YOUR_LOCATION_PRIVACY_TOKEN")) {
                showRegionMask(cityName);
                requestReGeoCode(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            }
        }
    }

    private void postPointsChanged(POI startPoi, POI endPoi, List<POI> viaPoiList) {
        postPointsChangedWithState(startPoi, endPoi, viaPoiList, true);
    }

    /**
     * Without via points, a start equal to the end is refused with a toast and nothing is
     * broadcast.
     */
    private void postPointsChangedWithState(POI startPoi, POI endPoi, List<POI> viaPoiList, boolean isStateChange) {
        if (viaPoiList != null && viaPoiList.size() == 0) {
            if (startPoi != null && startPoi.isSamePoi(endPoi, null)) {
                ToastUtils.show(getActivity(), "起点和终点不能完全相同", false);
                return;
            }
        }
        // "My location" points are sent with the last fix's coordinates when one exists.
        String startLocation = getPoiLocation(startPoi);
        String endLocation = getPoiLocation(endPoi);
        String startPoiName = getPoiName(startPoi);
        String endPoiName = getPoiName(endPoi);
        PointGatherModel pointGatherModel = new PointGatherModel(startLocation, endLocation, startPoiName, endPoiName, viaPoiList);
        pointGatherModel.setStateChange(isStateChange);
        // setValue delivers the new points to the tab observers before the taxi page is synced.
        DataCenter.getInstance().with("start_end_changed").setValue(pointGatherModel);
        syncStartEndToTaxi(toTaxiPoint(startPoi), toTaxiPoint(endPoi));
    }

    public void updateEndPoi(POI end) {
        // Changes the panel's end POI in place, then broadcasts only when the via points pass
        // checkViaPoints.
        POI tempPOI = getEndPoi();
        tempPOI.setName(end.getName());
        tempPOI.setAddress(end.getAddress());
        tempPOI.setLocation(end.getLocation());
        if (checkViaPoints(-1)) {
            postPointsChanged(getStartPoi(), getEndPoi(), getViaPois());
        }
    }

    public void updateSearchPanel(POI start, POI end, List<POI> viaPoiList) {
        if (searchPanel == null) {
            return;
        }
        // Every panel update also hides the via row.
        searchPanel.updateView(start, end, viaPoiList);
        searchPanel.setViaVisible(false);

    }

    /**
     * Works on a copy of the via list, removes duplicates, redraws the panel with the result, and
     * returns false when start and end are the same.
     */
    public boolean checkViaPoints(int index) {
        List<POI> viaPoiList = new ArrayList<>(getViaPois());
        boolean isSamePoiList = removeDuplicateVia(viaPoiList, index);
        updateSearchPanel(getStartPoi(), getEndPoi(), viaPoiList);
        if (isSamePoiList) {
            ToastUtils.show(getActivity(), "起点和终点不能完全相同", false);
            return false;
        } else {
            return true;
        }

    }

    public void removeViaPoint(int swapIndex) {
        if (checkViaPoints(swapIndex)) {
            postPointsChanged(getStartPoi(), getEndPoi(), getViaPois());
        }
    }

    /**
     * Returns true only when start equals end. With index -1 and no vias, start is compared with
     * end; with vias, the last via is dropped when it equals the end. With an index, that via is
     * removed along with a neighbour that would create a repeat. For example vias [A, B, A] with
     * index 1: A equals A, so indexes 1 and 0 go, leaving [A]. Errors are logged and the result so
     * far returned.
     */
    private boolean removeDuplicateVia(List<POI> viaPoiList, int swapIndex) {
        boolean isEnableSwap = false;
        try {
            if (getEndPoi() == null) {
                return false;
            }
            if (swapIndex == -1) {
                if (viaPoiList == null || viaPoiList.size() == 0) {
                    isEnableSwap = getEndPoi().isSamePoi(getStartPoi(), null);
                } else {
                    int listSize = viaPoiList.size();
                    POI endPOI = getEndPoi();
                    if (endPOI.isSamePoi(viaPoiList.get(listSize - 1), null)) {
                        viaPoiList.remove(listSize - 1);
                    }
                }
            } else {
                if (viaPoiList != null && viaPoiList.size() > 0) {
                    // With a single via, removing it is refused when start already equals end.
                    if (viaPoiList.size() == 1) {
                        if (getEndPoi().isSamePoi(getStartPoi(), null)) {
                            isEnableSwap = true;
                        } else {
                            viaPoiList.remove(swapIndex);
                        }
                    } else {
                        // Removing the first via: the next one is also dropped when it equals the
                        // start.
                        if (swapIndex == 0) {
                            POI startPOI = getStartPoi();
                            if (startPOI.isSamePoi(viaPoiList.get(swapIndex + 1), null)) {
                                viaPoiList.remove(swapIndex + 1);
                            }
                            viaPoiList.remove(swapIndex);
                        } else if (swapIndex == viaPoiList.size() - 1) {
                            POI endPOI = getEndPoi();
                            if (endPOI.isSamePoi(viaPoiList.get(swapIndex - 1), null)) {
                                viaPoiList.remove(swapIndex);
                                viaPoiList.remove(swapIndex - 1);
                            } else {
                                viaPoiList.remove(swapIndex);
                            }
                        } else {
                            POI pre = viaPoiList.get(swapIndex - 1);
                            POI next = viaPoiList.get(swapIndex + 1);
                            // Removing a middle via whose neighbours are the same point also
                            // removes the earlier neighbour, so the same point never follows
                            // itself.
                            if (pre.isSamePoi(next, null)) {
                                viaPoiList.remove(swapIndex);
                                viaPoiList.remove(swapIndex - 1);
                            } else {
                                viaPoiList.remove(swapIndex);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnableSwap;
    }


    private String getPoiLocation(POI poi) {
        if (poi == null) {
            return null;
        }
        String location;
        // Only a POI named with the "my location" string and a known fix gets the device's
        // "lng,lat"; otherwise the POI's own location is used, possibly null.
        if (getString(R.string.my_location).equals(poi.getName()) && lastLocation != null) {
            location = lastLocation.getLongitude() + "," + lastLocation.getLatitude();
        } else {
            location = poi.getLocation();
        }
        return location;
    }

    private String getPoiName(POI poi) {
        if (poi == null) {
            return "";
        }
        return poi.getName();
    }


    /**
     * Looks up the given position when one is passed, plus the start and end points whose city ids
     * are not positive; each lookup answers through cityInfoData.
     */
    private void requestCityInfo(String position) {
        if (searchPanel == null || routeViewModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(position)) {
            routeViewModel.requestCityInfo(position, getLifecycle());
        }
        if (searchPanel.getStartPoi() != null && searchPanel.getStartPoi().getCityID() <= 0 && !TextUtils.isEmpty(searchPanel.getStartPoint())) {
            routeViewModel.requestCityInfo(searchPanel.getStartPoint(), getLifecycle());
        }
        if (searchPanel.getEndPoi() != null) {
            if (searchPanel.getEndPoi().getCityID() <= 0 && !TextUtils.isEmpty(searchPanel.getEndPoint())) {
                routeViewModel.requestCityInfo(searchPanel.getEndPoint(), getLifecycle());
            }
        }
    }

    /**
     * Resets the marker type, asks for the end POI's detail when it is not cached (preferring
     * destPoi.id when non-zero over the scenic id), and derives the marker type from a cached
     * detail: 1 with storefront images and comments, 2 with images only, 0 otherwise.
     */
    public void requestPoiDetail() {
        if (searchPanel == null || routeViewModel == null) {
            return;
        }
        RouteStatState.markerType = 0;
        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getMeituanId())) {
            if (poiDetailCache.get(searchPanel.getEndPoi().getMeituanId()) == null) {
                if (destPoi != null && destPoi.id != 0) {
                    routeViewModel.requestPoiDetail(String.valueOf(destPoi.id), getLifecycle());
                } else {
                    routeViewModel.requestPoiDetail(searchPanel.getEndPoi().getMeituanId(), getLifecycle());
                }
            }
        }
        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getMeituanId())) {
            if (poiDetailCache.get(searchPanel.getEndPoi().getMeituanId()) != null) {
                PoiDetailInfo poiDetailInfo = poiDetailCache.get(searchPanel.getEndPoi().getMeituanId());
                if (poiDetailInfo != null && poiDetailInfo.getFronts() != null && poiDetailInfo.getFronts().size() > 0
                        && poiDetailInfo.getComments() != null && poiDetailInfo.getComments().size() > 0) {
                    RouteStatState.markerType = 1;
                } else if (poiDetailInfo != null && poiDetailInfo.getFronts() != null && poiDetailInfo.getFronts().size() > 0) {
                    RouteStatState.markerType = 2;
                } else {
                    RouteStatState.markerType = 0;
                }
            }
        }
    }

    /**
     * Taxi state is reset before the requests, so a stale open state or fare cannot survive a city
     * change; the observers set them again.
     */
    private void requestCityServices(int cityId) {
        routeViewModel.requestBicycleValid(String.valueOf(cityId), getLifecycle());
        taxiOpen = false;
        taxiFee = 0;
        routeViewModel.requestTaxiValid(DeviceInfoHelper.getInstance().getUuid(getContext()),
                String.valueOf(cityId), CityLocationHelper.getUserToken(getContext()), Constants.getAppVersionName(getContext()), "", getLifecycle());
    }

    public void requestTaxiCost() {
        // City id 0 is sent when the start POI has none.
        int cityId = searchPanel.getStartPoi() != null && searchPanel.getStartPoi().getCityID() > 0 ? searchPanel.getStartPoi().getCityID() : 0;
        LatLng start = MapUtils.strToLatlng(searchPanel.getStartPoint());
        LatLng end = MapUtils.strToLatlng(searchPanel.getEndPoint());
        routeViewModel.requestTaxiCost(start, end, searchPanel.getOriginName(), searchPanel.getDestinationName()
                , String.valueOf(cityId), CityLocationHelper.getUserToken(getContext()), Constants.getAppVersionName(getContext()), getLifecycle(), DeviceInfoHelper.getInstance().getUuid(getContext()));
    }

    /**
     * Messages from the taxi page arrive on the bus under "key_receive_start_end_info"; each is
     * handled on the UI thread.
     */
    private void observeStartEndInfo() {
        DataCenter.getInstance().with("key_receive_start_end_info", StartEndInfo.class).observe(this, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        handle((StartEndInfo) o);
                    }

                    public void handle(@Nullable final StartEndInfo startEndInfo) {
                        if (startEndInfo == null) {
                            return;
                        }
                        ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A repeated "myStartPosition" while the taxi tab is shown
                                        // only changes the origin text to the name the taxi page
                                        // sent.
                                        if (MainRouteFragment.this.startEndInfo != null
                                                && TextUtils.equals(MainRouteFragment.this.startEndInfo.type, startEndInfo.type)
                                                && MainRouteFragment.this.currentFragment == taxiFragment
                                                && TextUtils.equals(startEndInfo.type, "myStartPosition")) {
                                            setOriginText(startEndInfo.fName);
                                            return;
                                        }
                                        // On the first page-ready message while the taxi tab is
                                        // shown, the panel's points are sent again when the names
                                        // the page reports differ from the panel.
                                        if (TextUtils.equals(startEndInfo.type, "h5PageReady") && !h5Ready
                                                && MainRouteFragment.this.currentFragment == taxiFragment) {
                                            h5Ready = true;
                                            if (!TextUtils.isEmpty(startEndInfo.fName) && !TextUtils.isEmpty(startEndInfo.tName)) {
                                                if (!TextUtils.equals(startEndInfo.fName, searchPanel.getOriginName()) || !TextUtils.equals(startEndInfo.tName, searchPanel.getDestinationName())) {
                                                    syncStartEndToTaxi(toTaxiPoint(searchPanel.getStartPoi()), toTaxiPoint(searchPanel.getEndPoi()));
                                                }
                                            }
                                        }
                                        // Page-view and order-submit messages only produce
                                        // statistics for the taxi tab.
                                        if (startEndInfo.type.equals("mapRoutePageView")) {
                                            HashMap<String, Object> values = new HashMap<>();
                                            values.put("tab_name", "打车");
                                            reportView("b_ditu_zc493ido_mv", values);

                                        }
                                        if (startEndInfo.type.equals("submitOrder")) {
                                            HashMap<String, Object> values = new HashMap<>();
                                            values.put("tab_name", "打车");
                                            reportClick("b_ditu_zc493ido_mc", values);
                                        }

                                    }
                        });
                    }
                });
    }

    private void initTabFragments(TabListModel tabListModel) {
        // Runs only before any tab has been selected, so the fragments are built once per page.
        if (!TextUtils.isEmpty(currentMode)) {
            return;
        }
        int topDistance = 0;
        if (fragmentContainer != null) {
            topDistance = fragmentContainer.getTop();
        }
        // Before layout the container's top is 0, so 116 dp plus the status bar height is used
        // instead; at density 3 with a 72 px bar that is 348 + 72 = 420 px.
        if (topDistance == 0) {
            topDistance = DensityUtils.dp2px(getContext(), 116.0F) + DensityUtils.getStatusBarHeight(getContext());
        }
        taxiTabTop = topDistance;
        for (TabItem tabItem : tabListModel.list) {
            if (tabItem.tabKey.equals("taxi")) {
                // The taxi tab comes from the taxi channel module; without a module or fragment
                // the tab is left out. Its tab item goes into the arguments for initTaxiFragment.
                channelModules = new MapChannelModuleFactory().create("taxi");
                if (channelModules == null || channelModules.get("taxi") == null) {
                    continue;
                }
                taxiFragment = channelModules.get("taxi").getFragment();
                Bundle arg = taxiFragment.getArguments();
                if (arg == null) {
                    arg = new Bundle();
                }
                arg.putSerializable("travel_item", tabItem);
                taxiFragment.setArguments(arg);
                tabFragments.put("taxi", taxiFragment);
            } else if (tabItem.tabKey.equals("driving")) {
                // The other tabs are new instances built with overseas mode, page key, mapsource
                // and top distance.
                tabFragments.put("driving", DrivingTabFragment.newInstance(isOverseas, getPageInfoKey(), getMapSource(), topDistance));
            } else if (tabItem.tabKey.equals("transit")) {
                tabFragments.put("transit", TransitTabFragment.newInstance(isOverseas, getPageInfoKey(), getMapSource(), transitType, topDistance));
            } else if (tabItem.tabKey.equals("riding")) {
                tabFragments.put("riding", RiddingTabFragment.newInstance(isOverseas, getPageInfoKey(), getMapSource(), transitType, travelMode, topDistance));
            } else if (tabItem.tabKey.equals("walking")) {
                tabFragments.put("walking", WalkingTabFragment.newInstance(isOverseas, getPageInfoKey(), getMapSource(), transitType, topDistance));
            }

        }
    }


    /**
     * Sends a JSON message to the taxi module's web fragment; it does nothing before the tabs
     * exist or when the module has no web fragment, and text that is not JSON is logged and
     * dropped.
     */
    private void publishToTaxi(String info) {
        if (jsHandler == null || channelModules == null) {
            return;
        }
        IMapChannelModule taxiModule = channelModules.get("taxi");
        if (taxiModule == null || taxiModule.getTitansFragment() == null) {
            return;
        }
        TitansFragment titansFragment = taxiModule.getTitansFragment();
        try {
            JSONObject jsonObject = new JSONObject(info);
            jsHandler.publish(titansFragment, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled results are ignored.
        if (resultCode != -1) {
            return;
        }
        if (data != null) {
            // Outside the taxi tab the no-end helper sees every result first; the request-code
            // branches below still run.
            if (!TextUtils.equals(currentMode, "taxi")) {
                if (routeHelper == null) {
                    routeHelper = new RouteNoEndHelper(this, travelMode, noEndDefaultView, getMapSource(), getPageInfoKey());
                }
                routeHelper.onActivityResult(requestCode, resultCode, data);
            }
            // 1000 is the photo picker, 1002 the location picker, 1006 the point-selection page.
            if (requestCode != 1000) {
                if (requestCode == 1002) {
                    String name = data.getStringExtra("name");
                    String address = data.getStringExtra("address");
                    double lat = data.getDoubleExtra("latitude", 0.0);
                    double lng = data.getDoubleExtra("longitude", 0.0);
                    String cityName = data.getStringExtra("cityname");
                    String poiId = data.getStringExtra("poiId");
                    String poiType = data.getStringExtra("poiType");
                    // The picked place is kept for the feedback report and shown in the dialog's
                    // location text.
                    pickedPoi = new POI();
                    pickedPoi.setName(name);
                    pickedPoi.setPoiId(poiId);
                    pickedPoi.setName(name);
                    pickedPoi.setAddress(address);
                    pickedPoi.setLocation(lng + "," + lat);
                    pickedPoi.setCityName(cityName);
                    pickedPoi.setPoiType(poiType);

                    if (feedbackDialog != null && feedbackDialog.isShowing()) {
                        feedbackDialog.setLocationText(address);
                    }
                } else if (requestCode == 1006) {
                    resultType = 2;
                    // Needs both "start" and "dest" to build the points; a missing one leaves that
                    // point null and onPointsSelected shows the empty state. Bad JSON only logs.
                    String resultData = data.getExtras().getString("resultData");
                    POI start = null, end = null;
                    List<POI> viaPOIs = new ArrayList<>();
                    JsonObject json;
                    try {
                        json = GsonUtil.getInstance().fromJson(resultData, JsonObject.class);
                    } catch (JsonSyntaxException | NullPointerException e) {
                        e.printStackTrace();
                        return;
                    }

                    if (json != null && json.has("start") && json.has("dest")) {
                        start = new POI(json.getAsJsonObject("start"));
                        end = new POI(json.getAsJsonObject("dest"));
                    }
                    if (json != null && json.has("via_pois")) {
                        JsonArray jsonArray = json.getAsJsonArray("via_pois");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject item = jsonArray.get(i).getAsJsonObject();

                                viaPOIs.add(new POI(item));
                            }
                        }
                    }
                    onPointsSelected(start, end, viaPOIs, true);
                }
            } else {
                Bundle photoBundle = MediaWidget.onActivityResult(getContext(), requestCode, resultCode, data, "YOUR_MEDIA_PRIVACY_TOKEN");
                if (photoBundle == null) {
                    return;
                }
                ArrayList<String> selectedPhoto = photoBundle.getStringArrayList("SELECTED_PHOTOS");
                if (selectedPhoto != null && selectedPhoto.size() > 0) {
                    if (feedbackDialog != null && feedbackDialog.isShowing()) {
                        feedbackDialog.setPhotos(selectedPhoto);
                    }
                }
            }
        }
    }

    /**
     * Both points present hides every cover and applies them; a missing one shows the no-end view
     * and the taxi cover.
     */
    private void onPointsSelected(POI startPOI, POI endPOI, List<POI> viaPOIList, boolean isStateChange) {
        if (startPOI != null && endPOI != null) {
            originPoi = new POIDetail();
            destPoi = new POIDetail();
            noStartOrEndCover.setVisibility(View.GONE);
            noEndDefaultView.setVisibility(View.GONE);
            taxiTopCover.setVisibility(View.GONE);
            applyPoints(startPOI, endPOI, viaPOIList, isStateChange);
        } else {
            noEndDefaultView.setVisibility(View.VISIBLE);
            taxiTopCover.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panel is updated first because checkViaPoints reads the points back from it; a start
     * equal to the end stops the broadcast and the lookups.
     */
    private void applyPoints(POI startPOI, POI endPOI, List<POI> viaPOIList, boolean isStateChange) {
        updateSearchPanel(startPOI, endPOI, viaPOIList);
        if (!checkViaPoints(-1)) {
            return;
        }
        postPointsChangedWithState(startPOI, endPOI, getViaPois(), isStateChange);
        requestCityInfo(null);
        requestPoiDetail();
        isLongDistance = isLongDistance(MapUtils.strToLatlng(searchPanel.getStartPoint()), MapUtils.strToLatlng(searchPanel.getEndPoint()));
        // The taxi tab is switched again so its URL can be built from the new points.
        if (TextUtils.equals(currentMode, "taxi")) {
            switchTab(currentMode);
        }
    }

    public void switchTab(String tabName) {
        // Nothing happens while the activity is finishing; the tab is also saved as the last tab.
        if (getActivity().isFinishing()) {
            return;
        }
        MapPreferences.getInstance(getContext()).saveLastTab(tabName);
        boolean isTaxi = TextUtils.equals(tabName, "taxi");
        if (TextUtils.equals(currentMode, "taxi") && !isTaxi) {
            // Leaving taxi restores traffic and style; entering it builds the taxi URL first so
            // canShowTab can pass.
            restoreFromTaxi();
        }
        if (isTaxi) {
            initTaxiFragment();
        }
        updateMapStyle(travelMode);
        // currentMode changes even when the tab has no fragment; initTabFragments no longer runs
        // once it is set.
        currentMode = tabName;
        if (tabFragments == null || tabFragments.size() == 0) {
            return;
        }
        if (tabFragments.get(tabName) == null) {
            return;
        }
        TextUtils.equals(currentMode, "driving");
        setViaVisible(false);
        FragmentManager childManager = getChildFragmentManager();
        FragmentTransaction transaction = childManager.beginTransaction();
        // The shown tab is hidden, and a fragment already attached under the class name is reused
        // before the stored instance.
        if (currentFragment != null && currentFragment.isAdded()) {
            transaction.hide(currentFragment);
        }
        Fragment fragment = childManager.findFragmentByTag(tabFragments.get(tabName).getClass().getSimpleName());
        if (fragment == null) {
            fragment = tabFragments.get(tabName);
        }
        currentFragment = fragment;
        // A taxi tab without a URL is not added, though currentFragment already points at it;
        // onLocationChanged retries when the first fix arrives.
        if (canShowTab(tabName)) {
            if (fragment != null && !fragment.isAdded()) {
                transaction.add(R.id.frag_container, fragment, fragment.getClass().getSimpleName());
            } else {
                transaction.show(fragment);
            }
        }
        // Executing the pending transaction at once makes isAdded true before the following code
        // and the next switch read it.
        transaction.commitAllowingStateLoss();
        childManager.executePendingTransactions();

        setOriginText(null);
        // The location style is set for every tab except taxi with both point locations known.
        if (!isTaxi || !hasStartAndEndLocation()) {
            setupLocationStyle();
        }
        if (currentMode.equals("driving") || currentMode.equals("transit") || currentMode.equals("taxi")) {

            removeCompassMarker();
        }
        if (taxiTopCover != null) {
            taxiTopCover.setVisibility(isTaxi ? View.VISIBLE : View.GONE);
        }
        if (transitTopCover != null) {
            transitTopCover.setVisibility(TextUtils.equals(tabName, "transit") ? View.VISIBLE : View.GONE);
        }
        // Only the taxi tab pads the map top, by taxiTabTop.
        setMapPadding(0, isTaxi ? taxiTabTop : 0, 0, 0);
    }

    protected void updateCompassMarker(LatLng location) {
        // The compass marker is added once and afterwards only moved.
        if (TextUtils.isEmpty(locationMarkerId)) {
            View view = MarkerViewFactory.createIconView(getContext(), R.drawable.unity_icon_location_compass);
            BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromView(view);
            locationMarkerId = addMarker(new MarkerOptions().anchor(0.5f, 0.5f).infoWindowEnable(false).zIndex(5390.0f).
                    icon(locationIcon).position(location), true);
        } else {
            updateMarkerPosition(locationMarkerId, location);
        }
    }

    protected void removeCompassMarker() {
        // Clearing the id lets the next updateCompassMarker add a fresh marker.
        if (locationMarkerId != null) {
            removeMarker(locationMarkerId);
            locationMarkerId = null;
        }
    }


    /**
     * 判断 tab 是否可以直接显示 fragment。处理taxi url为空情况获取不到数据
     */
    private boolean canShowTab(String tabName) {
        return !(TextUtils.equals(tabName, "taxi") && (taxiFragment == null || taxiFragment.getArguments() == null || (taxiFragment.getArguments().get("taxi_url") == null)));
    }

    /**
     * 初始化taxi Fragment
     */
    private void initTaxiFragment() {
        // Builds the taxi page URL once: skipped when "taxi_url" already exists, the tab item is
        // missing, or the start/end info is not valid.
        if (taxiFragment == null) {
            return;
        }
        Bundle arguments = taxiFragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        } else if (arguments.get("taxi_url") != null) {
            return;
        }
        TabItem tabItem = (TabItem) arguments.getSerializable("travel_item");
        if (tabItem == null) {
            return;
        }
        arguments.putString("mapsource", getMapSource());
        startEndInfo = new StartEndInfo();
        if (!fillStartEndInfo(startEndInfo)) {
            return;
        }
        // URL order: the launch URL, then the tab item's URL, then a fixed default.
        if (TextUtils.isEmpty(taxiBaseUrl)) {
            taxiBaseUrl = tabItem.url;
            if (TextUtils.isEmpty(taxiBaseUrl)) {
                taxiBaseUrl = "https://taxi.example/ent/dache/home";
            }
        }
        Uri taxiUri = Uri.parse(taxiBaseUrl).buildUpon().build();
        Set<String> taxiQueryParamsSet = taxiUri.getQueryParameterNames();
        Uri.Builder taxiUriBuilder = taxiUri.buildUpon().clearQuery();
        // The four channel parameters are dropped and added again with fixed values; for example
        // "?a=1&channelId=9" becomes
        // "?a=1&channelId=201&mapEngineType=0&map_channel=aggregation_route&qcs_channel=…&startEndInfo=…".
        for (String param : taxiQueryParamsSet) {
            if (!"channelId".equals(param) && !"mapEngineType".equals(param)
                    && !"map_channel".equals(param) && !"qcs_channel".equals(param)) {
                taxiUriBuilder.appendQueryParameter(param, taxiUri.getQueryParameter(param));
            }
        }
        taxiUriBuilder.appendQueryParameter("channelId", "201")
                .appendQueryParameter("mapEngineType", "0")
                .appendQueryParameter("map_channel", "aggregation_route")
                .appendQueryParameter("qcs_channel", TextUtils.equals(getMapSource(), "mthome") ? Constants.QCSC_TRAVEL_HOME_MAP_CHANNEL_TAB : Constants.QCSC_MAIN_ROUTE_MAP_CHANNEL_TAB)
                .appendQueryParameter("startEndInfo", startEndInfo.toString());
        if (!TextUtils.isEmpty(taxiExtra)) {
            taxiUriBuilder.appendQueryParameter("taxiExtra", taxiExtra);
        }
        arguments.putString("taxi_url", taxiUriBuilder.build().toString());
        arguments.putString("title", tabItem.title);
        arguments.putString("tab_key", "taxi");
        taxiFragment.setArguments(arguments);

    }

    /**
     * Fills names, coordinates, POI ids and POI types from the panel; the type becomes
     * "myStartPosition" or "myEndPosition", the end overriding the start. Returns whether the
     * result is valid.
     */
    private boolean fillStartEndInfo(StartEndInfo startEndInfo) {
        if (startEndInfo == null) {
            return false;
        }
        POI startPoi = searchPanel.getStartPoi();
        POI endPoi = searchPanel.getEndPoi();
        if (startPoi == null || endPoi == null) {
            return isStartEndInfoValid(startEndInfo);
        }
        if (TextUtils.equals(startPoi.getName(), myLocationName)) {
            startEndInfo.type = "myStartPosition";
        }
        startEndInfo.fName = startPoi.getName();
        LatLng start = MapUtils.strToLatlng(startPoi.getLocation());
        if (start != null) {
            startEndInfo.fLat = start.latitude;
            startEndInfo.fLng = start.longitude;
            startEndInfo.stpoi_id = getPoiIdByLocation(MapUtils.latlngToStr(start));
            startEndInfo.stpoi_source = getStartPoiType();
        }
        if (TextUtils.equals(endPoi.getName(), myLocationName)) {
            startEndInfo.type = "myEndPosition";
        }
        startEndInfo.tName = endPoi.getName();
        LatLng end = MapUtils.strToLatlng(endPoi.getLocation());
        if (end != null) {
            startEndInfo.tLat = end.latitude;
            startEndInfo.tLng = end.longitude;
            startEndInfo.dtpoi_id = getPoiIdByLocation(MapUtils.latlngToStr(end));
            startEndInfo.dtpoi_source = getEndPoiType();
        }
        return isStartEndInfoValid(startEndInfo);
    }

    /**
     * Valid needs both names and all four coordinates above 0; a zero or negative coordinate
     * counts as missing.
     */
    boolean isStartEndInfoValid(StartEndInfo startEndModel) {
        if (startEndModel == null) {
            return false;
        }
        if (TextUtils.isEmpty(startEndModel.fName) || TextUtils.isEmpty(startEndModel.tName)) {
            return false;
        }
        if (startEndModel.fLat <= 0
                || startEndModel.fLng <= 0
                || startEndModel.tLat <= 0
                || startEndModel.tLng <= 0) {
            return false;
        }
        return true;
    }

    private void setOriginText(String text) {
        // The panel words the origin differently while the taxi tab is on screen.
        searchPanel.setOriginTextName(isTaxiTabShowing(), text);
    }

    private boolean isTaxiTabShowing() {
        return currentFragment != null && taxiFragment != null && currentFragment == taxiFragment;
    }


    /**
     * scenicId is stored as the POI's second id, the one used as the POI-detail cache key.
     */
    private POI buildPoi(String poiId, String scenicId, String name, String address, String location, int cityID, String cityName, String poiType, String poiFromType) {
        POI poi = new POI();
        poi.setPoiId(poiId);
        poi.setMeituanId(scenicId);
        poi.setName(name);
        poi.setAddress(address);
        poi.setLocation(location);
        poi.setCityID(cityID);
        poi.setCityName(cityName);
        poi.setPoiType(poiType);
        poi.setPoiFromType(poiFromType);
        return poi;
    }

    /**
     * Matches the exact "lng,lat" text against the end first, then the start; empty ids and the
     * text "null" are skipped and "" is returned when nothing matches.
     */
    public String getPoiIdByLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            return "";
        }
        if (searchPanel.getEndPoi() != null
                && !TextUtils.isEmpty(searchPanel.getEndPoi().getPoiId())
                && !searchPanel.getEndPoi().getPoiId().equals("null")) {
            if (TextUtils.equals(location, searchPanel.getEndPoi().getLocation())) {
                return searchPanel.getEndPoi().getPoiId();
            }
        }
        if (searchPanel.getStartPoi() != null
                && !TextUtils.isEmpty(searchPanel.getStartPoi().getPoiId())
                && !searchPanel.getStartPoi().getPoiId().equals("null")) {
            if (TextUtils.equals(location, searchPanel.getStartPoi().getLocation())) {
                return searchPanel.getStartPoi().getPoiId();
            }
        }
        return "";
    }

    public String getDestSource() {
        // Only result type 1 uses destPoi's poiType; every other value gives the fixed source
        // name.
        if (MainRouteFragment.resultType == 1) {
            return destPoi.poiType;
        }
        return MainRouteFragment.resultType == 2 ? "Meituan" : "Meituan";
    }

    /**
     * Same lookup as getPoiIdByLocation, using the second id instead.
     */
    public String getMeituanIdByLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            return "";
        }
        if (searchPanel.getEndPoi() != null
                && !TextUtils.isEmpty(searchPanel.getEndPoi().getMeituanId())
                && !searchPanel.getEndPoi().getMeituanId().equals("null")) {
            if (TextUtils.equals(location, searchPanel.getEndPoi().getLocation())) {
                return searchPanel.getEndPoi().getMeituanId();
            }
        }
        if (searchPanel.getStartPoi() != null
                && !TextUtils.isEmpty(searchPanel.getStartPoi().getMeituanId())
                && !searchPanel.getStartPoi().getMeituanId().equals("null")) {
            if (TextUtils.equals(location, searchPanel.getStartPoi().getLocation())) {
                return searchPanel.getStartPoi().getMeituanId();
            }
        }
        return "";
    }

    public String getStartPoiType() {
        if (searchPanel.getStartPoi() == null) {
            return "";
        }
        // An empty type or the text "null" gives "".
        if (TextUtils.isEmpty(searchPanel.getStartPoi().getPoiType()) || "null".equals(searchPanel.getStartPoi().getPoiType())) {
            return "";
        }
        return searchPanel.getStartPoi().getPoiType();
    }

    public String getEndPoiType() {
        if (searchPanel.getEndPoi() == null) {
            return "";
        }
        if (TextUtils.isEmpty(searchPanel.getEndPoi().getPoiType()) || "null".equals(searchPanel.getEndPoi().getPoiType())) {
            return "";
        }
        return searchPanel.getEndPoi().getPoiType();
    }

    public PoiDetailInfo getEndPoiDetail() {
        PoiDetailInfo poiDetailInfo = null;
        // Null when the end has no second id or its detail is not cached.
        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getMeituanId())) {
            poiDetailInfo = poiDetailCache.get(searchPanel.getEndPoi().getMeituanId());
        }
        return poiDetailInfo;
    }

    /**
     * Swaps the destination's coordinates for its entrance location, only on an exact "lng,lat"
     * match; other locations come back unchanged.
     */
    public String getEntranceLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            return "";
        }
        if (destPoi == null || TextUtils.isEmpty(destPoi.entr_location)) {
            return location;
        }
        if (TextUtils.equals(location, destPoi.longitude + "," + destPoi.latitude)) {
            return destPoi.entr_location;
        }
        return location;
    }

    public List<LatLng> getPolygonPoints(String id) {
        // Returns a copy so callers cannot change the stored polygon options.
        if (routePolygons.get(id) != null) {
            return new ArrayList<>(routePolygons.get(id).getPoints());
        }
        return new ArrayList<>();
    }


    public String getStartPoint() {
        return searchPanel.getStartPoint();
    }

    public void setCompassVisible(boolean showCompass) {
        isCompassVisible = showCompass;
    }

    public String getEndPoint() {
        return searchPanel.getEndPoint();
    }

    public String getOriginName() {
        return searchPanel.getOriginName();
    }

    public String getDestinationName() {
        return searchPanel.getDestinationName();
    }

    public int getStartCityId() {
        // -1 when the panel has no start.
        return searchPanel.getStartPoi() != null ? searchPanel.getStartPoi().getCityID() : -1;
    }

    public void showOtherMapList(int tabHeight) {
        // Requires an end location that parses; an end outside China marks the list as overseas.
        // Exceptions from the list are logged.
        if (searchPanel.getEndPoi() == null || TextUtils.isEmpty(searchPanel.getEndPoi().getLocation())) {
            return;
        }
        LatLng latLng = MapUtils.strToLatlng(searchPanel.getEndPoi().getLocation());
        if (latLng == null) {
            return;
        }
        boolean isChinaLocation = LatLngUtils.isInChina(latLng.latitude, latLng.longitude);
        String poiId = "";
        String poiName = "";
        if (destPoi != null) {
            poiId = "" + destPoi.id;
            poiName = destPoi.name;
        }
        try {
            String end = latLng.longitude + "," + latLng.latitude;
            otherMapList.showMapList(getMapSource(), getCid(), getActivity(), !isChinaLocation
                    , searchPanel.getStartPoint()
                    , getAddressDesc(searchPanel.getOriginName(), true)
                    , end
                    , getAddressDesc(searchPanel.getDestinationName(), false)
                    , tabHeight
                    , poiId
                    , poiName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The description is "my location" for that name, the destination's address or a start/end
     * label for the destination name, then the matching panel POI's address, otherwise the start
     * or end label.
     */
    private String getAddressDesc(String name, boolean isStart) {
        String startFooter = getString(R.string.unity_origin_point);
        String endFooter = getString(R.string.unity_destination_point);
        if (TextUtils.equals(name, getString(R.string.my_location))) {
            return getString(R.string.my_location);
        }
        if (destPoi != null) {
            if (TextUtils.equals(name, destPoi.name)) {
                if (!TextUtils.isEmpty(destPoi.addr)) {
                    return destPoi.addr;
                }
                return isStart ? startFooter : endFooter;
            }
        }
        if (searchPanel.getStartPoi() != null && TextUtils.equals(searchPanel.getStartPoi().getName(), name)
                && !TextUtils.isEmpty(searchPanel.getStartPoi().getAddress())) {
            return searchPanel.getStartPoi().getAddress();
        }
        if (searchPanel.getEndPoi() != null && TextUtils.equals(searchPanel.getEndPoi().getName(), name)
                && !TextUtils.isEmpty(searchPanel.getEndPoi().getAddress())) {
            return searchPanel.getEndPoi().getAddress();
        }
        return isStart ? startFooter : endFooter;
    }

    public void openTaxi(String title) {
        // With a taxi tab, checking it runs the tab listener; otherwise a separate taxi page
        // opens, given the destination only when the origin is "my location".
        if (tabFragments.containsKey("taxi")) {
            tabView.setCheckedWithCallback("taxi");
        } else {
            if (TextUtils.equals(searchPanel.getOriginName(), myLocationName)) {
                IntentUtils.openTaxiPage(getContext(), searchPanel.getDestinationName(), searchPanel.getEndPoint(), false, title, getMapSource());
            } else {
                IntentUtils.openTaxiPage(getContext(), null, null, true, title, getMapSource());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Posts the current mode so other pages can reopen the same tab, then reports the back
        // click; returning false does not consume the back press.
        DataCenter.getInstance().with("main_route_select_tab").postValue(currentMode);
        writeModelClick("b_ditu_m5xhwyxq_mc");
        super.onBackPressed();
        return false;
    }

    public void writeModelClick(String elementId) {
        Statistics.getChannel("ditu").writeModelClick(this.getPageInfoKey(), elementId, this.extraParams, this.getCid());
    }

    public void writeModelView(final String elementId) {
        Statistics.getChannel("ditu").writeModelView(this.getPageInfoKey(), elementId, this.extraParams, this.getCid());
    }

    @Override
    public void onReShow(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onReShow(savedInstanceState);
        setImmersiveMode(false);
        setMapCenterRatio(cameraOffsetX, cameraOffsetY);
        if (savedInstanceState == null) {
            if (currentFragment instanceof BaseRouteTabFragment) {
                ((BaseRouteTabFragment) currentFragment).onFragmentReShow();
            } else {
                onPointsSelected(getStartPoi(), getEndPoi(), getViaPois(), true);
            }
        } else {
            // With state, the saved start and destination are applied 100 ms later (0x64), and
            // dropped if the fragment is no longer attached or the activity is finishing.
            final POI start = savedInstanceState.getParcelable("start");
            final POI end = savedInstanceState.getParcelable("dest");
            final boolean isStateChange = savedInstanceState.getBoolean("isStateChange", true);
            List<POI> viaPointList1 = getViaPois();
            savedInstanceState.containsKey("via_pois");
            final List<POI> viaPointList = new ArrayList<>(viaPointList1 == null ? new ArrayList<POI>() : viaPointList1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing() || getContext() == null || !isAdded()) {
                        return;
                    }
                    onPointsSelected(start, end, viaPointList, isStateChange);
                }
            }, 0x64);
        }
    }

    @Override
    public void onResume() {
        // Restores this page's marker type and render name into the shared static state before the
        // page view is written.
        RouteStatState.markerType = markerType;
        RouteStatState.setMapRender(RouteRenderUtils.getRenderName(getMapRenderType()));
        if (statisticsTracker != null) {
            statisticsTracker.writePageView("c_ditu_vjhh2opz", getPageInfoKey(), getMapSource(), cityState);
        }
        super.onResume();
        writeModelView("b_ditu_m5xhwyxq_mv");
        // A dialog still open on return is refreshed.
        if (feedbackDialog != null) {
            if (feedbackDialog.isShowing()) {
                feedbackDialog.refresh();
            }
        }
        refreshPoiResource();
        setImmersiveMode(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setImmersiveMode(false);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void reportTabClick(String bizKey, String tabName) {
        // Unknown tab keys report under the driving id.
        String name = "b_ditu_ibi42rv0_mc";
        switch (bizKey) {
            case "driving":
                name = "b_ditu_ibi42rv0_mc";
                break;
            case "transit":
                name = "b_ditu_2nrnakrf_mc";
                break;
            case "walking":
                name = "b_ditu_hsmj8mbi_mc";
                break;
            case "riding":
                name = "b_ditu_8w4yyo74_mc";
                break;
            case "taxi":
                name = "b_ditu_28thsvht_mc";
                break;
            default:
                break;
        }
        HashMap<String, Object> values = new HashMap<>();
        values.put("tab_name", tabName);
        reportClick(name, values);
    }

    @Override
    public void onDestroy() {
        // Cache is nulled so later reads go through the null checks in getPoiDetailModel; a
        // showing dialog is closed and a running upload cancelled.
        super.onDestroy();
        if (tabFragments != null && tabFragments.size() > 0 && tabFragments.get("taxi") != null) {
            tabFragments.get("taxi");
        }
        poiDetailCache.clear();
        poiDetailCache = null;
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
            feedbackDialog = null;
        }
        if (imgUploadTask != null) {
            if (!imgUploadTask.isCancelled()) {
                try {
                    imgUploadTask.cancel(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        poiDetailComponent = null;
    }

    @Override
    public void onTabHidden() {
        setImmersiveMode(true);
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        setImmersiveMode(true);
    }

    protected boolean isCurrentCity(int cityId) {
        // -1 means unknown, so an unknown device city never matches.
        return cityIdMt == cityId && cityIdMt != -1;
    }

    public boolean isLongDistance(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return false;
        } else {
            // Straight-line metres; 25000 gives true, 15000 false.
            double distance = MapUtils.calculateLineDistance(start, end);
            return distance > 20000;
        }
    }

    private void reportPageView() {
        // Compares the device city with the origin's city, or the destination's when there is no
        // origin. Domestic gives 1 same or 2 different, overseas 3 or 4; with no point the id 0 is
        // compared.
        int destCityId = 0;
        if (originPoi != null) {
            destCityId = originPoi.cityId;
        } else if (destPoi != null) {
            destCityId = destPoi.cityId;
        }
        if (isOverseas) {
            cityState = cityIdMt == destCityId ? 3 : 4;
        } else {
            cityState = cityIdMt == destCityId ? 1 : 2;
        }

        // Page info uses the origin's id, name and distance, else the destination's, else empty
        // strings.
        if (originPoi != null) {
            statisticsTracker.setPageInfo(getPageInfoKey(), getMapSource(), "" + cityState, "" + originPoi.id, "" + originPoi.name, "" + originPoi.distance, "");
        } else if (destPoi != null) {
            statisticsTracker.setPageInfo(getPageInfoKey(), getMapSource(), "" + cityState, "" + destPoi.id, "" + destPoi.name, "" + destPoi.distance, "");
        } else {
            statisticsTracker.setPageInfo(getPageInfoKey(), getMapSource(), "" + cityState, "", "", "", "");
        }
    }


    /**
     * A null map is replaced; the map render name is always added.
     */
    public void reportView(String eventId, HashMap<String, Object> values) {
        if (values == null) {
            values = new HashMap<>();
        }
        values.put("map-render", RouteRenderUtils.getRenderName(getMapRenderType()));
        statisticsTracker.writeView(eventId, values);
    }

    public void reportClick(String eventId, HashMap<String, Object> values) {
        if (values == null) {
            values = new HashMap<>();
        }
        values.put("map-render", RouteRenderUtils.getRenderName(getMapRenderType()));
        statisticsTracker.writeClick(eventId, values);
    }

    private void reportTaxiTabView() {
        HashMap<String, Object> values = new HashMap<>();
        // Taxi tab view sent as route type 5 with the region state and the straight-line distance.
        values.put("routetype", "5");
        values.put("routenumber", "0");
        values.put("tab_name", "打车");
        values.put("region_state", "" + regionState);
        values.put("route_distance", "" + getRouteDistance());
        reportView("b_ditu_z5g7fbut_mv", values);
    }

    public int getRegionState() {
        return regionState;
    }

    /**
     * Only non-empty coordinates, ids and names are sent; the address comes from the origin, else
     * the destination.
     */
    public void reportRouteInfo() {
        HashMap<String, Object> values = new HashMap<>();
        if (!TextUtils.isEmpty(searchPanel.getStartPoint())) {
            values.put("start_coor", searchPanel.getStartPoint());
        }
        if (!TextUtils.isEmpty(searchPanel.getEndPoint())) {
            values.put("end_coor", searchPanel.getEndPoint());
        }
        if (searchPanel.getStartPoi() != null  && !TextUtils.isEmpty(searchPanel.getStartPoi().getPoiId())) {
            values.put("start_poiid", searchPanel.getStartPoi().getPoiId());
        }
        if (searchPanel.getEndPoi() != null && !TextUtils.isEmpty(searchPanel.getEndPoi().getPoiId())) {
            values.put("end_poiid", searchPanel.getEndPoi().getPoiId());
        }
        if (!TextUtils.isEmpty(searchPanel.getOriginName())) {
            values.put("start_poiname", searchPanel.getOriginName());
        }
        if (!TextUtils.isEmpty(searchPanel.getDestinationName())) {
            values.put("end_poiname", searchPanel.getDestinationName());
        }
        if (originPoi != null) {
            values.put("poi_address", originPoi.addr);
        } else if (destPoi != null) {
            values.put("poi_address", destPoi.addr);
        }

        Statistics2.sharedInstance.reportRouteInfo(values);
    }

    /**
     * Without a saved mode, a destination or launch distance under 1000 metres picks walking.
     */
    protected void restoreRouteParam(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        this.routeParam = savedInstanceState.getParcelable("main_route_param");
        if (this.routeParam == null) {
            return;
        }
        this.isOverseas = routeParam.isOverseasChannel();
        this.originPoi = routeParam.getOrigin();
        this.destPoi = routeParam.getDestination();
        this.travelMode = routeParam.getMode();
        this.distance = routeParam.getDistance();
        if (this.travelMode == null && this.destPoi != null && this.destPoi.distance > 0 && this.destPoi.distance < 1000) {
            this.travelMode = "walking";
        } else if (this.travelMode == null && this.distance > 0 && this.distance < 1000) {
            this.travelMode = "walking";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }
        // The parameter object is reused and overwritten with the current points and mode each
        // time.
        if (this.routeParam == null) {
            this.routeParam = new MainRouteParam();
        }
        this.routeParam.setOverseasChannel(isOverseas);
        this.routeParam.setMapSource(getMapSource());
        this.routeParam.setOrigin(this.originPoi);
        this.routeParam.setDestination(this.destPoi);
        this.routeParam.setMode(this.travelMode);
        this.routeParam.setDistance(this.distance);

        outState.putParcelable("main_route_param", this.routeParam);
    }

    /**
     * Turns a POI into the taxi page's point map; coordinates are added only when the location
     * parses. The literal "my location" name is sent as an empty name with an alias and type "1",
     * other points as type "0".
     */
    private HashMap<String, String> toTaxiPoint(POI poi) {
        if (poi == null) {
            return null;
        }
        HashMap<String, String> startPointMap = new HashMap<>();
        LatLng latLng = MapUtils.strToLatlng(poi.getLocation());
        if (latLng != null) {
            startPointMap.put("latitude", "" + latLng.latitude);
            startPointMap.put("longitude", "" + latLng.longitude);
        }
        if (!TextUtils.isEmpty(poi.getName()) && poi.getName().equals("我的位置")) {
            startPointMap.put("name", "");
            startPointMap.put("aliasname", "我的位置");
            startPointMap.put("type", "1");
        } else {
            startPointMap.put("type", "0");
            startPointMap.put("name", poi.getName());
        }
        return startPointMap;
    }

    public void syncStartEndToTaxi(HashMap<String, String> start, HashMap<String, String> end) {
        // Acts only while the taxi tab is current and its stored fragment is the taxi fragment.
        if (!"taxi".equals(currentMode)) {
            return;
        }
        if (tabFragments == null) {
            return;
        }
        if (tabFragments.get("taxi") == null
                || tabFragments.get("taxi") != taxiFragment) {
            return;
        }
        startEndInfo = new StartEndInfo();
        if (start != null) {
            if (start.containsKey("type") && "1".equals(start.get("type"))) {
                startEndInfo.type = "myStartPosition";
            }
            // An empty name falls back to the alias, so "my location" is sent under its alias.
            startEndInfo.fName = start.get(TextUtils.isEmpty(start.get("name")) ? "aliasname" : "name");
            String lat = start.get("latitude");
            if (!TextUtils.isEmpty(lat)) {
                startEndInfo.fLat = NumberUtils.toDouble(lat);
            }
            String lng = start.get("longitude");
            if (!TextUtils.isEmpty(lng)) {
                startEndInfo.fLng = NumberUtils.toDouble(lng);
            }
            // POI ids are found by rebuilding "lng,lat" from the parsed doubles, which matches
            // only when the POI's location text has the same form.
            startEndInfo.stpoi_id = getPoiIdByLocation(startEndInfo.fLng + "," + startEndInfo.fLat);
            startEndInfo.stpoi_source = getStartPoiType();
        }
        if (end != null) {
            if (end.containsKey("type") && "1".equals(end.get("type"))) {
                startEndInfo.type = "myEndPosition";
            }
            startEndInfo.tName = end.get(TextUtils.isEmpty(end.get("name")) ? "aliasname" : "name");
            String lat = end.get("latitude");
            if (!TextUtils.isEmpty(lat)) {
                startEndInfo.tLat = NumberUtils.toDouble(lat);
            }
            String lng = end.get("longitude");
            if (!TextUtils.isEmpty(lng)) {
                startEndInfo.tLng = NumberUtils.toDouble(lng);
            }
            startEndInfo.dtpoi_id = getPoiIdByLocation(startEndInfo.tLng + "," + startEndInfo.tLat);
            startEndInfo.dtpoi_source = getEndPoiType();
        }
        publishToTaxi(startEndInfo.toString());
    }

    /**
     * The parameters routeType and feedbackKey shadow the fields: the report's routeType and
     * routeData come from fields set in startFeedback, while the parameters fill routeTypeName and
     * feedbackKey.
     */
    public void submitFeedback(String feedbackRemark, String type, String feedbackKey, String routeType, List<String> imageUrls) {
        FeedBackReportViewModel.ReportParam model = new FeedBackReportViewModel.ReportParam();
        model.routeType = this.routeType;
        model.routeNo = this.feedbackRouteNo;
        // The index is that of the problem chosen in the bottom list.
        model.feedbackIndex = bottomFlowList.getIndex(selectedFeedback);
        model.startPoi = searchPanel.getStartPoi();
        model.endPoi = searchPanel.getEndPoi();
        model.routeData = this.feedbackKey;
        model.selectedRoute = this.feedbackExtra;
        model.remark = feedbackRemark;
        model.type = type;
        model.renderType = RouteRenderUtils.getRenderType(getMapRenderType());
        model.imageUrls = imageUrls;
        if (pickedPoi != null) {
            model.pickLocation = pickedPoi.getLocation();
        }
        model.routeTypeName = routeType;
        model.feedbackKey = feedbackKey;
        feedbackViewModel.report(model, getLifecycle());
    }

    public void setLinePoints(List<LatLng> linePoints) {
        this.linePoints = linePoints;
    }

    public int getRouteDistance() {
        // Straight-line metres between start and end, truncated to int; 0 when either point is
        // missing or invalid.
        if (this.getStartPoi() != null && this.getEndPoi() != null && LatLngUtils.isValidPoint(LatLngUtils.parseLatLng(this.getStartPoi().getLocation())) && LatLngUtils.isValidPoint(LatLngUtils.parseLatLng(this.getEndPoi().getLocation()))) {
            LatLng start = LatLngUtils.parseLatLng(this.getStartPoi().getLocation());
            LatLng end = LatLngUtils.parseLatLng(this.getEndPoi().getLocation());
            if (start != null && end != null) {
                return (int) MapUtils.calculateLineDistance(start, end);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    protected void updateMapStyle(String bizModel) {
        // A debug style overrides everything; otherwise styles apply only for map type 3 and a
        // known mode, driving and taxi sharing one style and the other modes another.
        if (this.mapController == null) {
            return;
        } else if (MapStyleDebugUtils.isDebugStyleEnabled(this.getContext())) {
            this.setCustomMapStyle("sankuai://tile/style?id=bootstrap_buqixing1_debug_xxx");
        } else if (this.mapController.getMapType() != 3) {
            return;
        } else if (TextUtils.isEmpty(bizModel)) {
            return;
        } else {
            if (!TextUtils.equals(bizModel, "driving") && !TextUtils.equals(bizModel, "taxi")) {
                this.setCustomMapStyle("sankuai://tile/style?id=bootstrap_buqixing1");
            } else {
                this.setCustomMapStyle("sankuai://tile/style?id=bootstrap_jiache1");
            }
        }
    }

    @Override
    public void setMapCenterRatio(float x, float y) {
        // Remembers the ratios for onReShow.
        super.setMapCenterRatio(x, y);
        cameraOffsetX = x;
        cameraOffsetY = y;
    }

    public void showGoTimePreference(Boolean isGoTime, List<PreferenceTab> preferenceTabs, String selectedPreference) {
        // Shows the bar with the given tabs and choice, or hides it together with its divider
        // line.
        if (isGoTime) {
            goTimePreference.setVisibility(View.VISIBLE);
            goTimePreferenceLine.setVisibility(View.VISIBLE);
            goTimePreference.updatePreferences(preferenceTabs, selectedPreference);
        } else {
            goTimePreferenceLine.setVisibility(View.GONE);
            goTimePreference.setVisibility(View.GONE);
        }
    }

    public void updateGoTime(boolean isGoTime, long timeInterval) {
        goTimePreference.updateGoTime(isGoTime, timeInterval);
    }

    public Boolean getGoTimeContent() {

        return goTimePreference.getGoTimeContent();
    }

    public void resetDropArrow() {
        goTimePreference.resetDropArrow();
    }

    @Override
    public String getPrivacyToken() {
        return "YOUR_LOCATION_PRIVACY_TOKEN";
    }

    @Override
    public void onSearchStart(Context context, Intent intent) {

    }

    @Override
    public boolean isSearchMode() {
        return false;
    }

    @Override
    public void onSearchCancel(Context context, Intent intent) {

    }

    @Override
    public void onSearchResult(Context context, Intent intent) {

    }

    @Override
    public String getCid() {
        // Page id used for the model click and view statistics.
        return "c_ditu_vjhh2opz";
    }

    /* ===== The route map the tab pages draw on through RouteFragmentsViewModel =====
     * Lines, polygons and markers go on the map home's shared map (MapController); the page keeps
     * what it added (options, tags, visibility, extras) so the tabs can read it back by id. */
    protected MapController mapController;
    /**
     * Options of every marker this page added, so the getters and setters below work from them by
     * marker id.
     */
    private final Map<String, MarkerOptions> routeMarkers = new HashMap<>();
    private final Map<String, Object> routeMarkerTags = new HashMap<>();
    /**
     * Marker ids hidden through setMarkerVisible; isMarkerVisible reports them as hidden.
     */
    private final Set<String> hiddenRouteMarkers = new HashSet<>();
    private final Map<String, PolylineOptions> routeLines = new HashMap<>();
    private final Set<String> hiddenRouteLines = new HashSet<>();
    private final Map<String, PolygonOptions> routePolygons = new HashMap<>();
    /**
     * Extra data per overlay id, cleared when the overlay is removed.
     */
    private final Map<String, HashMap<String, Object>> routeExtras = new HashMap<>();
    private final Map<String, String> routeParams = new HashMap<>();
    private UnityMapListener routeMapListener;
    private boolean routeLoading;
    private boolean delayedRefresh;
    private long delayedRefreshStart;
    private float paddingX;
    private float paddingY;
    private Boolean showPreference;
    private List<PreferenceTab> routePreferenceTabs;
    private String routeStrategy;

    private Fragment getHostFragment() {
        // Returns this page; used when the no-end helper has to be recreated inside a listener.
        return this;
    }

    public void attachFragment(BaseUnityMapFragment fragment) {
        // Null and this page itself are ignored.
        if (fragment != null && fragment != this) {
            fragment.pushFragment(this);
        }
    }

    @Override
    public void moveCamera(CameraUpdate cameraUpdate) {
        super.moveCamera(cameraUpdate);
    }

    @Override
    public void animateCamera(CameraUpdate cameraUpdate) {
        super.animateCamera(cameraUpdate);
    }

    @Override
    public com.sankuai.meituan.mapsdk.maps.model.Projection getProjection() {
        return super.getProjection();
    }

    public void setTrafficEnabled(boolean enabled) {
        if (mapController != null) {
            mapController.setTrafficEnabled(enabled);
        }
    }

    @Override
    public String addMarker(MarkerOptions markerOptions, boolean isChoose) {
        // Only markers that receive a non-empty id are registered.
        String id = super.addMarker(markerOptions, isChoose);
        if (!TextUtils.isEmpty(id)) {
            routeMarkers.put(id, markerOptions);
        }
        return id;
    }

    @Override
    public void removeMarker(String id) {
        // Removes the marker from the map and from all registry entries.
        super.removeMarker(id);
        routeMarkers.remove(id);
        routeMarkerTags.remove(id);
        hiddenRouteMarkers.remove(id);
    }

    public void setMarkerVisible(String id, boolean visible) {
        // Showing re-adds the marker by id; hiding keeps its options so it can be shown again.
        if (visible) {
            hiddenRouteMarkers.remove(id);
            addMarkers(Collections.singletonList(id));
        } else {
            hiddenRouteMarkers.add(id);
            hideMarker(id);
        }
    }

    public boolean isMarkerVisible(String id) {
        // True only for a registered marker that is not hidden.
        return routeMarkers.containsKey(id) && !hiddenRouteMarkers.contains(id);
    }

    public void setMarkerIcon(String id, BitmapDescriptor icon) {
        // A null icon is ignored; the icon goes to the map and into the stored options.
        if (icon == null) {
            return;
        }
        addMarkerIcon(id, icon);
        if (routeMarkers.get(id) != null) {
            routeMarkers.get(id).icon(icon);
        }
    }

    public BitmapDescriptor getMarkerIcon(String id) {
        return routeMarkers.get(id) != null ? routeMarkers.get(id).getIcon() : null;
    }

    public void setMarkerTag(String id, Object tag) {
        // The tag is kept locally and also set as the marker's extra.
        routeMarkerTags.put(id, tag);
        setExtra(id, null, tag);
    }

    public Object getMarkerTag(String id) {
        return routeMarkerTags.get(id);
    }

    public LatLng getMarkerPosition(String id) {
        // Null for an unknown id.
        return routeMarkers.get(id) != null ? routeMarkers.get(id).getPosition() : null;
    }

    public void updateMarkerPosition(String id, LatLng position) {
        if (routeMarkers.get(id) != null && position != null) {
            routeMarkers.get(id).position(position);
        }
    }

    public void setMarkerZIndex(String id, float zIndex) {
        if (routeMarkers.get(id) != null) {
            routeMarkers.get(id).zIndex(zIndex);
        }
    }

    public float getMarkerZIndex(String id) {
        // 0 for an unknown id.
        return routeMarkers.get(id) != null ? routeMarkers.get(id).getZIndex() : 0.0f;
    }

    public void startMarkerAnimation(String id, Animation animation, LatLng target) {
        updateMarkerPosition(id, target);
    }

    public String addPolyline(PolylineOptions options) {
        // Returns "" when there is no map or no options; only non-empty ids are registered.
        if (mapController == null || options == null) {
            return "";
        }
        String id = mapController.addPolyline(options);
        if (!TextUtils.isEmpty(id)) {
            routeLines.put(id, options);
        }
        return id;
    }

    public String addPolygon(PolygonOptions options) {
        if (mapController == null || options == null) {
            return "";
        }
        String id = mapController.addPolygon(options);
        if (!TextUtils.isEmpty(id)) {
            routePolygons.put(id, options);
        }
        return id;
    }

    public void removeRouteLine(String id) {
        removeOverlayById(id);
    }

    public void removePath(String id) {
        removeOverlayById(id);
    }

    /**
     * The map removes the overlay only when its id is registered here; the local entries are
     * cleared either way.
     */
    public void removeOverlayById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (mapController != null && (routeLines.containsKey(id) || routePolygons.containsKey(id))) {
            mapController.removeOverlay(id);
        }
        routeLines.remove(id);
        routePolygons.remove(id);
        hiddenRouteLines.remove(id);
        routeExtras.remove(id);
    }

    public void setRouteVisible(String id, boolean visible) {
        setPathVisible(id, visible);
    }

    public void setPathVisible(String id, boolean visible) {
        // Ids that are neither a registered line nor a polygon are ignored.
        if (!routeLines.containsKey(id) && !routePolygons.containsKey(id)) {
            return;
        }
        if (visible) {
            hiddenRouteLines.remove(id);
        } else {
            hiddenRouteLines.add(id);
        }
        if (mapController != null) {
            mapController.setOverlayVisible(id, visible);
        }
    }

    public void setLabelVisible(String id, boolean visible) {
        setMarkerVisible(id, visible);
    }

    public boolean isRouteShown(String id) {
        // Only polylines count; polygons never report as shown.
        return routeLines.containsKey(id) && !hiddenRouteLines.contains(id);
    }

    public List<LatLng> getPathPoints(String id) {
        // Returns a copy; an unknown id gives an empty list.
        if (routeLines.get(id) != null) {
            return new ArrayList<>(routeLines.get(id).getPoints());
        }
        return new ArrayList<>();
    }

    /**
     * The tabs report this as the region state: 0 same city, 1 different cities, 2 unknown.
     */
    public int getPathCount() {
        return regionState;
    }

    /**
     * The tabs report this as the route distance: the straight line between start and end.
     */
    public int getSegmentCount() {
        return getRouteDistance();
    }

    public boolean hasRouteResult() {
        // True while at least one polyline is registered.
        return !routeLines.isEmpty();
    }

    public boolean isRouteLoaded() {
        // Needs a route drawn and no load in progress.
        return hasRouteResult() && !routeLoading;
    }

    /**
     * Whether the given city is the one the device is located in.
     */
    public boolean hasRouteAtIndex(int cityId) {
        return cityId > 0 && cityId == this.cityId;
    }

    public void drawRoutePoints(List<LatLng> points) {
        // Stores a copy, so later changes to the caller's list do not reach linePoints.
        linePoints = points == null ? null : new ArrayList<>(points);
    }

    public void setRouteExtras(String id, HashMap<String, Object> data) {
        routeExtras.put(id, data);
    }

    /**
     * Creates the entry when missing, then adds the given keys; a null map only creates the entry.
     */
    public void mergeRouteExtras(String id, HashMap<String, Object> data) {
        if (routeExtras.get(id) == null) {
            routeExtras.put(id, new HashMap<String, Object>());
        }
        if (data != null) {
            routeExtras.get(id).putAll(data);
        }
    }

    public void setRouteParam(String key, String value) {
        routeParams.put(key, value);
    }

    public void clearRouteParam(String key) {
        routeParams.remove(key);
    }

    public void resetMap() {
        // Iterates over copies of the key sets because each removal edits the maps.
        for (String id : new ArrayList<>(routeLines.keySet())) {
            removeOverlayById(id);
        }
        for (String id : new ArrayList<>(routePolygons.keySet())) {
            removeOverlayById(id);
        }
        for (String id : new ArrayList<>(routeMarkers.keySet())) {
            removeMarker(id);
        }
    }

    public void setMapListener(UnityMapListener listener) {
        routeMapListener = listener;
    }

    public void setLoading(boolean loading) {
        routeLoading = loading;
    }

    public Boolean getLoadingState() {
        return routeLoading;
    }

    public void setDelayedRefresh(boolean delayRefresh, long start) {
        delayedRefresh = delayRefresh;
        delayedRefreshStart = start;
    }

    public void setPadding(float x, float y) {
        paddingX = x;
        paddingY = y;
    }

    public void setPreferenceTabs(Boolean isShowPreference, List<PreferenceTab> preferenceTabs, String currentStrategy) {
        showPreference = isShowPreference;
        routePreferenceTabs = preferenceTabs;
        routeStrategy = currentStrategy;
        // The bar is updated only on the transit tab; a null flag hides it.
        if (goTimePreference != null && TextUtils.equals(currentMode, "transit")) {
            showGoTimePreference(Boolean.TRUE.equals(isShowPreference), preferenceTabs, currentStrategy);
        }
    }

    public void setZoomLevel(int zoomLevel) {
        // Moves the camera to the given zoom without animation.
        moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

    public void animateCameraWithCallback(CameraUpdate update, long duration, MTMap.CancelableCallback callback) {
        animateCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setStartPoi(POI poi) {
        // Keeps the panel's end and replaces only the start.
        if (searchPanel != null) {
            updateSearchPanel(poi, searchPanel.getEndPoi(), getViaPois());
        }
    }

    public int getWaypointCount() {
        List<POI> vias = getViaPois();
        return vias == null ? 0 : vias.size();
    }

    /**
     * The tabs report this as the map's render type.
     */
    public int getSelectedTabIndex() {
        return getMapRenderType();
    }

    public String getCurrentSearchKey() {
        return currentMode;
    }

    public boolean isNavigating() {
        return false;
    }

    public PoiDetailInfo getPoiDetailModel() {
        POI end = getEndPoi();
        // Null once onDestroy has dropped the cache or without an end point.
        if (end == null || poiDetailCache == null) {
            return null;
        }
        return poiDetailCache.get(end.getMeituanId());
    }

    public String getPoiSourceType() {
        POI end = getEndPoi();
        // "" without an end point.
        return end == null ? "" : end.getPoiFromType();
    }

    public String getRouteName() {
        return currentMode;
    }

    public float getRouteLength() {
        return getRouteDistance();
    }

    /*
     * The tabs read the end point, the start name and the end name under these names.
     */
    public String getRouteSummary() {
        return searchPanel == null ? "" : searchPanel.getEndPoint();
    }

    public String getRouteDuration() {
        return searchPanel == null ? "" : searchPanel.getOriginName();
    }

    public String getRouteTips() {
        return searchPanel == null ? "" : searchPanel.getDestinationName();
    }

    public void reloadRoute() {
        refreshRoute();
    }

    /**
     * Only tabs based on BaseRouteTabFragment can update their route; other tabs are left alone.
     */
    public void refreshRoute() {
        if (currentFragment instanceof BaseRouteTabFragment) {
            ((BaseRouteTabFragment) currentFragment).updateRoute();
        }
    }

    /**
     * False while either point is missing; with both, the route is refreshed only when asked.
     */
    public boolean checkRouteStatus(boolean isSearchRoute, String isNeedRefreshNavi, String actionScheme) {
        if (originPoi == null || destPoi == null) {
            return false;
        }
        if (isSearchRoute) {
            refreshRoute();
        }
        return true;
    }

    public void openRouteSearch(String guideExtra) {
        // Only hides the region mask.
        if (routeMask != null) {
            routeMask.setVisibility(View.GONE);
        }
    }

    /**
     * The tabs' feedback entry: the bottom panel height, route type, selected route, route source
     * and route list start the feedback flow.
     */
    public void takeMapScreenShot(int bottomHeight, int routeType, int routeNo, String routeData, Object routeList) {
        startFeedback(bottomHeight, routeType, routeNo, routeData, routeList);
    }

    /* ===== Page and map controls of the route page ===== */
    protected boolean isOverseas;
    private String customMapStyle;

    private void setImmersiveMode(boolean immersive) {
        // Immersive hides the status bar spacer; otherwise it is shown.
        if (statusBar != null) {
            statusBar.setVisibility(immersive ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Maps the type to one permission, coarse location for anything other than camera or storage,
     * and always uses request code 1001.
     */
    private void requestPermission(String type, String token) {
        String permission;
        if ("Camera".equals(type)) {
            permission = android.Manifest.permission.CAMERA;
        } else if ("Storage".equals(type)) {
            permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = android.Manifest.permission.ACCESS_COARSE_LOCATION;
        }
        requestPermissions(new String[]{permission}, 1001);
    }

    private boolean isSatelliteMap() {
        // Map type 2 counts as satellite.
        return mapController != null && mapController.getMapType() == 2;
    }

    private void openFragment(BaseUnityMapFragment fragment) {
        if (fragment != null) {
            // The new fragment pushes itself with this page as the one to return to; null is
            // ignored.
            fragment.pushFragment(this);
        }
    }

    /**
     * The home view: the device position (or the home page city without one) at the default zoom.
     */
    private CameraPosition getDefaultCameraPosition() {
        Location location = getCurrentLocation();
        LatLng target;
        if (location != null) {
            target = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            HomePageCity city = CityLocationHelper.getHomePageCity();
            target = new LatLng(city.getLat(), city.getLng());
        }
        return new CameraPosition(target, convertZoomLevel((float) Constants.ZOOM_LEVEL_TENCENT), 0, 0);
    }

    private void restoreCamera(CameraPosition position) {
        if (position != null) {
            moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * The app's zoom levels are the map renderer's.
     */
    private float convertZoomLevel(float zoomLevel) {
        return zoomLevel;
    }

    private void clearMap() {
        resetMap();
    }

    private void setLocateButtonVisible(boolean visible) {
        // uiState comes from the base class; its LiveData drives the locate button.
        if (uiState != null) {
            uiState.locateButtonVisibility.setValue(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Leaving the taxi tab brings back the traffic layer the user chose and the page's own map style.
     */
    private void restoreFromTaxi() {
        if (mapController != null) {
            mapController.setTrafficEnabled(MapPreferences.getInstance(getContext()).isTrafficOpen());
        }
        updateMapStyle(travelMode);
    }

    private void setCustomMapStyle(String style) {
        // Kept in the field even when there is no map to apply it to.
        customMapStyle = style;
        if (mapController != null) {
            mapController.setCustomMapStyle(style);
        }
    }

    public boolean isBicycleValid() {
        return bicycleValid;
    }
}
