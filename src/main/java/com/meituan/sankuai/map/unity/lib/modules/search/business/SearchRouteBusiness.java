package com.meituan.sankuai.map.unity.lib.modules.search.business;

import android.app.Activity;
import android.content.Intent;

import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.search.SearchActivity;

/**
 * The search page opened for a route to a place (target "select_route"): the picked place is the
 * end and the current location (KEY_CURRENT_LOCATION_POI) the start.
 */
public class SearchRouteBusiness extends SearchDefaultBusiness {

    public SearchRouteBusiness(BaseMapActivity activity, String pageInfoKey) {
        super(activity, pageInfoKey);
    }

    @Override
    protected void deliverResult(POI poi) {
        Intent data = new Intent();
        data.putExtra(SearchActivity.KEY_RESULT_POI, poi);
        data.putExtra(SearchActivity.KEY_RESULT_START_POI, currentLocationPoi);
        data.putExtra(SearchActivity.KEY_RESULT_END_POI, poi);
        data.putExtra(SearchActivity.KEY_RESULT_START_POI_TYPE, currentLocationPoi == null ? "" : currentLocationPoi.getPoiType());
        data.putExtra(SearchActivity.KEY_RESULT_END_POI_TYPE, poi.getPoiType());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
