/*
 * Drives a POI detail map screen from its intent. onCreate reads the POI id, city, source and
 * overseas flag, and setContentView leads to initView. initView binds the card, shows the intent's
 * name and address at once, gets the view models, subscribes, then requests the detail. Detail,
 * ETA and collect results arrive through LiveData observers. showDetail stores poiDetail, adds the
 * marker, moves the camera and tries the ETA. The ETA also waits for the user's location from
 * onLoadComplete. Subclasses extend initView and showDetail to add their own markers.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.business;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.base.MapActivityDelegate;
import com.meituan.sankuai.map.unity.lib.dialog.LoginDialog;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.POIDetailActivity;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;
import com.meituan.sankuai.map.unity.lib.common.MapTypeConfig;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIResponse;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.CollectViewModel;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.POIDetailViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteActivity;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

/**
 * The POI detail map screen: the POI named by the intent is fetched from the POI server and shown
 * on a card (name, address, ETA, collect and route) over the map with its marker.
 */
public class MapDetailDelegate extends MapActivityDelegate {

    protected final String pageInfoKey;
    protected POIDetailViewModel poiDetailViewModel;
    protected CollectViewModel collectViewModel;

    protected String poiId;
    protected String cityId;
    protected String source;
    protected boolean overseas;
    /** The POI as the server gave it; null until the detail arrives. */
    protected POIDetail poiDetail;
    /**
     * Set from each detail response and each collect result; toggleCollect reads it to choose add
     * or remove.
     */
    private boolean collected;
    private LoginDialog loginDialog;
    /** The user's last location, as the map screen's location loader gives it. */
    private Location userLocation;

    private TextView nameView;
    private TextView addressView;
    private TextView etaView;
    private TextView collectView;
    private View routeView;

    public MapDetailDelegate(BaseMapActivity activity, String pageInfoKey) {
        super(activity);
        this.pageInfoKey = pageInfoKey;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        poiId = intent.getStringExtra(POIDetailActivity.KEY_POI_ID);
        // A missing or non-positive city id becomes null rather than "0".
        int city = intent.getIntExtra(POIDetailActivity.KEY_CITY_ID, 0);
        cityId = city > 0 ? String.valueOf(city) : null;
        source = intent.getStringExtra(BaseMapActivity.KEY_MAP_SOURCE);
        overseas = intent.getBooleanExtra(BaseMapActivity.KEY_OVERSEAS, false);
        // initView runs from setContentView.
        setContentView(R.layout.activity_poi_detail_map);
    }

    @Override
    public void initView() {
        MapView mapView = findViewById(R.id.mapView);
        initMapView(mapView);
        nameView = findViewById(R.id.poi_detail_name);
        addressView = findViewById(R.id.poi_detail_address);
        etaView = findViewById(R.id.poi_detail_eta);
        collectView = findViewById(R.id.poi_detail_collect);
        routeView = findViewById(R.id.poi_detail_route);
        findViewById(R.id.poi_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });
        routeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRoute();
            }
        });
        // The intent's name and address show while the detail loads; showDetail replaces them on
        // success.
        String poiName = getIntent().getStringExtra(POIDetailActivity.KEY_POI_NAME);
        nameView.setText(poiName);
        addressView.setText(getIntent().getStringExtra(POIDetailActivity.KEY_POI_ADDRESS));
        // Starts from the intent flag. A detail with isShowRoute 1 can show the button later, and
        // no code in this class hides it again.
        routeView.setVisibility(getIntent().getBooleanExtra(POIDetailActivity.KEY_SHOW_ROUTE, false) ? View.VISIBLE : View.GONE);
        // Must follow the findViewById of collectView because it writes to that view. collected is
        // still false here, so the card first shows the not-collected text.
        updateCollectView();

        poiDetailViewModel = ViewModelProviders.of(mActivity).get(POIDetailViewModel.class);
        collectViewModel = ViewModelProviders.of(mActivity).get(CollectViewModel.class);
        // Needs both view models set just above. It also runs before loadDetail, so the detail
        // observer is attached when the request is made.
        observe();
        loadDetail();
    }

    protected void loadDetail() {
        // With no POI id there is nothing to fetch, so the card shows the failure text and the map
        // gets no marker.
        if (TextUtils.isEmpty(poiId)) {
            addressView.setText(R.string.get_poi_detail_failed);
            return;
        }
        poiDetailViewModel.loadDetail(poiId, cityId, source, String.valueOf(MapTypeConfig.mapType), false, getLifecycle());
    }

    private void observe() {
        poiDetailViewModel.getPoi().observe(mActivity, new Observer<POIResponse>() {
            @Override
            public void onChanged(@Nullable POIResponse response) {
                showDetail(response);
            }
        });
        poiDetailViewModel.getPrimaryEta().observe(mActivity, new Observer<ETAInfo>() {
            @Override
            public void onChanged(@Nullable ETAInfo etaInfo) {
                etaView.setText(etaInfo == null ? "" : etaInfo.etaInfo);
            }
        });
        collectViewModel.getCollectResult().observe(mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer result) {
                // 2: added (collected), 1: removed
                if (result != null) {
                    // Any result other than 2 counts as not collected.
                    collected = result == 2;
                    updateCollectView();
                }
            }
        });
    }

    /** Shows the server's POI on the card and the map; a failed request leaves the intent's name. */
    protected void showDetail(@Nullable POIResponse response) {
        // A failed response keeps any poiDetail and marker from an earlier success.
        if (response == null || response.poi == null) {
            addressView.setText(R.string.get_poi_detail_failed);
            return;
        }
        poiDetail = response.poi;
        nameView.setText(poiDetail.name);
        addressView.setText(poiDetail.addr);
        collected = response.isPoiCollected();
        updateCollectView();
        if (response.isShowRoute == 1) {
            routeView.setVisibility(View.VISIBLE);
        }
        // Each successful response adds a marker; markers from earlier responses stay on the map.
        LatLng position = new LatLng(poiDetail.latitude, poiDetail.longitude);
        // Without a map, the card is still filled and the ETA is still requested.
        if (mActivity.getMap() != null) {
            mActivity.getMap().addMarker(new MarkerOptions().position(position).anchor(0.5f, 1.0f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_detail_poi_marker)));
            mActivity.getMap().moveCamera(CameraUpdateFactory.newLatLng(position));
        }
        loadEta();
    }

    /** The road text from the user's location to the POI, once both are known. */
    private void loadEta() {
        // Called from both showDetail and onLoadComplete. It sends only when the POI and the
        // location are both known, so whichever arrives second triggers it, and each later
        // location asks again.
        if (poiDetail != null && userLocation != null) {
            poiDetailViewModel.loadDestinationEta(poiDetail.id, userLocation.getLatitude(), userLocation.getLongitude(), source, getLifecycle());
        }
    }

    /** Not signed in: the sign-in dialog; signed in: the collect (or un-collect) request. */
    protected void toggleCollect() {
        UserCenter userCenter = UserCenter.getInstance(mActivity.getApplicationContext());
        if (!userCenter.isLogin()) {
            if (loginDialog == null) {
                loginDialog = new LoginDialog(mActivity);
            }
            loginDialog.show();
            return;
        }
        String userId = "" + userCenter.getUserId();
        // The server's id is used once the detail has loaded and the intent's id before that, so
        // collecting works while the detail is pending.
        String id = poiDetail != null ? String.valueOf(poiDetail.id) : poiId;
        // collected is not flipped here; it changes only when the collect result arrives, so the
        // button text stays until then.
        if (collected) {
            collectViewModel.removeCollect(cityId, id, userId, getLifecycle());
        } else {
            collectViewModel.addCollect(cityId, id, userId, getLifecycle());
        }
    }

    private void updateCollectView() {
        collectView.setSelected(collected);
        collectView.setText(collected ? R.string.unity_my_collection_done : R.string.unity_my_collection);
    }

    /** The route page to this POI, from the intent's start point when it names one. */
    protected void launchRoute() {
        // Before the detail arrives, the destination is built from the intent's name and position,
        // with 0 for an absent coordinate.
        POIDetail destination = poiDetail;
        if (destination == null) {
            destination = new POIDetail();
            destination.name = getIntent().getStringExtra(POIDetailActivity.KEY_POI_NAME);
            destination.latitude = getIntent().getDoubleExtra(POIDetailActivity.KEY_LOCATION_LAT, 0);
            destination.longitude = getIntent().getDoubleExtra(POIDetailActivity.KEY_LOCATION_LON, 0);
        }
        POIDetail origin = null;
        String startName = getIntent().getStringExtra(POIDetailActivity.KEY_START_NAME);
        // An origin is built only when the intent has a start name; otherwise origin is passed as
        // null.
        if (!TextUtils.isEmpty(startName)) {
            origin = new POIDetail();
            origin.name = startName;
            origin.latitude = getIntent().getDoubleExtra(POIDetailActivity.KEY_START_LATITUDE, 0);
            origin.longitude = getIntent().getDoubleExtra(POIDetailActivity.KEY_START_LONGITUDE, 0);
            origin.poiId = getIntent().getStringExtra(POIDetailActivity.KEY_START_POI_ID);
        }
        // A null source is passed as an empty string.
        MainRouteActivity.launch(mActivity, origin, destination, destination.distance,
                source == null ? "" : source, overseas, getIntent().getStringExtra(POIDetailActivity.KEY_START_MODE));
    }

    @Override
    public void initStatistic() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Dismissing a showing dialog before the screen goes away keeps its window from outliving
        // the activity.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onTouch(MotionEvent event) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onLoadComplete(Location location) {
        userLocation = location;
        loadEta();
    }
}
