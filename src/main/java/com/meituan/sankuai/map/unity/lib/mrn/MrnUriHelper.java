/*
 * Builds the search page link in steps: createBuilder starts a builder with the channel link and
 * the mrn_ parameters, then appendPageConfig and appendSearchParam each add one JSON parameter to
 * that same builder and return it, so the calls chain. A null part adds nothing; it is never
 * written as an empty value.
 */
package com.meituan.sankuai.map.unity.lib.mrn;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnBaseParam;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnPageConfig;
import com.meituan.sankuai.map.unity.lib.mrn.model.MrnSearchParam;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;

/**
 * Builds the link of the React Native address search page (map-address-search) from its parts:
 * the base (map source, target and the map's center and zoom), the page config and the search
 * parameters, the last two as JSON query parameters.
 */
public class MrnUriHelper {
    /**
     * One Gson instance serializes both page_config and search_param; its default settings leave
     * null fields out of the JSON.
     */
    private static final Gson GSON = new Gson();

    private MrnUriHelper() {
    }

    public static Uri.Builder createBuilder(Context context, MrnBaseParam param) {
        // mrn_entry and mrn_component both carry ENTRY_SEARCH.
        Uri.Builder builder = MapNavigator.channelBuilder()
                .appendQueryParameter("mrn_biz", MapNavigator.MRN_BIZ)
                .appendQueryParameter("mrn_entry", MapNavigator.ENTRY_SEARCH)
                .appendQueryParameter("mrn_component", MapNavigator.ENTRY_SEARCH);
        // With no base parameters the link still opens the page, carrying only the channel and
        // mrn_ parameters.
        if (param == null) {
            return builder;
        }
        if (param.mapSource != null) {
            builder.appendQueryParameter("mapsource", param.mapSource);
        }
        if (param.target != null) {
            builder.appendQueryParameter("target", param.target);
        }
        // The center and zoom go out as three plain parameters, not as JSON; a map info built
        // without a center sends 0.0 for both coordinates.
        if (param.mapInfo != null) {
            builder.appendQueryParameter("latitude", String.valueOf(param.mapInfo.latitude))
                    .appendQueryParameter("longitude", String.valueOf(param.mapInfo.longitude))
                    .appendQueryParameter("zoom", String.valueOf(param.mapInfo.zoomLevel));
        }
        return builder;
    }

    /**
     * Expects the builder returned by createBuilder, so the JSON lands after the base parameters.
     */
    public static Uri.Builder appendPageConfig(Uri.Builder builder, MrnPageConfig config) {
        if (config != null) {
            builder.appendQueryParameter("page_config", GSON.toJson(config));
        }
        return builder;
    }

    public static Uri.Builder appendSearchParam(Uri.Builder builder, MrnSearchParam param) {
        if (param != null) {
            builder.appendQueryParameter("search_param", GSON.toJson(param));
        }
        return builder;
    }
}
