// Stands in for the mini-program engine's remote config: read from the JSON stored under "mmp_horn_common_config"
// in the engine's preferences (what the host or a test set there), with defaults when absent.
package com.meituan.mmp.lib.config;

import android.content.Context;

import com.meituan.mmp.main.MMPEnvHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MMPConfig {
    static final String KEY = "mmp_horn_common_config";

    static JSONObject config() {
        Context context = MMPEnvHelper.getContext();
        if (context == null) {
            return new JSONObject();
        }
        String json = MMPEnvHelper.getSharedPreferences(KEY).getString(KEY, null);
        try {
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static boolean isEnableMRNChooseLocationPage() {
        return config().optBoolean("enable_mrn_choose_location_page", false);
    }

    public static int getRequestLocationPermissionLimit() {
        return config().optInt("request_location_permission_limit", 1);
    }
}
