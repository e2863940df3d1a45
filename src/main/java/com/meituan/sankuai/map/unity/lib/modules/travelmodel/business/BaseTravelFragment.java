/*
 * Shows a travel-mode map page with a draggable bottom panel that has a collapsed height, an
 * anchored height and an expanded height. onCreateView finds the views, runs initPanel to compute
 * the anchored height, and registers a layout listener on the activity content frame; the
 * listener's first pass turns that height into the panel's anchor point. The same pass places the
 * location button and the map scale control, and later passes adjust the maximum panel height when
 * the content frame changes size. Panel height and history callbacks recompute the anchored height
 * and repeat that placement. Addresses given to updateRoute reach the panel only while the
 * fragment is resumed, and savePreferences records on pause or hide that home and company
 * addresses were set.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.business;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapFragment;
import com.meituan.sankuai.map.unity.lib.common.Constants;
import com.meituan.sankuai.map.unity.lib.common.MockLocationConstants;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.TravelModelActivity;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.view.TravelBottomPanel;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.PageTracker2;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.FloatUtils;
import com.meituan.sankuai.map.unity.lib.utils.HomeCityProvider;
import com.meituan.sankuai.map.unity.lib.utils.LogUtils;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.views.slide.DragablePanel;
import com.meituan.sankuai.map.unity.lib.views.slide.PanelState;
import com.meituan.sankuai.map.unity.lib.views.slide.PanelSlideListener;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

public class BaseTravelFragment extends BaseMapFragment {
    private boolean historyShown = false;
    /**
     * Measured height of the menu anchor view; it is part of both the collapsed height and the
     * anchored height.
     */
    private int anchorMenuHeight = 0;
    private int commonHeight = 0;
    /**
     * Extra height reported by the bottom panel; it starts at 74 dp until the panel reports a
     * value.
     */
    private int panelOffset = 0;
    /**
     * Only one of historyHeight and noHistoryMargin is added to the anchored height, depending on
     * historyShown.
     */
    private int historyHeight;
    private int noHistoryMargin = 0;

    protected TravelBottomPanel bottomPanel;

    private ImageView menuAnchorView;
    private View panelContainer;
    /**
     * Zero means the content frame has not been laid out yet; the layout listener uses this to run
     * its one-time setup.
     */
    private int lastContentHeight;
    /**
     * Starts as rootView height minus the top margin, then moves by the same amount as the content
     * frame height.
     */
    private float maxPanelHeight;
    /**
     * Anchored panel height in pixels. It is a float, but it is compared as an int with the values
     * the listeners compute.
     */
    private float anchorHeight;

    private View locationButton;
    /**
     * A value of 0 is treated as "not set yet" in onPanelSlide.
     */
    private float locationButtonY;

    private DragablePanel slidingPanel;

    private MTMap map;
    private Context appContext;
    private FrameLayout contentFrame;
    private ViewTreeObserver.OnGlobalLayoutListener contentLayoutListener;

    protected boolean trafficEnabled = false;

    //参数传递
    protected String tabKey;
    protected String title;

    //Data
    protected Address departure;
    protected Address destination;
    protected List<Address> historyList;
    private UiSettings uiSettings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getContext().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing while hidden, because onHiddenChanged does the refresh when the fragment is
        // shown. Pushes the stored addresses to the panel again, since updateRoute skips the panel
        // when the fragment is not resumed.
        if (!isHidden()) {
            bottomPanel.refreshHistory();
            updateRoute(departure, destination, historyList);
            PageTracker2.trackPageView(getPageInfoKey(), "b_ditu_lr2pjdqv_mv", title, getMapSource());
        }
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before any findChildView call, because that method searches
        // inside it.
        rootView = inflater.inflate(R.layout.fragment_driving_demo_layout, container, false);
        panelContainer = findChildView(R.id.panel_container);
        bottomPanel = findChildView(R.id.travel_bottom_panel);

        //接触事件拦截
        panelContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch on the panel container is consumed, so it is not passed on to views
                // behind it such as the map.
                return true;
            }
        });

        locationButton = findChildView(R.id.locationIV);
        slidingPanel = findChildView(R.id.slidingLayout);
        menuAnchorView = findChildView(R.id.travel_menu_anchor_view);

        if (getArguments() != null) {
            Bundle arguments = getArguments();
            title = arguments.getString("title");
            tabKey = arguments.getString("tab_key");
        }
        bottomPanel.setPageInfo(this, getCurrentLocation(), getMapSource(), getPageInfoKey());
        bottomPanel.setTitle(title);
        bottomPanel.setMode(tabKey);
        historyHeight = getResources().getDimensionPixelSize(R.dimen.unity_anchor_panel_history_height);
        noHistoryMargin = getResources().getDimensionPixelSize(R.dimen.unity_anchor_panel_no_history_margin);
        contentFrame = getActivity().findViewById(android.R.id.content);
        // Order matters: initPanel sets anchorHeight and the panel height, and the first layout
        // pass in observeContentLayout reads them.
        initPanel();
        setupSlideListener();
        observeContentLayout();
        map = ((TravelModelActivity) getActivity()).getMTMap();

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//我的位置点击
                if (getActivity() != null && getActivity() instanceof TravelModelActivity){
                    // If the permission check fails, the click does nothing; a host of another
                    // type skips the check.
                    if (!((TravelModelActivity)getActivity()).checkPermission()){
                        return;
                    }
                }
                moveCameraTo(getCurrentLatLng());
                PageTracker2.trackClick(getPageInfoKey(), "b_ditu_4oktncdc_mc", title, getMapSource());
            }
        });
        uiSettings = map.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void setupPanelListener() {
        bottomPanel.setPanelListener(new TravelBottomPanel.PoiSelectListener() {
            @Override
            public void onPoiSelected(POI poi) {
                // The start point is a POI that carries only the name "我的位置"; no coordinates are
                // set on it here.
                POI currentLocation = new POI();
                currentLocation.setName("我的位置");
                MapNavigator.navigate(getActivity(), currentLocation, poi, getMapSource(), tabKey);
            }

            @Override
            public void onPoiPairSelected(POI from, POI to) {
                MapNavigator.navigate(getActivity(), from, to, getMapSource(), tabKey);
            }
        });
    }

    private void initPanel() {
        setupPanelListener();

        bottomPanel.setListener(new TravelBottomPanel.HeightListener() {
            @Override
            public void onHeightChanged(int height) {
                panelOffset = height;
                // Collapsed height is the anchor menu plus the panel offset. The anchored height
                // adds commonHeight and either the history height or the no-history margin.
                slidingPanel.setPanelHeight(anchorMenuHeight + panelOffset);
                int newHeight = anchorMenuHeight + commonHeight + panelOffset + (historyShown ? historyHeight : noHistoryMargin);
                // Skips the relayout when the rounded height has not changed. The history listener
                // below does the same sum with the new shown flag.
                if (newHeight == (int) anchorHeight) {
                    return;
                }
                anchorHeight = newHeight;
                refreshAnchorLayout();
            }
        });
        bottomPanel.setHistoryLister(new TravelBottomPanel.HistoryListener() {
            @Override
            public void onHistoryChanged(boolean shown) {
                historyShown = shown;
                slidingPanel.setPanelHeight(anchorMenuHeight + panelOffset);
                int newHeight = anchorMenuHeight + commonHeight + panelOffset + (shown ? historyHeight : noHistoryMargin);
                if (newHeight == (int) anchorHeight) {
                    return;
                }
                anchorHeight = newHeight;
                refreshAnchorLayout();
            }
        });

        // UNSPECIFIED specs give the anchor view's natural height before any layout pass.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        menuAnchorView.measure(widthSpec, heightSpec);
        anchorMenuHeight = menuAnchorView.getMeasuredHeight();
        commonHeight = bottomPanel.getCommonHeight();
        panelOffset = DensityUtils.dp2px(appContext, 74.0F);
        slidingPanel.setPanelHeight(anchorMenuHeight + panelOffset);
        // Example: menu 40, common 200, offset 222 (74 dp at density 3) and margin 30 give an
        // anchored height of 492 and a collapsed height of 262.
        anchorHeight = anchorMenuHeight + commonHeight + panelOffset + noHistoryMargin;

        LogUtils.debug("init height:" + anchorHeight);

        slidingPanel.setPanelState(PanelState.ANCHORED);
        slidingPanel.setAbort(false);
    }


    private void observeContentLayout() {
        contentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // First layout pass: the root and content heights are now known, so the anchor
                // point and the button position can be computed.
                if (lastContentHeight == 0) {
                    lastContentHeight = contentFrame.getHeight();
                    maxPanelHeight = rootView.getHeight() - appContext.getResources().getDimensionPixelSize(R.dimen.unity_travel_panel_margin_top);

                    LogUtils.debug("ongloballayout height:" + anchorHeight);
                    // The anchor point is the anchored height's fraction of the range between
                    // collapsed and maximum. Example: (492 - 262) / (1800 - 262) ≈ 0.15.
                    slidingPanel.setAnchorPoint((anchorHeight - slidingPanel.getPanelHeight()) / (maxPanelHeight - slidingPanel.getPanelHeight()));
                    // Puts the location button just above the anchored panel. Example: a 2000 px
                    // root, a 492 px anchor, a 120 px button and a 36 px margin give Y = 1352.
                    locationButtonY = rootView.getHeight() - anchorHeight - locationButton.getMeasuredHeight()
                                        - ((ViewGroup.MarginLayoutParams) locationButton.getLayoutParams()).bottomMargin;
                    locationButton.setY(locationButtonY);
                    updateScaleControls(anchorHeight);

                    if(getActivity() != null && getActivity() instanceof TravelModelActivity){
                        ((TravelModelActivity)getActivity()).initCameraCenterProportion(
                                contentFrame.getWidth() / 2f, slidingPanel.getHeight() * (1 - slidingPanel.getAnchorPoint()) / 2f);
                    }

                } else {
                    // Global layout fires on every layout pass, so nothing is done unless the
                    // content frame height really changed.
                    if (lastContentHeight == contentFrame.getHeight()) {
                        return;
                    }
                    int height_diff;
                    // Both branches move maxPanelHeight by the content height change. Example: if
                    // the frame shrinks by 800 px, maxPanelHeight drops by 800, and
                    // refreshAnchorLayout recomputes the anchor fraction.
                    if (lastContentHeight < contentFrame.getHeight()) {
                        height_diff = contentFrame.getHeight() - lastContentHeight;
                        lastContentHeight = contentFrame.getHeight();
                        maxPanelHeight = maxPanelHeight + height_diff;
                    } else {
                        height_diff = lastContentHeight - contentFrame.getHeight();
                        lastContentHeight = contentFrame.getHeight();
                        maxPanelHeight = maxPanelHeight - height_diff;
                    }
                    refreshAnchorLayout();
                }
            }
        };
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(contentLayoutListener);
    }

    private void refreshAnchorLayout() {
        // Uses the same fraction as the first layout pass, but applies it through
        // updateAnchorPoint. The button and the scale control are then placed again for the new
        // anchored height.
        float anchorPoint = (anchorHeight - slidingPanel.getPanelHeight()) / (maxPanelHeight - slidingPanel.getPanelHeight());
        slidingPanel.updateAnchorPoint(anchorPoint);


        locationButtonY = rootView.getHeight() - anchorHeight - locationButton.getMeasuredHeight()
                            - ((ViewGroup.MarginLayoutParams) locationButton.getLayoutParams()).bottomMargin;
        locationButton.setY(locationButtonY);
        updateScaleControls(anchorHeight);
    }

    private void setupSlideListener() {
        slidingPanel.addPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset, int currentState) {
                // A zero Y is treated as unset and is seeded from the button's current position.
                if (FloatUtils.isEqual(locationButtonY, 0f)){
                    locationButtonY = locationButton.getY();
                }
                // The button and the scale control follow the panel only while its top is at or
                // below the anchored top. Above that, the button keeps its last position.
                if (panelContainer.getY() >= rootView.getHeight() - anchorHeight){
                    float newLocationY = panelContainer.getY();
                    newLocationY -= locationButton.getMeasuredHeight();
                    newLocationY -= appContext.getResources().getDimensionPixelSize(R.dimen.margin_map_btn_margin_edge);
                    locationButton.setY(newLocationY);
                    // The visible panel height, root height minus panel top, becomes the scale
                    // control offset.
                    updateScaleControls(rootView.getHeight() - panelContainer.getY());
                }
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {

            }
        });
        menuAnchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the menu cycles ANCHORED to EXPANDED to COLLAPSED and back to ANCHORED;
                // other states are ignored.
                if (slidingPanel.getPanelState() == PanelState.ANCHORED) {
                    slidingPanel.setPanelState(PanelState.EXPANDED);
                } else if (slidingPanel.getPanelState() == PanelState.EXPANDED) {
                    slidingPanel.setPanelState(PanelState.COLLAPSED);
                } else if (slidingPanel.getPanelState() == PanelState.COLLAPSED) {
                    LogUtils.debug("onclick failed invisible");
                    slidingPanel.setPanelState(PanelState.ANCHORED);
                }
            }
        });
    }

    /**
     * Centers the camera horizontally and halfway down the part of the panel view left uncovered
     * by the slide offset. Example: a height of 2000 and an offset of 0.25 give y = 750.
     */
    public void updateCameraCenter() {
        if (slidingPanel == null || map == null) {
            return;
        }
        float slideOffset = slidingPanel.getSlideOffset();
        // Skipped when the panel is fully expanded (offset of 1 or more) or not yet laid out
        // (width 0).
        if (slideOffset < 1 && slidingPanel.getWidth() > 0) {
            map.setCameraCenterProportion(
                    slidingPanel.getWidth() >> 1, slidingPanel.getHeight() * (1 - slideOffset) / 2);
        }
    }

    protected <T extends View> T findChildView(int id) {
        return rootView.findViewById(id);
    }

    public void updateRoute(Address home, Address company, List<Address> usual) {
        // The values are always stored, and the panel is updated only if it exists and the
        // fragment is resumed; onResume pushes them again.
        this.departure = home;
        this.destination = company;
        this.historyList = usual;
        if (bottomPanel != null && isResumed()) {
            bottomPanel.setHomeAddress(home);
            bottomPanel.setCompanyAddress(company);
            bottomPanel.setUsualAddresses(usual);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(BaseTravelFragment.class.getName(), "onHiddenChanged: " +hidden);
        // Runs on every hide or show. Show also restores traffic, tracking and the scale control
        // position.
        savePreferences();
        if (!hidden) {
            if (bottomPanel != null) {
                bottomPanel.refreshHistory();
            }
            if (map != null) {
                map.setTrafficEnabled(trafficEnabled);
            }
            PageTracker2.trackPageView(getPageInfoKey(), "b_ditu_lr2pjdqv_mv", title, getMapSource());
            if(uiSettings!=null) {
                uiSettings.setScaleControlsEnabled(true);
            }
            if (rootView != null && panelContainer != null){
                updateScaleControls(rootView.getHeight() -panelContainer.getY());
            }
        }
    }

    /**
     * Returns diff when it is within the map's minimum and maximum zoom; otherwise it returns
     * Constants.ZOOM_LEVEL_TENCENT.
     */
    public float clampZoom(float diff) {
        float newZoom = 0;
        if (diff < map.getMinZoomLevel() || diff > map.getMaxZoomLevel()) {
            newZoom = Constants.ZOOM_LEVEL_TENCENT;
        } else {
            newZoom = diff;
        }
        return newZoom;
    }

    private void moveCameraTo(LatLng latLng) {
        if (map == null || latLng == null) {
            return;
        }

        updateCameraCenter();
        // With 0f the result is ZOOM_LEVEL_TENCENT unless the map's minimum zoom is 0 or lower.
        float newZoom = clampZoom(0f);
        float zoomLevel = map.getZoomLevel();
        // Zooms in only when the current zoom is below the threshold; otherwise it keeps the zoom
        // and only pans.
        if (zoomLevel < Constants.ZOOM_LEVEL_THRESHOLD) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, newZoom));
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    public LatLng getCurrentLatLng() {
        LatLng latLng;
        if (MockLocationConstants.isMockLocation) { //测试用逻辑
            // The mock coordinates are parsed from strings, so unparseable values throw
            // NumberFormatException.
            return new LatLng(Double.parseDouble(MockLocationConstants.lat), Double.parseDouble(MockLocationConstants.lon));
        }
        Location currentLocation = getCurrentLocation();
        if (currentLocation != null) {
            latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        } else {
            // Without a device location, the home city coordinates from HomeCityProvider are used.
            latLng = new LatLng(HomeCityProvider.getInstance().getLat(),
                    HomeCityProvider.getInstance().getLng());
        }
        return latLng;
    }
    /**
     * Only ever sets the flags to true, never clears them. Each flag is set once an address of its
     * kind has been stored and the flag is not already set.
     */
    protected void savePreferences(){
        boolean isHomeSet = MapPreferences.getInstance(getContext()).isHomeSet();
        boolean isCompanySet = MapPreferences.getInstance(getContext()).isCompanySet();
        if (!isHomeSet && departure != null){
            MapPreferences.getInstance(getContext()).setHomeSet(true);
        }

        if (!isCompanySet && destination != null){
            MapPreferences.getInstance(getContext()).setCompanySet(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePreferences();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentFrame != null && contentLayoutListener != null) {
            // The listener is removed so that later layout passes of the activity content no
            // longer run against this fragment's released views.
            contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(contentLayoutListener);
            contentLayoutListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //比例尺位置跟随面板高度
    public void updateScaleControls(float scaleViewHeightInit){
        // The panel height plus 12 dp goes into the third position argument and 9 dp into the
        // fourth. Nothing is done while scale controls are disabled.
        if(uiSettings != null && uiSettings.isScaleControlsEnabled()) {
            uiSettings.setScaleViewPositionWithMargin(0, 0, DensityUtils.dp2px(getContext(), 12.0F) + (int)scaleViewHeightInit, DensityUtils.dp2px(getContext(), 9.0F), 0);
        }
    }
}
