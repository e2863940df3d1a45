/*
 * Hosts the food-category MRN filter page and builds its uri from static companion state.
 * updateParams fills the filter values, and setUuidAndVersion fills the device and app identity.
 * The two groups are set separately, so a filter update leaves uuid and versionName as they were.
 * Because the state is static, every instance sees the last values set, and i() sends them as
 * query parameters, with a fallback text for absent JSON elements.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.fragment

import android.net.Uri
import com.google.gson.JsonElement
import com.meituan.android.mrn.container.MRNBaseFragment

class FoodFilterMRNFragment : MRNBaseFragment() {

    private var viewCache: HashMap<*, *>? = null

    // Builds the MRN page uri from the food filter parameters kept in the companion object
    override fun i(): Uri {
        val builder = Uri.Builder().appendQueryParameter("mrn_biz", "map")
                .appendQueryParameter("mrn_entry", "map-search-filter-meishi")
                .appendQueryParameter("mrn_component", "map-search-filter-meishi")
                .appendQueryParameter("mapsource", "map")
                .appendQueryParameter("uuid", uuid)
                .appendQueryParameter("versionName", versionName)
                .appendQueryParameter("title", title)
                .appendQueryParameter("type", type)
                .appendQueryParameter("showType", showType)
                .appendQueryParameter("mapSearchQuery", mapSearchQuery)
                .appendQueryParameter("bidName", bidName)
        // No fallback here: a null defaultSelected is sent as the text "null", since Kotlin's
        // toString on a null reference returns "null".
        builder.appendQueryParameter("defaultSelected", defaultSelected.toString())
        // When options or data were never set or were set to null, the page receives "[]" instead
        // of "null".
        builder.appendQueryParameter("options", options?.toString() ?: "[]")
        builder.appendQueryParameter("data", data?.toString() ?: "[]")
        return builder.build()
    }

    fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {

        /**
         * These JSON elements are nullable, and i() decides how each is sent when unset.
         */
        private var options: JsonElement? = null
        private var data: JsonElement? = null
        private var defaultSelected: JsonElement? = null
        private var title: String = ""
        private var type: String = ""
        private var showType: String = ""
        private var mapSearchQuery: String = ""
        private var bidName: String = ""
        private var categoryName: String = "food"
        private var uuid: String = ""
        private var versionName: String = ""

        fun setOptions(options: JsonElement?) {
            this.options = options
        }

        fun setTitle(title: String) {
            this.title = title
        }

        fun setData(data: JsonElement?) {
            this.data = data
        }

        fun setType(type: String) {
            this.type = type
        }

        fun setDefaultSelected(defaultSelected: JsonElement?) {
            this.defaultSelected = defaultSelected
        }

        fun setShowType(showType: String) {
            this.showType = showType
        }

        fun setMapSearchQuery(mapSearchQuery: String) {
            this.mapSearchQuery = mapSearchQuery
        }

        fun setBidName(bidName: String) {
            this.bidName = bidName
        }

        fun setUuid(uuid: String) {
            FoodFilterMRNFragment.uuid = uuid
        }

        /**
         * uuid and versionName are private, so these getters give outside code read access to the
         * values that i() sends.
         */
        fun getUuid(): String {
            return FoodFilterMRNFragment.uuid
        }

        fun setVersionName(versionName: String) {
            this.versionName = versionName
        }

        fun getVersionName(): String {
            return FoodFilterMRNFragment.versionName
        }

        /**
         * Kept apart from updateParams, which does not touch uuid or versionName, so these values
         * survive every filter update.
         */
        fun setUuidAndVersion(uuid: String, versionName: String) {
            setUuid(uuid)
            setVersionName(versionName)
        }

        /**
         * Each setter only stores a value, so the order of the calls has no effect. All eight
         * filter values are replaced at once.
         */
        fun updateParams(title: String, type: String, showType: String, options: JsonElement?, defaultSelected: JsonElement?, mapSearchQuery: String, bidName: String, data: JsonElement?) {
            setTitle(title)
            setType(type)
            setShowType(showType)
            setOptions(options)
            setData(data)
            setDefaultSelected(defaultSelected)
            setMapSearchQuery(mapSearchQuery)
            setBidName(bidName)
        }

    }
}
