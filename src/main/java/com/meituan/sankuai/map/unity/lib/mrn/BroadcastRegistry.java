package com.meituan.sankuai.map.unity.lib.mrn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * Registers the receivers of the React Native pages' result broadcasts on a context; the caller
 * unregisters them from the same context. Also opens the search page whose result those pages
 * wait for.
 */
public class BroadcastRegistry {
    static final String SEARCH_ACTIVITY = "com.meituan.sankuai.map.unity.lib.modules.search.SearchActivity";

    public static void register(Context context, BroadcastReceiver receiver, String action) {
        context.registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Opens the search page for a result: target picks the page's business (the "target" query
     * parameter it reads), the map's centre and zoom, the slot (position) being filled and the
     * travel mode go along, with param as the search's starting point and hint.
     */
    public static void startSearchPage(Activity activity, String target, String bizId, LatLng center, float zoom,
                                       int position, String travelMode, SearchParamModel param, Bundle extras,
                                       int flags, int requestCode) {
        if (activity == null) {
            return;
        }
        Uri data = new Uri.Builder()
                .appendQueryParameter("target", target)
                .appendQueryParameter("bizid", bizId == null ? "" : bizId)
                .appendQueryParameter("position", String.valueOf(position))
                .appendQueryParameter("travelmode", travelMode == null ? "" : travelMode)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, data);
        intent.setClassName(activity, SEARCH_ACTIVITY);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("target", target);
        intent.putExtra("key_search_location", center);
        intent.putExtra("zoom", zoom);
        intent.putExtra("search_param", param);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
