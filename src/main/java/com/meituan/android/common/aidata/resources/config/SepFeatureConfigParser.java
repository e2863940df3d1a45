/*
 * Parses sequential-event feature config text into feature beans. The top-level object lists
 * business names under feature_biz_list, and each named business key holds an array of feature
 * objects that are parsed and concatenated in list order.
 */
package com.meituan.android.common.aidata.resources.config;

import android.text.TextUtils;

import com.meituan.android.common.aidata.resources.bean.FeatureBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SepFeatureConfigParser {
    public final static String KEY_SEP_FEATURE_BIZ_LIST = "feature_biz_list";

    public List<FeatureBean> parseFeatureConfigs(String text){
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(text);
            // The list is read as text and reparsed as an array; if that fails, the list stays
            // empty or partial, and the result becomes an empty list rather than null.
            List<String> bizList = parseFeatureBizList(object.optString(KEY_SEP_FEATURE_BIZ_LIST));

            List<FeatureBean> featureBeanList = new CopyOnWriteArrayList<FeatureBean>();
            for (String biz : bizList) {
                String data = object.optString(biz);
                // Businesses with no entry are skipped.
                if (!TextUtils.isEmpty(data)) {
                    List<FeatureBean> smList = parseSingleBizFeature(data);
                    if (smList != null && smList.size() > 0) {
                        featureBeanList.addAll(smList);
                    }
                }
            }

            return featureBeanList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null means the text was empty or was not a JSON object.
        return null;
    }

    private List<String> parseFeatureBizList(String txt) {
        List<String> bizNameList = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(txt);
            for (int i =0;i < json.length();i++) {
                bizNameList.add(json.getString(i));
            }
        }catch (JSONException ex) {

        }
        return bizNameList;
    }

    private List<FeatureBean> parseSingleBizFeature(String txt) {
        try {
            if(!TextUtils.isEmpty(txt)) {
                JSONArray json = new JSONArray(txt);
                // Keyed by feature name, so a repeated feature keeps the position where it first
                // appeared but holds the later bean; features A, B, A give two beans, with the
                // second A first.
                Map<String, FeatureBean> map = new LinkedHashMap<>();
                for (int i =0;i < json.length();i++) {
                    // A non-object entry throws, which drops the whole business rather than only
                    // that entry.
                    JSONObject obj = json.getJSONObject(i);
                    FeatureBean fb = new FeatureBean(obj);
                    map.put(fb.feature, fb);
                }
                return new CopyOnWriteArrayList<>(map.values());
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void handleSepFeatureConfigs(String str) {

    }
}
