package com.meituan.sankuai.map.unity.lib.modules.route;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressModel;
import com.meituan.sankuai.map.unity.lib.views.unitymap.RouteNoEndDefaultView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the route page's empty panel (RouteNoEndDefaultView) while a start or end is missing: it
 * shows the panel with the current mode's route history, and turns a choice there into a start
 * and an end for the page. A usual address or a home/company address picked in search (request
 * codes 1002 and 1003) becomes the end, with my location as the start; a history route or a usual
 * route gives both ends and its via points.
 */
public class RouteNoEndHelper {
    public interface OnPoiSelectedListener {
        void onPoiSelected(POI start, POI end, List<POI> viaPoiList);
    }

    private final Fragment fragment;
    private final RouteNoEndDefaultView defaultView;
    private final String mapSource;
    private final String pageInfoKey;
    private String travelMode;
    private OnPoiSelectedListener onPoiSelectedListener;

    public RouteNoEndHelper(Fragment fragment, String travelMode, RouteNoEndDefaultView defaultView, String mapSource, String pageInfoKey) {
        this.fragment = fragment;
        this.travelMode = travelMode;
        this.defaultView = defaultView;
        this.mapSource = mapSource;
        this.pageInfoKey = pageInfoKey;
        if (defaultView == null) {
            return;
        }
        defaultView.setPageInfo(fragment, mapSource);
        defaultView.setUsualClickListener(new RouteNoEndDefaultView.UsualClickListener() {
            @Override
            public void onUsualPoiSelected(POI usualPoi) {
                select(myLocation(), usualPoi, new ArrayList<POI>());
            }

            @Override
            public void onHistoryRouteSelected(POI origin, POI destination, List<POI> viaList) {
                select(origin, destination, viaList);
            }

            @Override
            public void onUsualRoutesSelected(AddressModel origin, AddressModel destination, List<AddressModel> viaList) {
                List<POI> vias = new ArrayList<>();
                if (viaList != null) {
                    for (AddressModel via : viaList) {
                        if (via != null) {
                            vias.add(via.toPoi());
                        }
                    }
                }
                select(origin == null ? myLocation() : origin.toPoi(), destination == null ? null : destination.toPoi(), vias);
            }
        });
    }

    public void setOnPoiSelectedListener(OnPoiSelectedListener listener) {
        this.onPoiSelectedListener = listener;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    /**
     * Shows the panel with the history of the current mode.
     */
    public void show() {
        if (defaultView == null) {
            return;
        }
        defaultView.setVisibility(View.VISIBLE);
        defaultView.loadHistory(travelMode);
    }

    /**
     * Takes the home (1002) or company (1003) address chosen in search; other results are not the
     * panel's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || (requestCode != 1002 && requestCode != 1003)) {
            return;
        }
        POI poi = new POI();
        poi.setName(data.getStringExtra("name"));
        poi.setAddress(data.getStringExtra("address"));
        poi.setLocation(data.getDoubleExtra("longitude", 0.0) + "," + data.getDoubleExtra("latitude", 0.0));
        poi.setPoiId(data.getStringExtra("poiId"));
        poi.setPoiType(data.getStringExtra("poiType"));
        poi.setCityName(data.getStringExtra("cityname"));
        poi.setPoiFromType("常用地址");
        select(myLocation(), poi, new ArrayList<POI>());
    }

    private POI myLocation() {
        POI poi = new POI();
        if (fragment != null && fragment.getContext() != null) {
            poi.setName(fragment.getContext().getString(R.string.my_location));
        }
        return poi;
    }

    private void select(POI start, POI end, List<POI> vias) {
        if (onPoiSelectedListener != null) {
            onPoiSelectedListener.onPoiSelected(start, end, vias);
        }
    }
}
