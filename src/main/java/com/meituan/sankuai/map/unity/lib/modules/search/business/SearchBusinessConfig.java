package com.meituan.sankuai.map.unity.lib.modules.search.business;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.search.SearchActivity;
import com.sankuai.meituan.mapsdk.maps.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * The search page opened to pick one end of a route (targets "select_origin_dest" and
 * "select_travel"): the picked place becomes the start (KEY_IS_START_POINT) or the end, the place
 * the caller gave (KEY_ORIGINAL_POI) stays the other end, and both go back to the caller with the
 * travel tab the route page was on.
 */
public class SearchBusinessConfig extends SearchDefaultBusiness {

    /**
     * The travel tab of the route page that opened the search (set by the route page before it
     * opens it); it goes back to the caller as the route mode.
     */
    public static String routeTab = "";

    protected boolean isStartPoint;
    protected POI otherEnd;
    protected String target;

    public SearchBusinessConfig(BaseMapActivity activity, String pageInfoKey) {
        super(activity, pageInfoKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            isStartPoint = intent.getBooleanExtra(SearchActivity.KEY_IS_START_POINT, false);
            otherEnd = intent.getParcelableExtra(SearchActivity.KEY_ORIGINAL_POI);
            Uri data = intent.getData();
            target = data != null ? data.getQueryParameter("target") : intent.getStringExtra("target");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void deliverResult(POI poi) {
        POI start = isStartPoint ? poi : otherEnd;
        POI end = isStartPoint ? otherEnd : poi;
        Intent data = new Intent();
        data.putExtra(SearchActivity.KEY_RESULT_POI, poi);
        data.putExtra(SearchActivity.KEY_RESULT_START_POI, start);
        data.putExtra(SearchActivity.KEY_RESULT_END_POI, end);
        data.putExtra(SearchActivity.KEY_RESULT_START_POI_TYPE, start == null ? "" : start.getPoiType());
        data.putExtra(SearchActivity.KEY_RESULT_END_POI_TYPE, end == null ? "" : end.getPoiType());
        data.putExtra(SearchActivity.KEY_RESULT_ISSAMECITY, start != null && end != null && start.getCityID() == end.getCityID());
        if ("select_travel".equals(target)) {
            data.putExtra("start_poi", toParam(start));
            data.putExtra("end_poi", toParam(end));
            data.putExtra("routemode", routeTab);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private static SearchParamModel toParam(POI poi) {
        if (poi == null) {
            return null;
        }
        LatLng latLng = MapUtils.strToLatlng(poi.getLocation());
        if (latLng == null) {
            return null;
        }
        SearchParamModel param = new SearchParamModel(latLng.latitude, latLng.longitude, poi.getName(), poi.getAddress(),
                poi.getMeituanId(), poi.getPoiId(), poi.getCityName(), "", poi.getPoiType());
        param.poiFromType = poi.getPoiFromType();
        return param;
    }
}
