/*
 * Hosts the MRN map search filter page and builds its launch uri from parameters kept in
 * companion-level state. Callers fill that state through updateParams or the single setters, and
 * i() reads whatever values are current when it runs. Because the state is static, all instances
 * share it, and values stay until they are overwritten. The view cache is cleared when the view is
 * destroyed.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.fragment

import android.net.Uri
import com.meituan.android.mrn.container.MRNBaseFragment
import org.json.JSONArray
import org.json.JSONObject

class FilterMRNFragment : MRNBaseFragment() {

    private var viewCache: HashMap<*, *>? = null

    // Builds the MRN page uri from the filter parameters kept in the companion object
    override fun i(): Uri {

        // Uri.Builder encodes each value, so JSON text can be passed as it is; with nothing set,
        // the uri carries "{}" for detail and "[]" for defaultSelected.
        return Uri.Builder().appendQueryParameter("mrn_biz", "map")
                .appendQueryParameter("mrn_entry", "map-search-filter")
                .appendQueryParameter("mrn_component", "map-search-filter")
                .appendQueryParameter("filterType", filterType)
                .appendQueryParameter("detail", detail.toString())
                .appendQueryParameter("defaultSelected", defaultSelected.toString())
                .appendQueryParameter("hotelTimeCond", hotelTimeCond)
                .build()
    }

    fun clearCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    companion object {

        private var filterType = ""
        /**
         * Typed as Any, so any object can be stored here and is sent as its toString form.
         */
        private var detail: Any = JSONObject()
        private var defaultSelected = JSONArray()
        private var hotelTimeCond = ""

        fun setFilterType(filterType: String) {
            this.filterType = filterType
        }

        fun setDetail(detail: Any) {
            this.detail = detail
        }

        fun setDefaultSelected(defaultSelected: JSONArray) {
            this.defaultSelected = defaultSelected
        }

        fun setHotelTimeCond(hotelTimeCond: String) {
            this.hotelTimeCond = hotelTimeCond
        }


        /**
         * Replaces all four values in one call, so a page opened afterwards sees none of the
         * previous filter's values.
         */
        fun updateParams(filterType: String, detail: Any, defaultSelected: JSONArray, hotelTimeCond: String) {
            setFilterType(filterType)
            setDetail(detail)
            setDefaultSelected(defaultSelected)
            setHotelTimeCond(hotelTimeCond)
        }

    }
}
