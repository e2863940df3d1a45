/*
 * Holds the map module's remote configuration in one process-wide object. It draws on three
 * sources: a switch endpoint, an A/B strategy endpoint and a pushed Horn config under the key
 * "mapconfig". init first restores every value from MapPreferences, so getters have data before
 * any network reply arrives, and only then registers Horn and starts both requests. Later, the
 * switch and A/B getters start a new request when their last successful reply is more than thirty
 * minutes old. Horn values arrive through HornChangeListener, which calls the internal parse
 * methods and then saveHorn, so the next readHorn can restore them.
 */
package com.meituan.sankuai.map.unity.lib.base

import android.content.Context
import android.location.Location
import android.text.TextUtils

import com.google.gson.GsonBuilder
import com.meituan.android.common.horn.Horn
import com.meituan.android.singleton.AppInfoHolder
import com.meituan.sankuai.map.unity.lib.common.Constants
import com.meituan.sankuai.map.unity.lib.manager.ChannelResourceManager
import com.meituan.sankuai.map.unity.lib.manager.LocationHelper
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ABStrategyResult
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.CacheConfig
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.MapTypeConfig
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.OnOffConfig
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabsRequestCacheModel
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager2
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider

import org.json.JSONException
import org.json.JSONObject

/**
 * 配置管理器
 */
object ConfigManager {

    /**
     * Thirty minutes in milliseconds (1000 * 60 * 30 = 1,800,000). Switch and A/B data count as
     * stale once this much time has passed since their last successful reply.
     */
    private const val UPDATE_TIME: Long = 1000 * 60 * 30 //配置有效期时长

    /**
     * Holds the last switch config, restored from preferences in init or replaced on a successful
     * switch reply. Getters fall back to defaults when it or its sub-configs are null.
     */
    private var onOffModel: OnOffConfig? = null //开关

    /**
     * Set only at the end of init, so repeated init calls return at once. It does not record
     * whether the requests succeeded.
     */
    private var hasRequest = false //是否已发起初始化请求
    /**
     * In-flight guard for initTotalSwitch. While set, further calls return at once, so overlapping
     * stale checks start only one request.
     */
    private var isSwitchRequesting = false //是否正在请求开关接口
    /**
     * In-flight guard for requestABTest. It is cleared in both onSuccess and onError.
     */
    private var isAbRequesting = false //是否正在请求 AB 接口
    /**
     * Stays 0 until the first successful switch reply, so every stale check reads true before then
     * and each switch getter may start a request.
     */
    private var updateSwitchTime: Long = 0 //更新开关的时间
    private var updateAbTime: Long = 0 //更新AB信息的时间

    /**
     * Restored from preferences in init and overwritten by each A/B reply. It becomes 0 when the
     * reply has no searchlist group.
     */
    private var searchStrategy = 0 //搜索赋能 AB 策略
    private var taxiStrategy = Constants.STRATEGY_A //打车 AB 策略,默认A

    /**
     * -1 means no map_type_and value was delivered. parseMapType and resetHorn both return to it.
     */
    private var mapType = -1 //地图类型
    private var bikeText = "" //便捷出行-单车文案
    private var taxiText = "" //便捷出行-网约车文案
    /**
     * Defaults to 1. resetHorn, and parseShowRoute when its key is absent, both restore 1.
     */
    private var showRoute = 1 //结果页出行方式展示开关
    private var hornMapTypeConfig: MapTypeConfig? = MapTypeConfig()
    private var lottieUrl = "" //动画地址
    private var hornCacheConfig: CacheConfig? = CacheConfig()
    /**
     * Becomes 1 only when the Horn payload has mrn_preload equal to "true"; otherwise it is 0.
     */
    private var mrnPreload: Int = 0
    private var sugCollectionShow: Int = 0 //推荐页收藏夹标题展示

    /**
     * Order matters here. Local values are read first so getters work without network, and the
     * stored strategies are loaded before initABTest can overwrite them asynchronously. Horn gets
     * the application context, while both requests keep the given context and bind to its
     * lifecycle when it is a BaseActivity.
     */
    fun init(context: Context) {
        if (hasRequest) {
            return
        }
        readHorn(context) //读取本地存储
        readTotalSwitch(context) //读取缓存开关
        val mMapPreferences = MapPreferences.getInstance(context)
        taxiStrategy = mMapPreferences.getTaxiStrategy()
        searchStrategy = mMapPreferences.getSearchStrategy()
        val appContext = context.applicationContext
        initHornConfig(appContext)
        initABTest(context)
        initTotalSwitch(context)
        hasRequest = true
    }

    /**
     * A/B Test 发起ab请求
     * taxi    打车传车
     * searchlist  搜索赋能
     */
    private fun initABTest(context: Context) {

        // -1 is sent when no city info exists or reading it throws.
        var cityId: Long = -1
        try {
            if (AppInfoHolder.getCityInfo() != null) {
                cityId = AppInfoHolder.getCityInfo().cityId
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With no location, the template below yields "null,null". Longitude comes first: a
        // location of 116.4 longitude and 39.9 latitude gives "116.4,39.9".
        var currentLocation: Location? = null
        try {
            currentLocation = LocationHelper.getLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val clatlng = "${currentLocation?.longitude},${currentLocation?.latitude}"
        // One request asks for both strategies. The function list selects the taxi and searchlist
        // groups that onSuccess reads.
        requestABTest(context, """$cityId""", clatlng, "taxi,searchlist")
    }


    private fun requestABTest(
            context: Context,
            cityId: String,
            location: String,
            function: String
    ) {
        // While a request is running, any further call is dropped, not queued. This includes a
        // call from updateABRequest with different arguments.
        if (isAbRequesting) {
            return
        }
        isAbRequesting = true
        val uuid = AppInfoProvider.getInstance().getUuid(context)
        HttpManager2.getInstance().requestAbTest(uuid, "4.3.2.140", cityId, location, function, HttpSubscriber(object : ResponseCallback<APIResponse<ABStrategyResult>> {
            override fun onSuccess(apiResponse: APIResponse<ABStrategyResult>) {
                isAbRequesting = false
                // The timestamp is set only on success. After an error the data stays stale, so
                // the next strategy getter retries.
                updateAbTime = System.currentTimeMillis()

                // Missing groups fall back to STRATEGY_A and 0. Both values are persisted, so the
                // next init starts from them.
                taxiStrategy = apiResponse.result.taxi?.gindex ?: Constants.STRATEGY_A
                searchStrategy = apiResponse.result.searchlist?.gindex ?: 0
                val mapPreferences = MapPreferences.getInstance(context)
                mapPreferences.saveTaxiStrategy(taxiStrategy)
                mapPreferences.saveSearchStrategy(searchStrategy)
            }

            override fun onError(code: Int, errorMsg: String) {
                isAbRequesting = false
            }

        }, (context as? BaseActivity)?.lifecycle))
    }

    /**
     * Public entry for a custom A/B request. Note that its parameter order differs from
     * requestABTest.
     */
    fun updateABRequest(context: Context, function: String, location: String, cityId: String) {
        requestABTest(context, cityId, location, function)
    }


    /**
     * 开始请求总开关数据
     */
    private fun initTotalSwitch(context: Context) {
        if (isSwitchRequesting) {
            return
        }
        isSwitchRequesting = true
        // The request is bound to the activity lifecycle only for a BaseActivity; any other
        // context passes null.
        val lifecycle = if (context is BaseActivity) {
            context.lifecycle
        } else {
            null
        }
        HttpManager2.getInstance().requestSwitch(HttpSubscriber(object : ResponseCallback<APIResponse<OnOffConfig>> {
            override fun onSuccess(apiResponse: APIResponse<OnOffConfig>) {
                isSwitchRequesting = false
                updateSwitchTime = System.currentTimeMillis()
                // Replaces the whole switch config with the reply. saveTotalSwitch then persists
                // it, substituting a default OnOffConfig if the result is null.
                onOffModel = apiResponse.result
                saveTotalSwitch(context)
            }

            override fun onError(code: Int, errorMsg: String) {
                isSwitchRequesting = false
            }
        }, lifecycle))
    }

    private fun initHornConfig(context: Context) {
        Horn.init(context)
        // HornChangeListener's onChanged drives all the parse methods below.
        Horn.register("mapconfig",
                HornChangeListener(context))
    }


    /**
     * getOnOffData:获取开关信息
     *
     * @param context Context
     * @return OnOffConfig
     */
    fun getOnOffData(context: Context): OnOffConfig {
        // A stale check only starts a background request. This call still returns the current
        // value, and the refreshed one shows up on a later call.
        if (checkSwitchUpdate()) {
            initTotalSwitch(context)
        }
        // Returns a fresh default OnOffConfig instead of null when nothing is loaded. That default
        // is not stored.
        return if (onOffModel != null) {
            onOffModel!!
        } else {
            OnOffConfig()
        }
    }

    /**
     * 保存总开关配置
     *
     * @param context Context
     */
    internal fun saveTotalSwitch(context: Context) {
        // Ensures something is always written, so readTotalSwitch later finds non-empty JSON.
        if (null == onOffModel) {
            onOffModel = OnOffConfig()
        }
        val mMapPreferences = MapPreferences.getInstance(context)
        onOffModel?.apply {
            mMapPreferences.saveTotalSwitch(toJsonString())
        }

    }

    /**
     * 读取总开关配置
     *
     * @param context Context
     */
    private fun readTotalSwitch(context: Context) {
        val mMapPreferences = MapPreferences.getInstance(context)
        val storeJson = mMapPreferences.getTotalSwitch()
        // Empty stored JSON, or JSON that fails to parse, both yield a default OnOffConfig.
        if (TextUtils.isEmpty(storeJson)) {
            onOffModel = OnOffConfig()
        } else {
            try {
                val gson = GsonBuilder().create()
                onOffModel = gson.fromJson(storeJson, OnOffConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                onOffModel = OnOffConfig()
            }

        }

    }

    /**
     * get taxi strategy
     *
     * @param context Context
     * @return Int
     */
    fun getTaxiStrategy(context: Context): Int {
        // Returns the cached strategy immediately. When it is stale, initABTest runs and its
        // result appears on a later call.
        if (checkAbUpdate()) {
            initABTest(context)
        }
        return taxiStrategy
    }

    /**
     * get search strategy
     *
     * @param context Context
     * @return Int
     */
    fun getSearchStrategy(context: Context): Int {
        if (checkAbUpdate()) {
            initABTest(context)
        }
        return searchStrategy
    }

    /**
     * 获取美食榜单状态
     *
     * @param context Context
     * @return Int
     */
    fun getFoodSearchStrategy(context: Context): Int {
        if (checkSwitchUpdate()) {
            initTotalSwitch(context)
        }
        // Returns 0 when no switch config or no mapSearchConfig is loaded.
        return if (onOffModel != null && onOffModel!!.mapSearchConfig != null) {
            onOffModel!!.mapSearchConfig!!.list_status_4_food
        } else {
            0
        }
    }

    /**
     * 猜你喜欢状态
     *
     * @param context Context
     * @return Int
     */
    fun getGuessStrategy(context: Context): Int {
        if (checkSwitchUpdate()) {
            initTotalSwitch(context)
        }
        // Returns 0 when no switch config or no guessConfig is loaded.
        return if (onOffModel != null && onOffModel!!.guessConfig != null) {
            onOffModel!!.guessConfig!!.list_status_4_guess
        } else {
            0
        }
    }

    /**
     * poi美食列表加载size
     *
     * @param context Context
     * @return Int
     */
    fun getFoodPageSize(context: Context): Int {
        if (checkSwitchUpdate()) {
            initTotalSwitch(context)
        }
        // Both page-size getters return 15 when mapSearchConfig is missing.
        return if (onOffModel != null && onOffModel!!.mapSearchConfig != null) {
            onOffModel!!.mapSearchConfig!!.pagesize_4_food
        } else {
            15
        }
    }

    /**
     * poi列表加载size
     *
     * @param context Context
     * @return Int
     */
    fun getPageSize(context: Context): Int {
        if (checkSwitchUpdate()) {
            initTotalSwitch(context)
        }
        return if (onOffModel != null && onOffModel!!.mapSearchConfig != null) {
            onOffModel!!.mapSearchConfig!!.pagesize
        } else {
            15
        }
    }


    /**
     * 过期判断
     *
     * @return Boolean
     */
    private fun checkAbUpdate(): Boolean {
        // Example: with updateAbTime still 0, the difference equals the whole current epoch time,
        // far above 1,800,000, so the data reads as stale. A reply 10 minutes ago gives 600,000,
        // which is fresh.
        return System.currentTimeMillis() - updateAbTime > UPDATE_TIME
    }

    private fun checkSwitchUpdate(): Boolean {
        return System.currentTimeMillis() - updateSwitchTime > UPDATE_TIME
    }


    /**
     * 重置horn下发数据
     */
    internal fun resetHorn() {
        // Runs when Horn delivery fails or its JSON cannot be parsed. It restores defaults for
        // these five fields only; sugCollectionShow, lottieUrl and both configs keep their values.
        mapType = -1
        bikeText = ""
        taxiText = ""
        showRoute = 1
        mrnPreload = 0
    }


    /**
     * 解析出地图类型
     *
     * @param json JSONObject
     */
    internal fun parseMapType(json: JSONObject) {
        // Reset first, so a payload without map_type_and yields -1 instead of keeping the previous
        // value.
        mapType = -1
        if (json.has("map_type_and")) {
            mapType = json.optInt("map_type_and")
        }
    }

    /**
     * 解析d单车和网约车horn
     *
     * @param json JSONObject
     */
    internal fun parseBikeAndTaxi(json: JSONObject) {
        // Each text is cleared before it is read. A missing key, or a map_desc_config that is not
        // an object, therefore ends with an empty string.
        if (json.has("map_desc_config")) {
            var bikeAndTaxi: JSONObject? = null
            try {
                bikeAndTaxi = json.getJSONObject("map_desc_config")
            } catch (e: JSONException) {
                bikeText = ""
                taxiText = ""
                return
            }

            bikeText = ""
            if (bikeAndTaxi!!.has("map_bike_desc")) {
                val bike = bikeAndTaxi.optString("map_bike_desc")
                bikeText = bike
            }
            taxiText = ""
            if (bikeAndTaxi.has("map_taxi_desc")) {
                val taxi = bikeAndTaxi.optString("map_taxi_desc")
                taxiText = taxi
            }
        } else {
            bikeText = ""
            taxiText = ""
        }

    }

    /**
     * 解析地图自定义样式配置
     *
     * @param context Context
     * @param json    JSONObject
     */
    internal fun parseMapTypeConfig(context: Context, json: JSONObject) {
        try {
            if (json.has("map_type_config")) {
                // The raw JSON text is stored before parsing, so readHorn can rebuild this config
                // on the next init. When the key is absent, the previous config stays.
                val mapType = json.get("map_type_config").toString()
                val mMapPreferences = MapPreferences.getInstance(context)
                mMapPreferences.saveMapTypeConfig(mapType)
                val gson = GsonBuilder().create()
                hornMapTypeConfig = gson.fromJson(mapType, MapTypeConfig::class.java)
            }
        } catch (e: Exception) {
            hornMapTypeConfig = MapTypeConfig()
        }

    }

    /**
     * 解析缓存horn
     *
     * @param context Context
     * @param json    JSONObject
     */

    internal fun parseCacheConfig(context: Context, json: JSONObject) {
        try {
            // When the key is absent nothing changes, and the previous cache config stays.
            if (json.has("cache_enable")) {
                val cache = json.get("cache_enable").toString()
                val mMapPreferences = MapPreferences.getInstance(context)
                mMapPreferences.saveCacheConfig(cache)
                val gson = GsonBuilder().create()
                hornCacheConfig = gson.fromJson(cache, CacheConfig::class.java)
                // A tabs_cache of 0 clears both stored tabs caches by writing empty
                // TabsRequestCacheModel instances.
                if (null != hornCacheConfig && hornCacheConfig?.tabs_cache == 0) {
                    MapPreferences.getInstance(context).setTabsRequestCache(TabsRequestCacheModel())
                    MapPreferences.getInstance(context).setTabsRequestCacheModel(TabsRequestCacheModel())
                }
            }
        } catch (e: Exception) {
            hornCacheConfig = CacheConfig()
        }

    }

    /**
     * 解析 动画地址
     *
     * @param context Context
     * @param json    JSONObject
     */

    internal fun parseTabLottie(context: Context, json: JSONObject) {
        try {
            if (json.has("tab_animation")) {
                val lottieObj = json.getJSONObject("tab_animation")
                if (lottieObj.has("lottie")) {
                    val lottie = lottieObj.get("lottie").toString()
                    // A download starts only when the delivered address differs from lottieUrl,
                    // which init loads from preferences.
                    if (lottieUrl != lottie) {
                        ChannelResourceManager.getInstance().downloadLottie(lottie)
                    }
                }
            }
        } catch (e: Exception) {
            // Any error here clears lottieUrl, so the next delivered address will differ and be
            // downloaded.
            lottieUrl = ""
        }
    }

    /**
     * 推荐页收藏夹标题展示
     *
     * @param jsonObject JSONObject
     */
    internal fun parseCollectionShow(jsonObject: JSONObject) {
        try {
            sugCollectionShow = 0
            // Only the text "true" turns the flag on. A JSON boolean true also passes, because
            // optString converts it to "true".
            if (jsonObject.has("sug_collectionshow") && "true" == jsonObject.optString("sug_collectionshow")) {
                sugCollectionShow = 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * MRN预加载配置
     *
     * @param jsonObject JSONObject
     */
    internal fun parseMrnPreLoad(jsonObject: JSONObject) {
        try {
            mrnPreload = 0
            // Same rule as parseCollectionShow: only "true", as a string or a JSON boolean, gives
            // 1.
            if (jsonObject.has("mrn_preload") && "true" == jsonObject.optString("mrn_preload")) {
                mrnPreload = 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 结果页出行方式展示开关
     *
     * @param jsonObject JSONObject
     */
    internal fun parseShowRoute(jsonObject: JSONObject) {
        showRoute = 1 //默认展示
        if (jsonObject.has("map_search_show_route")) {
            // A value that is not an integer gives 0 through optInt.
            showRoute = jsonObject.optInt("map_search_show_route")
        }
    }

    /**
     * saveHorn:保存horn
     *
     * @param context Context
     */
    internal fun saveHorn(context: Context) {
        // Writes six Horn-derived values. The map type and cache configs are stored by their own
        // parse methods, and lottieUrl is not written here.
        val mMapPreferences = MapPreferences.getInstance(context)
        mMapPreferences.saveMapType(mapType)
        mMapPreferences.saveBikeType(bikeText)
        mMapPreferences.saveTaxiType(taxiText)
        mMapPreferences.saveShowRoute(showRoute)
        mMapPreferences.saveMrnPreload(mrnPreload)
        mMapPreferences.saveSugCollectionShow(sugCollectionShow)
    }


    /**
     * readHorn:读取horn下来的数据
     *
     * @param context Context
     */
    private fun readHorn(context: Context) {
        val mMapPreferences = MapPreferences.getInstance(context)
        mapType = mMapPreferences.getMapType()
        bikeText = mMapPreferences.getBikeType()
        taxiText = mMapPreferences.getTaxiType()
        showRoute = mMapPreferences.getShowRoute()
        mrnPreload = mMapPreferences.getMrnPreload()
        lottieUrl = mMapPreferences.getLottieConfig()
        sugCollectionShow = mMapPreferences.getSugCollectionShow()
        // The two configs are rebuilt from stored JSON, with defaults when empty. If parsing
        // throws, whatever is already in memory remains.
        val cache = mMapPreferences.getMapTypeConfig()
        val cacheConfig = mMapPreferences.getCacheConfig()
        try {
            if (!TextUtils.isEmpty(cache)) {
                val gson = GsonBuilder().create()
                hornMapTypeConfig = gson.fromJson(cache, MapTypeConfig::class.java)
            } else {
                hornMapTypeConfig = MapTypeConfig()
            }
            if (!TextUtils.isEmpty(cacheConfig)) {
                val gson = GsonBuilder().create()
                hornCacheConfig = gson.fromJson(cacheConfig, CacheConfig::class.java)
            } else {
                hornCacheConfig = CacheConfig()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取horn配置的mrn预加载情况
     */
    fun getMrnConfig(): Int {
        // These getters are plain reads with no refresh. They reflect the last Horn delivery or
        // the stored values loaded in init.
        return mrnPreload
    }

    /**
     * 获取horn配置的地图样式
     */
    fun getMapType(): Int {
        return mapType
    }

    /**
     * 获取horn配置的单车文案
     */
    fun getBikeText(): String {
        return bikeText
    }

    /**
     * 获取horn配置的网约车文案
     */
    fun getTaxiText(): String {
        return taxiText
    }

    /**
     * 结果页出行方式展示开关
     */
    fun getShowRoute(): Int {
        return showRoute
    }

    /**
     * 获取地图样式自定义配置信息
     */
    fun getMapTypeConfig(): MapTypeConfig? {
        return hornMapTypeConfig
    }

    /**
     * 获取全部缓存开关配置
     */
    fun getHornCacheConfig(): CacheConfig? {
        return hornCacheConfig
    }

    /**
     * 获取推荐页 收藏夹显示情况
     */
    fun getCollectionShow(): Int {
        return sugCollectionShow
    }
}
