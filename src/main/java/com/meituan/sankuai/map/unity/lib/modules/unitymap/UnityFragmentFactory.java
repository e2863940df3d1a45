package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.NumberUtils;

/**
 * Makes the page UnityMapActivity opens from its intent. The intent's data is a map channel uri,
 * such as ".../mapchannel?mapsource=...&pagetype=1&poi_id=...": pagetype 0 (or none, as from the
 * launcher) opens the home page, 1 the POI card, 2 the keyword result list, 3 the card of a point
 * picked on the map, 4 the route page; a routetype opens the route page, and mrn_biz, mrn_entry
 * and mrn_component open the React Native page. The uri's query parameters become the page's
 * arguments (as text; the point card's latitude and longitude as numbers).
 */
public class UnityFragmentFactory {
    static final String PAGE_HOME = "com.meituan.sankuai.map.unity.lib.modules.travelhome.TravelHomeFragment";
    static final String PAGE_POI_DETAIL = "com.meituan.sankuai.map.unity.lib.modules.poidetail.SingleCardFragment";
    static final String PAGE_POI_LIST = "com.meituan.sankuai.map.unity.lib.modules.poidetail.MultiCardFragment";
    static final String PAGE_POI_MAP_DETAIL = "com.meituan.sankuai.map.unity.lib.modules.poidetail.MapLongClickCardFragment";
    static final String PAGE_ROUTE = "com.meituan.sankuai.map.unity.lib.modules.route.MainRouteFragment";
    static final String PAGE_MRN = "com.meituan.sankuai.map.unity.lib.modules.unitymap.MrnContainerFragment";

    private static final String[] PAGES = {PAGE_HOME, PAGE_POI_DETAIL, PAGE_POI_LIST, PAGE_POI_MAP_DETAIL, PAGE_ROUTE};

    public static BaseUnityMapFragment create(Intent intent, Context context) {
        Uri uri = intent == null ? null : intent.getData();
        Bundle args = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            args.putAll(intent.getExtras());
        }
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                args.putString(name, uri.getQueryParameter(name));
            }
            if (PAGE_POI_MAP_DETAIL.equals(pageOf(uri))) {
                // the point card reads its point as numbers
                args.putDouble("latitude", NumberUtils.toDouble(uri.getQueryParameter("latitude"), 0));
                args.putDouble("longitude", NumberUtils.toDouble(uri.getQueryParameter("longitude"), 0));
            }
            args.putString(context.getString(R.string.raise_up_deliver_map_source), uri.getQueryParameter("mapsource"));
            args.putBoolean("key_overseas", "1".equals(uri.getQueryParameter("overseas")));
            args.putParcelable("mrn_arg", uri);
        }
        return (BaseUnityMapFragment) Fragment.instantiate(context, pageOf(uri), args);
    }

    static String pageOf(Uri uri) {
        if (uri == null || !uri.isHierarchical()) {
            return PAGE_HOME;
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("mrn_biz"))) {
            return PAGE_MRN;
        }
        if (!TextUtils.isEmpty(uri.getQueryParameter("routetype"))) {
            return PAGE_ROUTE;
        }
        String pageType = uri.getQueryParameter("pagetype");
        if (pageType != null && pageType.matches("[0-4]")) {
            return PAGES[Integer.parseInt(pageType)];
        }
        return PAGE_HOME;
    }
}
