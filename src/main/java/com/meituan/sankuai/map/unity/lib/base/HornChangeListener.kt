/*
 * Receives each Horn config push for the map module, feeds it through ConfigManager's parse
 * methods in a fixed order, and persists the result with saveHorn. A failed delivery resets the
 * simple fields to defaults and saves those instead.
 */
package com.meituan.sankuai.map.unity.lib.base

import android.content.Context

import com.meituan.android.common.horn.HornCallback

import org.json.JSONException
import org.json.JSONObject

/**
 * Horn 配置变更回调，解析并保存下发的地图配置
 */
internal class HornChangeListener(private val context: Context) : HornCallback {
    override fun onChanged(isSuccess: Boolean, str: String?) {
        // saveHorn runs on every path: after a failed delivery, after a parse error, and after a
        // full parse.
        if (!isSuccess) {
            ConfigManager.resetHorn()
            ConfigManager.saveHorn(context)
            return
        }
        try {
            // If this constructor or a parse method throws JSONException, the parsers after it are
            // skipped and resetHorn restores the simple defaults.
            val mapj = JSONObject(str)
            //解析地图样式数据
            ConfigManager.parseMapType(mapj)
            //解析单车和网约车文案数据
            ConfigManager.parseBikeAndTaxi(mapj)
            //结果页出行方式展示开关
            ConfigManager.parseShowRoute(mapj)
            //MRN预下载
            ConfigManager.parseMrnPreLoad(mapj)
            //解析地图样式配置
            ConfigManager.parseMapTypeConfig(context, mapj)
            //解析缓存 horn
            ConfigManager.parseCacheConfig(context, mapj)
            //lottie 地址下载
            ConfigManager.parseTabLottie(context, mapj)
            //推荐页收藏夹显示情况
            ConfigManager.parseCollectionShow(mapj)
        } catch (e: JSONException) {
            ConfigManager.resetHorn()
        }

        ConfigManager.saveHorn(context)
    }
}
