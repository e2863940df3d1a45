/*
 * Hosts a filter panel in a dialog and talks to it in both directions. Outward it calls
 * FilterMRNFragment.updateParams on first show, and later sends MapEventSender events. Inward it
 * takes two broadcasts registered on each show and unregistered on dismiss, so show and dismiss
 * must alternate. buildFilterData both builds the outgoing filterData event and stores the filter
 * state in this dialog's fields. The first show reads that stored state, and every dismiss resets
 * it by calling buildFilterData(null, null).
 */
package com.meituan.sankuai.map.unity.lib.dialog.mapsearch

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.meituan.sankuai.map.unity.lib.R
import com.meituan.sankuai.map.unity.lib.dialog.BaseDialog
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.fragment.FilterMRNFragment
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterItem
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.HotFilter
import com.meituan.sankuai.map.unity.lib.utils.MapEventSender
import org.json.JSONArray
import org.json.JSONObject

class MRNFilterContainerDialog(private val activity: Activity, onDone: ((value: String) -> Unit)?, private var onDismiss: ((value: Int) -> Unit)?) : BaseDialog(activity) {
	/**
	 * Readable by callers, settable only inside this class. It receives the string form of the
	 * done broadcast's data extra.
	 */
	var onDone: ((value: String) -> Unit)? = onDone
		private set
	private var isFirstShow = true
	private var defaultSelected: JsonArray = JsonArray()
	private var filterType = ""
	private var filterItem: Any = JsonObject()
	private var hotelTimeCond = ""

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_mrn_filter_container)
	}

	fun show(height: Int, eventData: JSONObject?) {

		// The first show hands the stored state to the fragment directly. filterItem is a Gson
		// tree, which becomes a JSONArray when the filter was a List. Later shows only forward
		// eventData, and nothing is sent when it is null.
		if (isFirstShow) {
			FilterMRNFragment.updateParams(filterType,
					if (filterItem is JsonObject) JSONObject(filterItem.toString()) else JSONArray(filterItem.toString()),
					JSONArray(defaultSelected.toString()),
					hotelTimeCond)
			isFirstShow = false
		} else {
			eventData?.let {
				MapEventSender.send(it)
			}
		}
		super.show()
		val lp = this.window?.attributes
		lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
		lp?.height = height
		this.window?.setAttributes(lp)

		val intentFilter = IntentFilter()
		intentFilter.addAction("com.meituan.sankuai.map.unity.map-search-filter.closePanel")
		intentFilter.addAction("com.meituan.sankuai.map.unity.map-search-filter.donePanel")
		// Registered each time the dialog opens, paired with the unregister in dismiss.
		activity.registerReceiver(broadcastReceiver, intentFilter)
	}

	override fun dismiss() {
		super.dismiss()
		// Sending the null/null payload clears filterType, filterItem and defaultSelected, and
		// tells the panel the filter is now empty.
		MapEventSender.send(buildFilterData(null, null))
		activity.unregisterReceiver(broadcastReceiver)
		onDismiss?.invoke(0)
	}

	private val broadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(p0: Context?, intent: Intent?) {
			when (intent?.action) {
				"com.meituan.sankuai.map.unity.map-search-filter.closePanel" -> {
					dismiss()
				}
				"com.meituan.sankuai.map.unity.map-search-filter.donePanel" -> {
					// A done broadcast without a data extra skips onDone but still dismisses.
					intent?.extras?.get("data")?.let {
						onDone?.invoke(it.toString())
					}
					dismiss()
				}
			}
		}
	}

	fun buildFilterData(filter: Any?, selected: JsonArray?): JSONObject {
		val ret = JsonObject()
		// Examples: a HotFilter whose modelType is hotelCalendar gives calendarFilter, any other
		// HotFilter gives hotFilter. A List gives detailFilter, and an unknown type gives an empty
		// string.
		filterType = when (filter) {
			is FilterItem -> "secondLevelFilter"
			is HotFilter -> { if (filter.modelType != "hotelCalendar") "hotFilter" else "calendarFilter" }
			is List<*> -> "detailFilter"
			else -> ""
		}
		filterItem = if (null != filter) Gson().toJsonTree(filter) else JsonObject()
		defaultSelected = if (null != selected) selected else JsonArray()
		ret.addProperty("filterType", filterType)
		ret.add("detail", filterItem as JsonElement)
		ret.add("defaultSelected", defaultSelected)
		// hotelTimeCond is not reset here and keeps the last value given to setHotelTimeCond.
		ret.addProperty("hotelTimeCond", hotelTimeCond)

		val retJSONObject = JsonObject()
		retJSONObject.addProperty("action", "com.meituan.sankuai.map.unity.map-search-filter.filterData")
		retJSONObject.add("data", ret)

		return JSONObject(retJSONObject.toString())
	}

	fun setOnDismiss(onDismiss: ((value: Int) -> Unit)?) {
		this.onDismiss = onDismiss
	}

	fun setHotelTimeCond(cond: String) {
		hotelTimeCond = cond
	}
}
