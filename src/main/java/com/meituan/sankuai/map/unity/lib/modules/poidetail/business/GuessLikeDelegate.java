/*
 * Adds recommendation markers to the POI detail map screen. initView subscribes to the guess view
 * model's nearby list, then runs the base setup, which requests the detail. Every detail response,
 * including a failed one, starts a nearby fetch centered on the POI. Each delivered list adds one
 * marker per non-null POI. This class only adds markers, so each new list adds to the markers
 * already on the map.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.business;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.POIDetailActivity;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.NearbyPoi;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIResponse;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.GuessViewModel;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.List;

/**
 * The "guess you like" map: the POI detail screen for the POI the recommendation started from,
 * with the recommended POIs around it as markers.
 */
public class GuessLikeDelegate extends MapDetailDelegate {

    private GuessViewModel guessViewModel;

    public GuessLikeDelegate(BaseMapActivity activity, String pageInfoKey) {
        super(activity, pageInfoKey);
    }

    @Override
    public void initView() {
        // Assigned before super.initView, which starts the detail request, because showDetail
        // calls into guessViewModel.
        guessViewModel = ViewModelProviders.of(mActivity).get(GuessViewModel.class);
        guessViewModel.getPoiListLiveData().observe(mActivity, new Observer<List<NearbyPoi>>() {
            @Override
            public void onChanged(@Nullable List<NearbyPoi> pois) {
                showGuessLike(pois);
            }
        });
        super.initView();
    }

    @Override
    protected void showDetail(@Nullable POIResponse response) {
        super.showDetail(response);
        // The intent's position, or 0 when the extras are absent, is the fallback center. A stored
        // poiDetail replaces it with the POI's own coordinates.
        double latitude = getIntent().getDoubleExtra(POIDetailActivity.KEY_LOCATION_LAT, 0);
        double longitude = getIntent().getDoubleExtra(POIDetailActivity.KEY_LOCATION_LON, 0);
        if (poiDetail != null) {
            latitude = poiDetail.latitude;
            longitude = poiDetail.longitude;
        }
        guessViewModel.fetchNearbyPois(null, null, String.valueOf(latitude), String.valueOf(longitude), cityId,
                "0", "1", null, "ALL", poiId, getLifecycle());
    }

    private void showGuessLike(@Nullable List<NearbyPoi> pois) {
        // A null list or a missing map adds nothing; the list is not kept, so it is not drawn
        // later.
        if (pois == null || mActivity.getMap() == null) {
            return;
        }
        for (NearbyPoi poi : pois) {
            if (poi != null) {
                mActivity.getMap().addMarker(new MarkerOptions().position(new LatLng(poi.lat, poi.lng))
                        .anchor(0.5f, 1.0f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_detail_poi_marker)));
            }
        }
    }
}
