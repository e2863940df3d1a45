/*
 * Keeps the search history shared with the RN search page as one JSON string in SharedPreferences
 * and converts between that JSON, MrnPoi and POISearchResultModel. getMrnHistory and
 * saveMrnHistory read and write the raw text, getPOISearchResultModelsFromMrnPois turns stored
 * JSON into result models, and getMrnPoisFromPOIs goes the other way through a Gson tree so field
 * names line up. Storage needs ContextSingleton to hold a context; without one, reads give an
 * empty string and writes are dropped.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.search.model.MrnPoi;
import com.meituan.sankuai.map.unity.lib.modules.search.model.POISearchResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 与 RN 检索页共用的检索历史(MrnPoi 列表的 JSON)
 */
public final class MRNStorageUtils {

    private static final String PREF_NAME = "map_channel_mrn_storage";
    private static final String KEY_SEARCH_HISTORY = "map_search_history";

    private MRNStorageUtils() {
    }

    private static SharedPreferences prefs() {
        Context context = ContextSingleton.getContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getMrnHistory() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_SEARCH_HISTORY, "");
    }

    public static void saveMrnHistory(String json) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes in the background; readers in this process see the new value at once.
            prefs.edit().putString(KEY_SEARCH_HISTORY, json).apply();
        }
    }

    /**
     * 历史 JSON 转成检索结果列表(保持顺序)；空或解析不了时为空列表
     */
    public static List<POISearchResultModel> getPOISearchResultModelsFromMrnPois(String json) {
        List<POISearchResultModel> result = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        List<MrnPoi> pois;
        try {
            // The anonymous TypeToken subclass carries the List<MrnPoi> element type, which a
            // plain List.class would lose, so elements come back as MrnPoi.
            pois = new Gson().fromJson(json, new TypeToken<List<MrnPoi>>() {
            }.getType());
        } catch (JsonParseException e) {
            // Malformed JSON yields an empty list instead of propagating.
            return result;
        }
        // fromJson can return null, e.g. for the text null, hence the check; null elements are
        // skipped too.
        if (pois != null) {
            for (MrnPoi poi : pois) {
                if (poi != null) {
                    result.add(POISearchResultModel.getFromMRNPoi(poi));
                }
            }
        }
        return result;
    }

    /**
     * 检索结果转成 RN 页的 MrnPoi：字段同名照抄，poiId 记为 id，location 拆成 latitude/longitude
     */
    public static List<MrnPoi> getMrnPoisFromPOIs(List<POISearchResultModel> models) {
        List<MrnPoi> result = new ArrayList<>();
        if (models == null) {
            return result;
        }
        Gson gson = new Gson();
        for (POISearchResultModel model : models) {
            if (model == null || model.poi == null) {
                continue;
            }
            POI poi = model.poi;
            // Serializes the POI to a tree, then drops poiId and location and adds id plus
            // latitude/longitude, so a POI with poiId p1 comes out as an MrnPoi whose id is p1
            // when Gson reads it by field name.
            JsonObject json = gson.toJsonTree(poi).getAsJsonObject();
            json.remove("poiId");
            json.remove("location");
            json.addProperty("id", poi.getPoiId());
            // Without a location string no coordinates are written, and the MrnPoi keeps its
            // defaults for them.
            if (!TextUtils.isEmpty(poi.getLocation())) {
                json.addProperty("latitude", poi.getLatitude());
                json.addProperty("longitude", poi.getLongitude());
            }
            // Tree fields with no MrnPoi counterpart are ignored by Gson.
            result.add(gson.fromJson(json, MrnPoi.class));
        }
        return result;
    }
}
