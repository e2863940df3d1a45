/*
 * Adds nearby markers to the POI detail map screen. Once the base setup has created
 * poiDetailViewModel, initView observes its POI list. showDetail requests NEARBY_COUNT nearby POIs
 * around the loaded POI, but only when the intent's show-nearby extra is 1. Each delivered list
 * adds a centered start-point marker for every item that is a POIDetail.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.business;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.POIDetailActivity;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIResponse;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

import java.util.List;

/**
 * The hotel's map detail (upgraded version): the POI detail screen, plus, when the intent asks for
 * it (show_nearby 1), the traffic POIs around the hotel as markers.
 */
public class HotelMapDelegate extends MapDetailDelegate {

    private static final int NEARBY_COUNT = 20;

    public HotelMapDelegate(BaseMapActivity activity, String pageInfoKey) {
        super(activity, pageInfoKey);
    }

    @Override
    public void initView() {
        // super.initView must run first because it creates poiDetailViewModel, which is null
        // before that.
        super.initView();
        poiDetailViewModel.getPoiList().observe(mActivity, new Observer<List<?>>() {
            @Override
            public void onChanged(@Nullable List<?> pois) {
                showNearby(pois);
            }
        });
    }

    @Override
    protected void showDetail(@Nullable POIResponse response) {
        super.showDetail(response);
        // Requires poiDetail because the request needs its coordinates; a failed first response
        // leaves it null, and no request is sent.
        if (poiDetail != null && getIntent().getIntExtra(POIDetailActivity.KEY_SHOW_NEARBY, 0) == 1) {
            poiDetailViewModel.loadNearby(poiId, getIntent().getStringExtra(POIDetailActivity.KEY_NEARBY_TAB_ID),
                    NEARBY_COUNT, poiDetail.latitude, poiDetail.longitude, "poi", source, true, getLifecycle(), null);
        }
    }

    private void showNearby(@Nullable List<?> pois) {
        if (pois == null || mActivity.getMap() == null) {
            return;
        }
        for (Object item : pois) {
            // The list is typed List<?>, so each item is checked, and any item that is not a
            // POIDetail is skipped.
            if (item instanceof POIDetail) {
                POIDetail poi = (POIDetail) item;
                mActivity.getMap().addMarker(new MarkerOptions().position(new LatLng(poi.latitude, poi.longitude))
                        .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_startpoint)));
            }
        }
    }
}
