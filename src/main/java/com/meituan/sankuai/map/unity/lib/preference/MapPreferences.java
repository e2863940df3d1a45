/*
 * Wraps one private SharedPreferences file holding the map channel's switches, remote config
 * strings, tab caches, map state, history lists, per-user flags and usual addresses. A single
 * instance is kept per application context. Setters write through apply(), which updates memory at
 * once and the disk later. Structured values go through one Gson as JSON strings, and readers turn
 * a missing, empty or unparseable string into null or an empty list. Many methods are aliases that
 * share one key, so they read and write the same value.
 */
package com.meituan.sankuai.map.unity.lib.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabsRequestCacheModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图频道本地存储(SharedPreferences)
 */
public class MapPreferences {

    /**
     * Every value lives in this file; renaming it leaves existing data unread.
     */
    private static final String PREF_NAME = "map_channel_preferences";
    /**
     * Joined with the caller's key, so "home" becomes "address_home". The two keys below share
     * this prefix, so a caller key of "user_id" or "user_bound" reaches those same entries.
     */
    private static final String KEY_ADDRESS_PREFIX = "address_";
    private static final String KEY_ADDRESS_USER_ID = "address_user_id";
    private static final String KEY_ADDRESS_BOUND = "address_user_bound";

    private static final String KEY_TAXI_STRATEGY = "taxi_strategy";
    private static final String KEY_SEARCH_STRATEGY = "search_strategy";
    private static final String KEY_TOTAL_SWITCH = "total_switch";
    private static final String KEY_MAP_TYPE = "map_type";
    private static final String KEY_BIKE_TYPE = "bike_type";
    private static final String KEY_TAXI_TYPE = "taxi_type";
    private static final String KEY_SHOW_ROUTE = "show_route";
    private static final String KEY_MRN_PRELOAD = "mrn_preload";
    private static final String KEY_SUG_COLLECTION_SHOW = "sug_collection_show";
    private static final String KEY_LOTTIE_CONFIG = "lottie_config";
    private static final String KEY_MAP_TYPE_CONFIG = "map_type_config";
    private static final String KEY_CACHE_CONFIG = "cache_config";
    private static final String KEY_TABS_CACHE = "tabs_request_cache";
    private static final String KEY_TRAVEL_TABS_CACHE = "travel_tabs_request_cache";
    private static final String KEY_MAP_CENTER = "map_center";
    private static final String KEY_ZOOM_LEVEL = "zoom_level";
    private static final String KEY_OVERSEAS = "is_overseas";
    private static final String KEY_REQUEST_COUNT = "request_count";
    private static final String KEY_LOCATION_REQUEST_COUNT = "location_request_count";
    private static final String KEY_PERMISSION_REQUEST_COUNT = "permission_request_count";
    private static final String KEY_MAP_TYPE_SETTING = "map_type_setting";
    private static final String KEY_THEME = "theme";
    private static final String KEY_THEME_TYPE = "theme_type";
    private static final String KEY_RIDING_TYPE = "riding_type";
    private static final String KEY_RIDING_MODE = "riding_mode";
    /**
     * Per-item prefixes: history_ plus a bizId, list_ plus a caller key, and mask_shown_ or
     * region_tip_ plus a user id. For example, user 42 gives "mask_shown_42".
     */
    private static final String KEY_HISTORY_PREFIX = "history_";
    private static final String KEY_LIST_PREFIX = "list_";
    private static final String KEY_MASK_SHOWN_PREFIX = "mask_shown_";
    private static final String KEY_REGION_TIP_PREFIX = "region_tip_";
    private static final String KEY_TRAFFIC_OPEN = "traffic_open";
    private static final String KEY_STAGE_ENV = "stage_env";
    private static final String KEY_LAST_TAB = "last_tab";
    private static final String KEY_LAST_TAB_KEY = "last_tab_key";
    private static final String KEY_TAB_ICON_CACHE = "tab_icon_cache";
    private static final String KEY_ICON_URL_CACHE = "icon_url_cache";
    private static final String KEY_SELECTED_TAB = "selected_tab";
    private static final String KEY_HOME_ENABLED = "home_enabled";
    private static final String KEY_COMPANY_ENABLED = "company_enabled";
    private static final String KEY_HOME_CHECKED = "home_checked";
    private static final String KEY_COMPANY_CHECKED = "company_checked";
    private static final String KEY_HOME_SET = "home_set";
    private static final String KEY_COMPANY_SET = "company_set";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile MapPreferences sInstance;

    /**
     * The application context when there is one, so the singleton does not hold an Activity.
     */
    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private MapPreferences(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The instance is compared by identity with the caller's application context. A different one
     * replaces the instance, which still opens the same file. The second check under the lock
     * stops two threads from both building one.
     */
    public static MapPreferences getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            synchronized (MapPreferences.class) {
                if (sInstance == null || sInstance.mContext != app) {
                    // The original context is passed in. The constructor resolves the same
                    // application context, so the check above matches on the next call.
                    sInstance = new MapPreferences(context);
                }
            }
        }
        return sInstance;
    }

    public static MapPreferences get(Context context) {
        return getInstance(context);
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * Each put opens a fresh editor and applies it alone, so several puts in a row are separate
     * commits rather than one atomic one.
     */
    private void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    private void putStr(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    // ---- AB 策略与总开关 ----

    public void saveTaxiStrategy(int strategy) {
        putInt(KEY_TAXI_STRATEGY, strategy);
    }

    /**
     * 0 when nothing was saved; most int getters here default to 0.
     */
    public int getTaxiStrategy() {
        return mPreferences.getInt(KEY_TAXI_STRATEGY, 0);
    }

    public void saveSearchStrategy(int strategy) {
        putInt(KEY_SEARCH_STRATEGY, strategy);
    }

    public int getSearchStrategy() {
        return mPreferences.getInt(KEY_SEARCH_STRATEGY, 0);
    }

    public void saveTotalSwitch(String json) {
        putStr(KEY_TOTAL_SWITCH, json);
    }

    public String getTotalSwitch() {
        return mPreferences.getString(KEY_TOTAL_SWITCH, "");
    }

    // ---- horn 配置 ----

    public void saveMapType(int mapType) {
        putInt(KEY_MAP_TYPE, mapType);
    }

    public int getMapType() {
        // -1 when no map type has been saved, unlike the other ints.
        return mPreferences.getInt(KEY_MAP_TYPE, -1);
    }

    public void saveBikeType(String text) {
        putStr(KEY_BIKE_TYPE, text);
    }

    public String getBikeType() {
        return mPreferences.getString(KEY_BIKE_TYPE, "");
    }

    public void saveTaxiType(String text) {
        putStr(KEY_TAXI_TYPE, text);
    }

    public String getTaxiType() {
        return mPreferences.getString(KEY_TAXI_TYPE, "");
    }

    public void saveShowRoute(int showRoute) {
        putInt(KEY_SHOW_ROUTE, showRoute);
    }

    public int getShowRoute() {
        // Defaults to 1, so routes show until a 0 is saved.
        return mPreferences.getInt(KEY_SHOW_ROUTE, 1);
    }

    public void saveMrnPreload(int preload) {
        putInt(KEY_MRN_PRELOAD, preload);
    }

    public int getMrnPreload() {
        return mPreferences.getInt(KEY_MRN_PRELOAD, 0);
    }

    public void saveSugCollectionShow(int show) {
        putInt(KEY_SUG_COLLECTION_SHOW, show);
    }

    public int getSugCollectionShow() {
        return mPreferences.getInt(KEY_SUG_COLLECTION_SHOW, 0);
    }

    public void saveLottieConfig(String url) {
        putStr(KEY_LOTTIE_CONFIG, url);
    }

    public String getLottieConfig() {
        return mPreferences.getString(KEY_LOTTIE_CONFIG, "");
    }

    public void saveMapTypeConfig(String json) {
        putStr(KEY_MAP_TYPE_CONFIG, json);
    }

    public String getMapTypeConfig() {
        return mPreferences.getString(KEY_MAP_TYPE_CONFIG, "");
    }

    public void saveCacheConfig(String json) {
        putStr(KEY_CACHE_CONFIG, json);
    }

    public String getCacheConfig() {
        return mPreferences.getString(KEY_CACHE_CONFIG, "");
    }

    // ---- tab 请求缓存 ----

    private TabsRequestCacheModel readCache(String key) {
        // An empty string covers both a key never written and a cache cleared with null.
        String json = mPreferences.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, TabsRequestCacheModel.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void setTabsRequestCache(TabsRequestCacheModel model) {
        // Null stores "" so that readCache returns null.
        putStr(KEY_TABS_CACHE, model == null ? "" : mGson.toJson(model));
    }

    public TabsRequestCacheModel getTabsCache() {
        return readCache(KEY_TABS_CACHE);
    }

    /**
     * Same key as getTabsCache; both read the map tab cache.
     */
    public TabsRequestCacheModel getMapTabsCache() {
        return readCache(KEY_TABS_CACHE);
    }

    /**
     * Writes the travel cache key, not the map one that setTabsRequestCache uses;
     * getTravelTabsCache reads it back.
     */
    public void setTabsRequestCacheModel(TabsRequestCacheModel model) {
        putStr(KEY_TRAVEL_TABS_CACHE, model == null ? "" : mGson.toJson(model));
    }

    public TabsRequestCacheModel getTravelTabsCache() {
        return readCache(KEY_TRAVEL_TABS_CACHE);
    }

    public void saveTabIconCache(String json) {
        putStr(KEY_TAB_ICON_CACHE, json);
    }

    public String getTabIconCache() {
        return mPreferences.getString(KEY_TAB_ICON_CACHE, "");
    }

    public void saveIconUrlCache(String json) {
        putStr(KEY_ICON_URL_CACHE, json);
    }

    public String getIconUrlCache() {
        return mPreferences.getString(KEY_ICON_URL_CACHE, "");
    }

    public void saveLastTabKey(String key) {
        putStr(KEY_LAST_TAB_KEY, key);
    }

    public String getLastTabKey() {
        return mPreferences.getString(KEY_LAST_TAB_KEY, "");
    }

    public void saveSelectedTab(String key) {
        putStr(KEY_SELECTED_TAB, key);
    }

    /**
     * Alias of saveSelectedTab; getLastSelectedKey reads the value back.
     */
    public void saveTabSelectedKey(String key) {
        saveSelectedTab(key);
    }

    public String getLastSelectedKey() {
        return mPreferences.getString(KEY_SELECTED_TAB, "");
    }

    public void saveLastTab(String tabName) {
        putStr(KEY_LAST_TAB, tabName);
    }

    public String getLastTab() {
        return mPreferences.getString(KEY_LAST_TAB, "");
    }

    // ---- 地图状态 ----

    public void setMapCenter(String center) {
        putStr(KEY_MAP_CENTER, center);
    }

    public String getMapCenter() {
        return mPreferences.getString(KEY_MAP_CENTER, "");
    }

    public void setZoomLevel(float zoomLevel) {
        // Stored as a float through its own editor, since putInt and putStr don't cover floats.
        mPreferences.edit().putFloat(KEY_ZOOM_LEVEL, zoomLevel).apply();
    }

    public float getZoomLevel() {
        // -1f when no zoom was saved.
        return mPreferences.getFloat(KEY_ZOOM_LEVEL, -1f);
    }

    public void setOverseas(boolean overseas) {
        putBoolean(KEY_OVERSEAS, overseas);
    }

    public boolean isOverseas() {
        return mPreferences.getBoolean(KEY_OVERSEAS, false);
    }

    public void setRequestCount(int count) {
        putInt(KEY_REQUEST_COUNT, count);
    }

    public int getRequestCount() {
        return mPreferences.getInt(KEY_REQUEST_COUNT, 0);
    }

    public void setMapTypeSetting(int setting) {
        putInt(KEY_MAP_TYPE_SETTING, setting);
    }

    public int getMapTypeSetting() {
        return mPreferences.getInt(KEY_MAP_TYPE_SETTING, 0);
    }

    public void setTrafficOpen(boolean open) {
        putBoolean(KEY_TRAFFIC_OPEN, open);
    }

    /**
     * Alias of setTrafficOpen; both write traffic_open.
     */
    public void setTrafficEnabled(boolean enabled) {
        setTrafficOpen(enabled);
    }

    public boolean isTrafficOpen() {
        return mPreferences.getBoolean(KEY_TRAFFIC_OPEN, false);
    }

    public void setTheme(int theme) {
        putInt(KEY_THEME, theme);
    }

    public int getTheme() {
        return mPreferences.getInt(KEY_THEME, 0);
    }

    public void setThemeType(int themeType) {
        putInt(KEY_THEME_TYPE, themeType);
    }

    public int getThemeType() {
        return mPreferences.getInt(KEY_THEME_TYPE, 0);
    }

    public void setStageEnv(boolean stage) {
        putBoolean(KEY_STAGE_ENV, stage);
    }

    public boolean isStageEnv() {
        return mPreferences.getBoolean(KEY_STAGE_ENV, false);
    }

    // ---- 骑行类型 ----

    /**
     * 保存选中的骑行类型(riding / mtbike / mtebike)，由 getRidingType 读出
     */
    public void putString(String ridingType) {
        putStr(KEY_RIDING_TYPE, ridingType);
    }

    public String getRidingType() {
        return mPreferences.getString(KEY_RIDING_TYPE, "");
    }

    public void saveRidingMode(String mode) {
        putStr(KEY_RIDING_MODE, mode);
    }

    public String getRidingMode() {
        return mPreferences.getString(KEY_RIDING_MODE, "");
    }

    // ---- 历史记录 ----

    private List<String> readList(String key) {
        // Missing, empty or unparseable JSON all yield a new empty list, never null.
        String json = mPreferences.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<String> list = mGson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            // A stored literal null parses to null, hence the check.
            return list == null ? new ArrayList<String>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private void writeList(String key, List<String> list) {
        // Null is stored as "[]", so the next read gives an empty list.
        putStr(key, mGson.toJson(list == null ? new ArrayList<String>() : list));
    }

    /**
     * 某出行方式的历史记录，新的在前；没有时为空列表
     */
    public List<String> getHistory(String bizId) {
        // A null bizId gives the key "history_null" through string concatenation.
        return readList(KEY_HISTORY_PREFIX + bizId);
    }

    /**
     * 保存历史记录(按给出的顺序)
     */
    public void saveHistory(String bizId, List<String> list) {
        writeList(KEY_HISTORY_PREFIX + bizId, list);
    }

    public List<String> getHistoryList(String bizId) {
        return getHistory(bizId);
    }

    public void saveHistoryList(String bizId, List<String> list) {
        saveHistory(bizId, list);
    }

    public List<String> getStringList(String key) {
        // The list_ prefix keeps these apart from history entries that use the same key.
        return readList(KEY_LIST_PREFIX + key);
    }

    public void putStringList(String key, List<String> list) {
        writeList(KEY_LIST_PREFIX + key, list);
    }

    // ---- 按用户记录的提示 ----

    public void setMaskShown(long userId) {
        // Only true is ever written under this prefix, so once set the flag stays for that user
        // id.
        putBoolean(KEY_MASK_SHOWN_PREFIX + userId, true);
    }

    public boolean isMaskShown(long userId) {
        return mPreferences.getBoolean(KEY_MASK_SHOWN_PREFIX + userId, false);
    }

    public void setRegionTipShown(long userId) {
        putBoolean(KEY_REGION_TIP_PREFIX + userId, true);
    }

    public boolean hasShownRegionTip(long userId) {
        return mPreferences.getBoolean(KEY_REGION_TIP_PREFIX + userId, false);
    }

    // ---- 家/公司 ----

    public void setHomeEnabled(boolean enabled) {
        putBoolean(KEY_HOME_ENABLED, enabled);
    }

    public boolean isHomeEnabled() {
        return mPreferences.getBoolean(KEY_HOME_ENABLED, false);
    }

    public void setCompanyEnabled(boolean enabled) {
        putBoolean(KEY_COMPANY_ENABLED, enabled);
    }

    public boolean isCompanyEnabled() {
        return mPreferences.getBoolean(KEY_COMPANY_ENABLED, false);
    }

    public void setHomeChecked(boolean checked) {
        putBoolean(KEY_HOME_CHECKED, checked);
    }

    public boolean isHomeChecked() {
        return mPreferences.getBoolean(KEY_HOME_CHECKED, false);
    }

    public void setCompanyChecked(boolean checked) {
        putBoolean(KEY_COMPANY_CHECKED, checked);
    }

    public boolean isCompanyChecked() {
        return mPreferences.getBoolean(KEY_COMPANY_CHECKED, false);
    }

    public void setHomeSet(boolean set) {
        putBoolean(KEY_HOME_SET, set);
    }

    public boolean isHomeSet() {
        return mPreferences.getBoolean(KEY_HOME_SET, false);
    }

    public void setCompanySet(boolean set) {
        putBoolean(KEY_COMPANY_SET, set);
    }

    public boolean isCompanySet() {
        return mPreferences.getBoolean(KEY_COMPANY_SET, false);
    }

    // ---- 常用地址 ----

    /**
     * 保存的地址；没有时为 null
     */
    public Address getAddress(String key) {
        // Shares its key space with getAddressList. A key holding a JSON array fails to parse as
        // an Address and returns null.
        String json = mPreferences.getString(KEY_ADDRESS_PREFIX + key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mGson.fromJson(json, Address.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * null 清除保存的地址
     */
    public void setAddress(String key, Address address) {
        // Null writes "", which getAddress reads back as null.
        putStr(KEY_ADDRESS_PREFIX + key, address == null ? "" : mGson.toJson(address));
    }

    /**
     * 保存的地址列表；没有时为空列表
     */
    public List<Address> getAddressList(String key) {
        // An entry holding a single address object fails to parse as a list and gives an empty
        // list.
        String json = mPreferences.getString(KEY_ADDRESS_PREFIX + key, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<Address> list = mGson.fromJson(json, new TypeToken<List<Address>>() {}.getType());
            return list == null ? new ArrayList<Address>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    public void setAddressList(String key, List<Address> list) {
        putStr(KEY_ADDRESS_PREFIX + key, mGson.toJson(list == null ? new ArrayList<Address>() : list));
    }

    public void putAddress(String key, Address address) {
        setAddress(key, address);
    }

    /**
     * 服务端地址模型按同样的 json 存下，读出时为 Address；null 清除
     */
    public void putAddress(String key, AddressModel address) {
        // Gson maps the model by field names when read back as Address; fields that Address lacks
        // are dropped on that read.
        putStr(KEY_ADDRESS_PREFIX + key, address == null ? "" : mGson.toJson(address));
    }

    public void putAddressList(String key, List<AddressModel> list) {
        // Null stores "[]"; getAddressList reads the result back as Address objects.
        putStr(KEY_ADDRESS_PREFIX + key, mGson.toJson(list == null ? new ArrayList<AddressModel>() : list));
    }

    public List<Address> getAddresses(String key) {
        return getAddressList(key);
    }

    public void putAddresses(String key, List<Address> list) {
        setAddressList(key, list);
    }

    /**
     * 本地常用地址已与登录用户同步过(setCacheFlag 记下)
     */
    public boolean isUserBound() {
        // False until setCacheFlag(true) or setInitialized(true) writes the shared key.
        return mPreferences.getBoolean(KEY_ADDRESS_BOUND, false);
    }

    public void setCacheFlag(boolean bound) {
        putBoolean(KEY_ADDRESS_BOUND, bound);
    }

    /**
     * 保存的地址所属的用户
     */
    public String getUserId() {
        // "" when no user id was saved; compare with the current user before trusting the cached
        // addresses.
        return mPreferences.getString(KEY_ADDRESS_USER_ID, "");
    }

    public void setUserId(String userId) {
        putStr(KEY_ADDRESS_USER_ID, userId);
    }

    public void saveUserId(String userId) {
        setUserId(userId);
    }

    public String getStoredUserId() {
        return getUserId();
    }

    /**
     * 本地地址是否已与账号同步过(同 isUserBound)
     */
    public boolean isInitialized() {
        // Reads the same flag as isUserBound; setInitialized writes it through setCacheFlag.
        return isUserBound();
    }

    public void setInitialized(boolean initialized) {
        setCacheFlag(initialized);
    }

    // ---- 权限申请次数 ----

    public int getLocationRequestCount() {
        // Both counters start at 0. Callers store the new count themselves; nothing here
        // increments it.
        return mPreferences.getInt(KEY_LOCATION_REQUEST_COUNT, 0);
    }

    public void setLocationRequestCount(int count) {
        putInt(KEY_LOCATION_REQUEST_COUNT, count);
    }

    public int getPermissionRequestCount() {
        return mPreferences.getInt(KEY_PERMISSION_REQUEST_COUNT, 0);
    }

    public void setPermissionRequestCount(int count) {
        putInt(KEY_PERMISSION_REQUEST_COUNT, count);
    }
}
