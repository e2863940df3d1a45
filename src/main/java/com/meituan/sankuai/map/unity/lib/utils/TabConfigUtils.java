/*
 * Reads the cache switch saved as JSON in MapPreferences, and writes a tab list response into one
 * of two preference slots chosen by the request key. Both directions use Gson, and getConfig falls
 * back to a new CacheConfig on any missing or unparsable value.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.CacheConfig;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabsRequestCacheModel;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;

import java.util.regex.Pattern;

/**
 * tab 请求缓存：远程缓存开关(CacheConfig，存在 MapPreferences)与 tab 列表的保存
 */
public class TabConfigUtils {

    /**
     * Matches invokeSource=1 only as a whole parameter: "a?invokeSource=1&b=2" matches, while
     * "invokeSource=10" and "a?xinvokeSource=1" do not.
     */
    private static final Pattern TRAVEL_MODE_KEY = Pattern.compile("(^|[?&])invokeSource=1(&|$)");

    protected TabConfigUtils() {
    }

    /**
     * 本地保存的缓存开关；没有或解析不了时为默认值(缓存打开)
     */
    public static CacheConfig getConfig(Context context) {
        String json = context == null ? null : MapPreferences.getInstance(context).getCacheConfig();
        if (!TextUtils.isEmpty(json)) {
            try {
                // Gson returns null for blank or "null" input and throws a RuntimeException
                // subclass on malformed JSON; both cases end in the default below.
                CacheConfig config = new Gson().fromJson(json, CacheConfig.class);
                if (config != null) {
                    return config;
                }
            } catch (RuntimeException e) {
                LogUtils.log("TabConfigUtils", "bad cache config " + json);
            }
        }
        return new CacheConfig();
    }

    /**
     * 以请求 key 保存 tab 列表：key 的 invokeSource 为 1(出行方式页)时存出行页缓存，否则存首页缓存
     */
    public static void saveTabsCache(Context context, TabListModel model, String requestKey) {
        if (context == null || model == null || TextUtils.isEmpty(requestKey)) {
            return;
        }
        TabsRequestCacheModel cache = new TabsRequestCacheModel();
        cache.setRequestUrl(requestKey);
        cache.setResponse(new Gson().toJson(model));
        // find() is used rather than matches() because the parameter may sit anywhere in the key.
        if (TRAVEL_MODE_KEY.matcher(requestKey).find()) {
            MapPreferences.getInstance(context).setTabsRequestCacheModel(cache);
        } else {
            MapPreferences.getInstance(context).setTabsRequestCache(cache);
        }
    }
}
