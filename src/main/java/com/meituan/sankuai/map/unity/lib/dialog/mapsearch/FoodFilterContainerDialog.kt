/*
 * Hosts a map-search filter panel in a full-width dialog and links it to broadcast and event
 * channels. Callers first build a payload with buildFilterData or buildFilterItemData, which also
 * stores the panel fields, and then call showPanel with that payload. The first showing passes the
 * stored fields to FoodFilterMRNFragment, and later showings send the payload through
 * MapEventSender. While the panel is shown, a receiver listens for close and done actions, and
 * done forwards the result string to onFilterCallback. Every dismiss sends an empty event,
 * unregisters the receiver and reports 0 to onCloseCallback.
 */
package com.meituan.sankuai.map.unity.lib.dialog.mapsearch

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.meituan.sankuai.map.unity.lib.R
import com.meituan.sankuai.map.unity.lib.dialog.BaseDialog
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.fragment.FoodFilterMRNFragment
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterExtraSelect
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterItem
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SelectItem
import com.meituan.sankuai.map.unity.lib.utils.MapEventSender

import org.json.JSONException
import org.json.JSONObject

class FoodFilterContainerDialog(
    private val activity: Activity,
    var onFilterCallback: ((dataStr: String) -> Unit)?,
    var onCloseCallback: ((resultCode: Int) -> Unit)?) : BaseDialog(activity) {
    /**
     * These fields hold the state of the last build. Each build method overwrites most of them,
     * and showPanel reads them only on its first call.
     */
    private var title = ""
    private var type = ""
    private var showType = ""
    private var options: JsonElement? = null
    private var defaultSelected: JsonElement? = null
    private var data: JsonArray? = null
    private var mapSearchQuery = ""
    private var bidName = "SortFilter"
    private var firstShow = true

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_food_filter_container)
    }

    fun showPanel(height: Int, filterData: JSONObject?) {
        // The first call passes the stored fields and ignores filterData, so a build method must
        // run before it.
        if(firstShow){
            FoodFilterMRNFragment.updateParams(
                title,
                type,
                showType,
                options,
                defaultSelected,
                mapSearchQuery,
                bidName,
                data
            )
            firstShow = false
        }else{
            // On later calls a null filterData sends nothing.
            filterData?.apply {
                MapEventSender.sendEvent(this)
            }
        }
        super.show()
        val windowDialog = this.window
        val layoutParams = windowDialog?.attributes
        // Window sizing is applied after super.show. The width fills the screen, and the height is
        // the caller's pixel value.
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = height
        this.window?.attributes = layoutParams
        val filter = IntentFilter()
        filter.addAction("com.meituan.sankuai.map.unity.map-search.closePanel")
        filter.addAction("com.meituan.sankuai.map.unity.map-search.donePanel")
        // From Android 13 on, this flag stops the receiver from getting broadcasts sent by other
        // apps. Older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(panelReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(panelReceiver, filter)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // An empty JSON object is sent on every dismiss, including dismisses started by the
        // receiver.
        MapEventSender.sendEvent(JSONObject())
        try {
            activity.unregisterReceiver(panelReceiver)
        } catch (e: Exception) {
            // the receiver may not have been registered
        }
        // The close callback always gets 0, whether the panel was closed, completed or dismissed
        // some other way.
        onCloseCallback?.invoke(0)
    }


    @Throws(JSONException::class)
    fun buildFilterData(j1: FilterExtraSelect?, mapSearchQuery: String): JSONObject? {
        // Sets the panel to the extra-filter list: a fixed title, the selectList type, button
        // display and the ExtraFilter bid name.
        var finalData = JsonObject()
        title = "更多筛选"
        type = "selectList"
        showType = "button"
        this.mapSearchQuery = mapSearchQuery
        bidName = "ExtraFilter"
        // Cleared first, so a null j1 or a null selectList leaves both fields as JSON null in the
        // payload.
        defaultSelected = null
        data = null
        if (j1 != null) {
            val filterList: List<SelectItem>? = j1.selectList
            if (filterList != null) {
                defaultSelected = j1.selectedKeys
                // The TypeToken keeps the element type, so each SelectItem is serialized by its
                // fields into the array.
                val jsonTree: JsonElement = Gson().toJsonTree(filterList, object : TypeToken<List<SelectItem>>(){}.type)
                data = jsonTree.asJsonArray
            }
        }
        finalData.addProperty("title", title)
        finalData.addProperty("type", type)
        finalData.addProperty("showType", showType)
        // This method does not reset options, so it sends whatever an earlier buildFilterItemData
        // left there, or null.
        finalData.add("options", options)
        finalData.add("defaultSelected", defaultSelected)
        finalData.addProperty("mapSearchQuery", mapSearchQuery)
        finalData.addProperty("bidName", bidName)
        finalData.add("data", data)
        finalData.addProperty("mapsource", "map")

        finalData.addProperty("uuid", FoodFilterMRNFragment.getUuid())
        finalData.addProperty("versionName", FoodFilterMRNFragment.getVersionName())
        // The fields are wrapped as {action: filterData, data: fields} and converted from Gson to
        // org.json through their string form.
        val event = JsonObject()
        event.addProperty("action", "com.meituan.sankuai.map.unity.map-search.filterData")
        event.add("data", finalData)
        return JSONObject(event.toString())
    }

    fun buildFilterItemData(
        filterItem: FilterItem,
        mapSearchQuery: String
    ): JSONObject? {
        val finalData = JsonObject()
        // Built before the fields change. It yields the option array and the checked values from
        // the item's values.
        val options = buildOptions(filterItem)
        title = filterItem.name
        type = filterItem.type
        showType = filterItem.showType

        this.mapSearchQuery = mapSearchQuery
        this.options = null
        defaultSelected = null

        // Known subTitle keys pick the bid name. Any other key keeps the previous one, which
        // starts as SortFilter.
        when (filterItem.subTitle) {
            "key_all_food_filter" -> {
                bidName = "CateFilter"
            }

            "key_lander_marker_filter" -> {
                bidName = "LocationFilter"
            }

            "key_intelligent_filter" -> {
                bidName = "SortFilter"
            }
        }
        // buildOptions puts arrays under both keys for any non-null item, so both fields end up as
        // arrays, which are empty when the item has no values.
        if (options.has("options")) this.options = options["options"] as JsonArray
        if (options.has("defaultSelected")) defaultSelected = options["defaultSelected"] as JsonArray
        finalData.addProperty("title", title)
        finalData.addProperty("type", type)
        finalData.addProperty("showType", showType)
        finalData.add("options", this.options)
        finalData.add("defaultSelected", defaultSelected)
        finalData.addProperty("mapSearchQuery", mapSearchQuery)
        finalData.addProperty("bidName", bidName)
        finalData.addProperty("mapsource", "map")

        finalData.addProperty("uuid", FoodFilterMRNFragment.getUuid())
        finalData.addProperty("versionName", FoodFilterMRNFragment.getVersionName())
        val event = JsonObject()
        event.addProperty("action", "com.meituan.sankuai.map.unity.map-search.filterData")
        event.add("data", finalData)
        return JSONObject(event.toString())
    }


    /**
     * Maps each value to {label: name, subLabel: count, value: filterValue} and collects the
     * values that are checked. For example, A (count 3, checked) and B (count 5) give two options
     * and defaultSelected [A's value]. A null item gives an empty object.
     */
    private fun buildOptions(filterItem: FilterItem?): JsonObject {
        val result = JsonObject()
        if (filterItem != null) {
            val options = JsonArray()
            val selectKeys = JsonArray()
            filterItem.values?.forEach {
                val obj = JsonObject().apply {
                    this.addProperty("label", it.name)
                    this.addProperty("subLabel", it.count)
                    this.addProperty("value", it.filterValue)
                }
                options.add(obj)
                if (it.checkedFlag) {
                    selectKeys.add(it.filterValue)
                }
            }
            result.add("options", options)
            result.add("defaultSelected", selectKeys)
        }
        return result
    }

    /**
     * Registered in showPanel and unregistered in dismiss.
     */
    private val panelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.meituan.sankuai.map.unity.map-search.closePanel" -> {
                    dismiss()
                }

                "com.meituan.sankuai.map.unity.map-search.donePanel" -> {
                    // The data extra is passed on only when present, as its toString form. The
                    // panel closes either way.
                    val bundle = intent.extras
                    if (bundle != null) {
                        val bundleData = bundle.get("data")
                        if (bundleData != null) {
                            onFilterCallback?.invoke(bundleData.toString())
                        }
                    }
                    dismiss()
                }
            }
        }

    }
}
