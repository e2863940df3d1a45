/*
 * Shows a horizontal row of map-search filters above the results and turns the user's picks into
 * search request parameters. Filter data arrives through the view model's locationLiveData and is
 * flattened into dataList: second-level filters, a synthetic 距离 item, hot filters, then one
 * DetailFilter wrapper. The adapter gets the same list without the DetailFilter, which is reached
 * only through moreFilterIV. Most clicks open LandMarkerDialog or MRNFilterContainerDialog, whose
 * results set checkedFlag and selectedkeys on the models; getAllSelectedKeys reads those flags
 * back into a deduplicated JSON array that doRequest and buildRequestParams use. A selection
 * carries over to the next filter list because buildRequestParams or restoreState leaves it in
 * selectedKeys and refreshSelection re-applies it.
 */
package com.meituan.sankuai.map.unity.lib.views.mapsearchheaderfilter

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.meituan.android.singleton.AppInfoHolder
import com.meituan.passport.UserCenter
import com.meituan.sankuai.map.unity.lib.R
import com.meituan.sankuai.map.unity.lib.base.BaseActivity
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity
import com.meituan.sankuai.map.unity.lib.base.ConfigManager
import com.meituan.sankuai.map.unity.lib.common.Constants
import com.meituan.sankuai.map.unity.lib.dialog.mapsearch.LandMarkerDialog
import com.meituan.sankuai.map.unity.lib.dialog.mapsearch.MRNFilterContainerDialog
import com.meituan.sankuai.map.unity.lib.interfaces.ErrorCallback
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.AdvancedArea
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.BaseFilter
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.DetailFilter
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FilterItem
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.HotFilter
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchResultGroup
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.viewmodel.MapSearchViewModel
import com.meituan.sankuai.map.unity.lib.statistics.Analytics
import com.meituan.sankuai.map.unity.lib.utils.AppInfoProvider
import com.meituan.sankuai.map.unity.lib.utils.DevicesUtils
import com.meituan.sankuai.map.unity.lib.utils.DistanceUtils
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import kotlinx.android.synthetic.main.view_map_search_header_filter.view.*

import java.sql.Date
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

/**
 * The view is VISIBLE only while both canIVisible and haveFilterData are true; each of their
 * setters recomputes visibility and reports the result to filterVisibleChangedListener.
 */
class MapSearchHeaderFilterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Parsed from myPosition and passed to LandMarkerDialog.show, with LatLng(0.0, 0.0) used while
     * it is still null.
     */
    private var latLng: LatLng? = null
    /**
     * Read when an error is reported, not captured, so a later loadFilter call redirects errors
     * from earlier requests too.
     */
    var loadCountRequestResult: ErrorCallback? = null
    /**
     * Holds the chosen landmark or area; a checked area with a non-empty location is sent as a
     * landmark position instead of as a filter key.
     */
    private var curAdvancedArea: AdvancedArea? = null
        set(value) {
            field = value
            // An unchecked area with an empty location is normalised to a null location. A
            // non-null value is then copied onto the first AdvancedArea in dataList, so the chip
            // the adapter draws shows the same label, check state and keys.
            field?.let { area ->
                if (area.location.isNullOrEmpty() && !area.checkedFlag) {
                    area.checkedFlag = false
                    area.location = null
                }
                dataList.filterIsInstance<AdvancedArea>().firstOrNull()?.let {
                    it.showName = field!!.showName
                    it.checkedFlag = field!!.checkedFlag
                    it.selectkeys = field!!.selectkeys
                    it.location = field!!.location
                }
            }
        }
    /**
     * Created lazily on the first AdvancedArea click and reused after that.
     */
    var landMarkerDialog: LandMarkerDialog? = null
    private var areaSearch: Boolean = false
    /**
     * Assigning a view model registers fresh observers on the hosting activity's lifecycle, so the
     * context must be a BaseActivity.
     */
    var mapSearchViewModel: MapSearchViewModel? = null
        set(value) {
            field = value
            observeViewModel()
        }
    /**
     * Set from the search result's hasFilter flag: any value other than the string "false", null
     * included, allows the bar to show.
     */
    var canIVisible = false
        set(value) {
            field = value
            visibility = if (field && haveFilterData) View.VISIBLE else View.GONE
            filterVisibleChangedListener?.invoke(visibility)
        }
    /**
     * Private gate that is true only once a filter list has been built; setting it true also
     * re-applies the stored time filter unless this is an area search.
     */
    private var haveFilterData = false
    set(value) {
        field = value
        visibility = if (field && canIVisible) View.VISIBLE else View.GONE
        filterVisibleChangedListener?.invoke(visibility)
        if(haveFilterData && !areaSearch){
            // Re-inserts the walk/drive time chip once filter data exists, since setTimeFilter
            // returns early while haveFilterData is false.
            setTimeFilter(timeFilter +"")
        }
    }
    /**
     * Receives the View visibility constant (VISIBLE or GONE) after every change of either gate.
     */
    var filterVisibleChangedListener: ((Int) -> Unit)? = null
    var middleDialogHeight = 0
    var hugeDialogHeight = 0
    /**
     * The dialog field is built while this listener is still null, so the setter forwards every
     * new value to both dialogs' dismiss hooks; a LandMarkerDialog created later receives it in
     * its constructor.
     */
    var dialogShowListener: ((Int) -> Unit)? = null
        set(value) {
            mrnFilterDialog.setOnDismiss(value)
            landMarkerDialog?.setOnDismiss(value)
            field = value
        }
    var filterChangedListener: (() -> Unit)? = null
    /**
     * Changing the keyword drops the hotel time condition, the landmark and the filter list in
     * place; the adapter's separate copy is replaced only on the next setData.
     */
    var keyWord: String? = null
        set(value) {
            field = value
            hotelTimeCond = ""
            curAdvancedArea = null
            dataList.clear()
        }

        get() {
            // Falls back to "美食" when no keyword is set, so requests always carry a non-empty
            // keyword.
            return if (field.isNullOrEmpty()) "美食" else field
        }

    var cityID = 1L
    var searchCity: String? = null
        set(value) {
            field = value
            landMarkerDialog?.setSearchCity(field)
        }

    private var hasSelection = false  // restored or user has operated in this page
    private var selectedKeys: String? = null
    private var landMarkName: String? = null
    private var landMarkLocation: String? = null
    /**
     * The setter pushes every new value into the MRN dialog so that dialog opens with the current
     * stay dates.
     */
    var hotelTimeCond: String = ""  // 酒店时间筛选条件
        set(value) {
            field = value
            mrnFilterDialog.setHotelTimeCond(field)
        }

    /**
     * Reused for every request and cleared at the start of doRequest.
     */
    private val selectedParams = mutableMapOf<String, String>()
    var myPosition: String? = null
        set(value) {
            field = value
            // Expects exactly two comma-separated numbers; for example "12.5,34.5" gives
            // LatLng(12.5, 34.5). Any other part count leaves latLng unchanged.
            if (!value.isNullOrEmpty() && value.contains(",")) {
                val localPair = value.split(",")
                if (localPair.size == 2) {
                    latLng = LatLng(localPair[0].toDouble(), localPair[1].toDouble())
                }
            }
        }

    var geoPosition: String? = null
    var targetCityID = 1L
    var distance: Int? = null
    var cateId = -1
    var areaID = -1
    /**
     * Name of the time chip to show; it is kept even while no data exists, so the haveFilterData
     * setter can apply it later.
     */
    private var timeFilter: String = ""
    private val mAdapter: MapSearchHeaderFilterAdapter<BaseFilter<*>> =
            MapSearchHeaderFilterAdapter(context, { item: BaseFilter<*> -> onFilterItemClicked(item) })
    /**
     * Formats hotel stay dates as month.day labels such as "MM.dd-MM.dd".
     */
    private var dateFormat: SimpleDateFormat = SimpleDateFormat("MM.dd", Locale.CHINA)
    /**
     * Assigning a new list hands the adapter a filtered copy without the DetailFilter, because
     * that item is opened only from moreFilterIV.
     */
    var dataList: MutableList<Any> = mutableListOf()
    set(value){
        field = value
        mAdapter.setData(value.filter { (it !is DetailFilter) } as MutableList<Any>)
    }
    /**
     * Handles the JSON the MRN dialog returns. The hotelCalendar chip is checked when
     * hotelTimeCond is non-empty and relabelled from two comma-separated epoch-second values, each
     * multiplied by 1000 to get milliseconds. Any parse or cast failure skips the remaining steps,
     * filterChangedListener included.
     */
    private val mrnResultCallback: (String) -> Unit = { mrnResultString: String ->
        try {
            val json = JSONObject(mrnResultString)
            if (json.has("hotelTimeCond")) {
                val hotelTimeCondStr = json.get("hotelTimeCond").toString()
                // Each element is cast to BaseFilter here, so dataList must hold only BaseFilter
                // items for this path to complete.
                dataList.filter {
                    (it as BaseFilter<*>).modelType == "hotelCalendar"
                }.forEach {
                    (it as BaseFilter<*>).checkedFlag = hotelTimeCondStr.isNotEmpty()
                    hotelTimeCond = hotelTimeCondStr
                    if (hotelTimeCondStr.isNotEmpty()) {
                        val timeArr = hotelTimeCondStr.split(",")
                        if (timeArr.size >= 2) {
                            it.showName = dateFormat.format(Date(timeArr[0].toLong() * 1000)) + "-" +
                                    dateFormat.format(Date(timeArr[1].toLong() * 1000))
                        }
                    }
                }

                // Keeps the sub-models of the "more" filter's DetailFilter in step with the
                // calendar state.
                dataList.filterIsInstance<DetailFilter>().firstOrNull()?.let {
                    it.subModels?.forEach {
                        it.checkedFlag = hotelTimeCondStr.isNotEmpty()
                        hotelTimeCond = hotelTimeCondStr
                    }
                }
                mAdapter.notifyDataSetChanged()
            }

            if (json.has("defaultSelected")) {
                val selectedString = json.get("defaultSelected").toString()
                // Backslashes are removed so escaped quotes become plain quotes; this lets
                // refreshSelection match quoted filterId strings by substring.
                selectedKeys = selectedString.replace("\\", "")
                refreshSelection()
            }
            filterChangedListener?.invoke()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Needs a BaseMapActivity context; it receives dialogShowListener while that listener is still
     * null.
     */
    private val mrnFilterDialog =
            MRNFilterContainerDialog(context as BaseMapActivity, mrnResultCallback, dialogShowListener)
    /**
     * Becomes false when the first result group has an item whose POI city differs from the
     * current city, or has no item that can be compared.
     */
    private var sameCity = true

    init {
        middleDialogHeight =
                context.resources.getDimension(R.dimen.base_dialog_middle_height).toInt()
        hugeDialogHeight = context.resources.getDimension(R.dimen.base_dialog_huge_height).toInt()

        // Inflated without attaching so it can be added with explicit full-width, wrap-content
        // layout params.
        LayoutInflater.from(context).inflate(
                R.layout.view_map_search_header_filter,
                this, false
        ).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }

        setupViews()
    }

    private fun setupViews() {
        // Starts hidden until filter data arrives.
        haveFilterData = false

        LinearLayoutManager(context).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }.let {
            headerFilterRecyclerView.layoutManager = it
            headerFilterRecyclerView.adapter = mAdapter
            it
        }

        // Opens the DetailFilter's values in the huge-height dialog; the argument 2 goes with the
        // huge dialog and 1 with the middle one. If dataList has no DetailFilter, first throws and
        // the exception is printed.
        moreFilterIV.setOnClickListener {
            try {
                val detailFilter = dataList.first { (it is DetailFilter) } as DetailFilter
                detailFilter.values?.let {
                    mrnFilterDialog.show(
                            hugeDialogHeight,
                            mrnFilterDialog.buildFilterData(it, getAllSelectedKeys())
                    )
                    dialogShowListener?.invoke(2)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun observeViewModel() {
        // Rebuilds dataList from scratch on every response; a null response leaves the list empty
        // without changing visibility.
        mapSearchViewModel?.locationLiveData?.observe(context as BaseActivity, Observer {
            dataList.clear()
            if (it == null) return@Observer
            // A response with a zero count or no second-level and hot filters resets the landmark
            // and stay dates, hides the bar and reports an empty error message.
            if (it.count == 0 || (it.secondLevelFilter.isNullOrEmpty()
                            && it.hotFilter.isNullOrEmpty())
            ) {
                dataList.clear()
                curAdvancedArea = null
                hotelTimeCond = ""
                haveFilterData = false
                loadCountRequestResult?.onError("")
                return@Observer
            } else {
                // Insertion order defines chip order: second-level filters, the 距离 item, hot
                // filters, then the DetailFilter. setTimeFilter and refreshSelection rely on 距离
                // preceding the hot filters.
                it.secondLevelFilter?.let {
                    if (it.isNotEmpty()) {
                        dataList.addAll(it)
                        Analytics.reportView("b_ditu_wmj62kp5_mv", null)
                    }
                }

                // 出高级地址筛选
                it.advancedAreas?.let {
                    // The 距离 item is built only for a same-city search that is not an area search,
                    // and only when an area named "附近" exists.
                    if (it.isNotEmpty() && !isAreaSearch() && isSameCity()) {
                        it.firstOrNull { it.name == "附近" }?.let {
                            // Inside this block "this" is the new 距离 item, while "it" is first the
                            // 附近 area and then each of its sub-areas.
                            FilterItem().apply {
                                this.name = "距离"
                                this.type = "checkbox"
                                val filters = mutableListOf<FilterItem>()
                                it.subAreas?.forEach {
                                    filters.add(FilterItem().apply {
                                        this.name = it.name
                                        this.selectkeys = it.selectkeys
                                    })
                                }
                                // The item is added only when 附近 has at least one sub-area; a
                                // fixed 500m option is then placed first, ahead of the sub-areas.
                                if (filters.isNotEmpty()) {
                                    // 默认添加一个 500m
                                    val selectKeys = JsonObject().apply {
                                        this.addProperty(
                                                "filterId",
                                                "FUJIN___500m___distance___500"
                                        )
                                        this.addProperty(
                                                "FUJIN___distance",
                                                "500"
                                        )
                                        this.addProperty(
                                                "QuInfo",
                                                "agname:500m#tagid:500"
                                        )
                                    }

                                    FilterItem().apply {
                                        this.name = "500m"
                                        this.selectkeys = selectKeys
                                    }.also {
                                        filters.add(0, it)
                                    }

                                    this.values = filters
                                    dataList.add(this)
                                    Analytics.reportView("b_ditu_l3wclj5q_mv", null)
                                }
                            }
                        }
                    }
                }

                it.hotFilter?.let {
                    dataList.addAll(it)
                    if(it.isNotEmpty()){
                        Analytics.reportView("b_ditu_54rv3vxb_mv", null)
                    }
                }

                // All detail filters are wrapped in one DetailFilter so the adapter can exclude
                // them as a single item.
                it.detailFilter?.let {
                    if (it.isNotEmpty()) {
                        DetailFilter().apply {
                            this.values = it
                        }.also {
                            dataList.add(it)
                        }
                        Analytics.reportView("b_ditu_wmj62kp5_mv", null)
                    }
                }

                // This can happen when the only input was an advanced-area list that produced no
                // 距离 item.
                if (dataList.isEmpty()) {
                    haveFilterData = false
                    loadCountRequestResult?.onError("")
                    return@Observer
                }

                // Setting the gate first lets its setter insert the time chip into dataList before
                // the adapter receives the filtered copy below.
                haveFilterData = true
                mAdapter.setData(dataList.filter { (it !is DetailFilter) } as MutableList<Any>)
                moreFilterIV.visibility = if (it.detailFilter.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Re-applies the selection left in selectedKeys by buildRequestParams or
                // restoreState, then reports the change.
                if(hasSelection){
                    refreshSelection()
                    filterChangedListener?.invoke()
                }
                Analytics.reportView("b_ditu_lz0mb9tq_mv", null)
            }
        })

        mapSearchViewModel?.mapLiveData?.observe(context as BaseActivity, Observer {
            it?.let {
                it.serverInfo?.let{
                    Analytics.reportServerInfo(it)
                }
            }
            it?.data?.let {
                // Runs on every result response, so visibility follows the latest result's
                // hasFilter value.
                canIVisible = it.hasFilter != "false"
                sameCity = false
                it.searchResult?.let {
                    it.getOrNull(0)?.let {
                        it.items?.let {
                            // Stops at the first item in another city. Items without business data
                            // are skipped, so if no item can be compared sameCity stays false.
                            for (item in it) {
                                val business = item.business ?: continue
                                val cityController = AppInfoHolder.getCityController() ?: continue
                                sameCity = business.poiCityId.toString() == cityController.getCityId().toString()
                                if (!isSameCity()) break
                            }
                        }

                        // 不同城市时移除距离筛选项
                        if (!isSameCity()) {
                            removeDistanceFilter()
                        }

                        // 距离筛选项的计算
                        if (isSameCity() && !isAreaSearch()) {
                            val mapSearchConfig = ConfigManager.getOnOffData(context).mapSearchConfig
                            // The time chip is suggested only when the config is missing or
                            // show_custom_filter is non-zero, and only when nothing is selected
                            // yet.
                            if ((mapSearchConfig == null || mapSearchConfig.show_custom_filter != 0)
                                    && getAllSelectedKeys().size() <= 0) {
                                setTimeFilter(getDistanceFilterName(it))
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * 距离筛选项的计算
     */
    private fun getDistanceFilterName(
            item: SearchResultGroup?
    ): String {
        // Counts result items by distance: under 500 counts as close, 500 up to 4500 as far, and
        // anything farther is ignored. Close wins first: two close items give walk_ten_minute;
        // otherwise five far items give drive_fifteen_minute; for example one close and four far
        // gives "".
        var close = 0
        var far = 0
        item?.items?.forEach {
            it.display?.geoItemA?.refInfoB?.let {
                val distance = DistanceUtils.getDistance(it)
                if (distance < 500) close++ else {
                    if (distance < 4500.0) far++
                }
            }
        }
        return when {
            close > 1 -> context.getString(R.string.walk_ten_minute)
            far > 4 -> context.getString(R.string.drive_fifteen_minute)
            else -> ""
        }
    }

    /**
     * Sets the same four values buildRequestParams writes (selected keys, landmark name, landmark
     * position, stay dates); any non-null argument marks a selection to re-apply on the next
     * filter load.
     */
    fun restoreState(q: String?, r: String?, s: String?, t: String?): Boolean {
        hasSelection = (q != null || r != null || s != null || t != null)
        selectedKeys = q
        landMarkName = r
        landMarkLocation = s
        hotelTimeCond = t ?: ""
        return hasSelection
    }

    /**
     * Also snapshots the current keys into selectedKeys and sets hasSelection, so the next filter
     * list is re-checked with this selection.
     */
    fun buildRequestParams(): MutableMap<String, String> {
        hasSelection = true
        return mutableMapOf<String, String>().also { params ->
            selectedKeys = getAllSelectedKeys().toString()
            params["key_selected_keys"] = selectedKeys ?: ""
            curAdvancedArea?.let {
                // Landmark params are written only for a checked area with a location; an area
                // without a location is already in the selected keys.
                if (it.checkedFlag && !it.location.isNullOrEmpty()) {
                    params["key_land_mark_name"] = it.showName
                    params["key_land_mark_pos"] = it.location ?: ""
                }
            }
            params["key_hotel_time_cond"] = hotelTimeCond
        }
    }

    /**
     * Leaf hot filters toggle in place; every other kind opens a dialog sized by its kind.
     */
    private fun <T : BaseFilter<*>> onFilterItemClicked(t: T) {
        when (t) {
            // 高级筛选
            is AdvancedArea -> {
                // The dialog is built once and reused; its callback routes the chosen area through
                // onAdvancedAreaSelected.
                if (landMarkerDialog == null) {

                    landMarkerDialog =
                        LandMarkerDialog(context as BaseMapActivity, {
                            onAdvancedAreaSelected(it)
                        }, dialogShowListener)
                    landMarkerDialog?.setSearchCity(searchCity)
                }

                landMarkerDialog?.show(t, latLng ?: LatLng(0.0, 0.0), hugeDialogHeight)
                dialogShowListener?.invoke(2)
                Analytics.reportView("b_ditu_f13v4rsw_mv", null)
            }

            is FilterItem -> {
                mrnFilterDialog.show(
                    middleDialogHeight,
                    mrnFilterDialog.buildFilterData(t, getAllSelectedKeys())
                )
                dialogShowListener?.invoke(1)
            }

            is HotFilter -> {
                // Uses the chip's current checkedFlag as the new state and mirrors it into the
                // DetailFilter tree.
                if (t.subModels.isNullOrEmpty() && t.modelType != "hotelCalendar") {
                    dataList.firstOrNull { it is DetailFilter }?.let {
                        updateDetailFilterChecked(it as DetailFilter, t.selectkeys, t.checkedFlag)
                    }
                    var filterIdStr = t.selectkeys?.get("filterId")?.asString
                    if (filterIdStr == "time_search_filter") {
                        // Checking the time chip unchecks the 距离 item and all its options, so
                        // getAllSelectedKeys no longer returns a distance key from that item.
                        if (t.checkedFlag) {
                            var distanceFilter = dataList.filterIsInstance<FilterItem>().firstOrNull {
                                it.name == "距离"
                            }
                            distanceFilter?.apply {
                                this.checkedFlag = false
                                this.values?.forEach {
                                    it.checkedFlag = false
                                }
                                mAdapter.notifyDataSetChanged()
                            }
                            var distance = t.selectkeys?.get("distance")?.asString
                            if (distance == "500") {
                                Analytics.reportClick("b_ditu_k62nmlsw_mc", null)
                            }
                            distance = t.selectkeys?.get("distance")?.asString
                            if (distance == "4500") {
                                Analytics.reportClick("b_ditu_6su95gob_mc", null)
                            }
                        }
                    }
                    filterChangedListener?.invoke()
                } else {
                    // Hot filters with sub-models, and the hotel calendar, are edited in the huge
                    // dialog instead.
                    mrnFilterDialog.show(hugeDialogHeight, mrnFilterDialog.buildFilterData(t, getAllSelectedKeys()))
                    dialogShowListener?.invoke(2)
                }
                Analytics.reportView("b_ditu_54rv3vxb_mc", null)
            }
        }
    }

    /**
     * Walks the DetailFilter tree depth-first through values. A node whose filterId equals the
     * target takes isAdd; a node whose selectedkeys hold the target drops those entries and stays
     * checked only if entries remain.
     */
    private fun updateDetailFilterChecked(filterObject: DetailFilter?, target: JsonObject?, isAdd: Boolean) {
        if (filterObject == null || target == null) return
        if (filterObject.selectkeys?.get("filterId") == target.get("filterId")) {
            filterObject.checkedFlag = isAdd
        }
        if (filterObject.selectedkeys?.toString()?.contains(target.get("filterId").toString()) == true
        ) {
            filterObject.selectedkeys?.removeAll { it.asJsonObject.get("filterId") == target.get("filterId") }
            // The elvis binds tighter than the comparison, so this reads (size ?: 0) > 0.
            filterObject.checkedFlag = filterObject.selectedkeys?.size() ?: 0 > 0
        }
        filterObject.values?.forEach {
            updateDetailFilterChecked(it, target, isAdd)
        }
    }

    /**
     * The previous area must be unchecked before it is replaced, because uncheckOtherAreas walks
     * the old tree; the assignment then syncs the new area into dataList through the setter.
     */
    private fun onAdvancedAreaSelected(area: AdvancedArea) {
        landMarkerDialog?.dismiss()
        uncheckOtherAreas(curAdvancedArea, area)
        curAdvancedArea = area
        filterChangedListener?.invoke()
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Recurses through subModels and unchecks only leaf areas that are not equal to the selected
     * one, so parent nodes keep their flags.
     */
    private fun uncheckOtherAreas(area: AdvancedArea?, selected: AdvancedArea?) {
        if (area == null) return
        if (area.subModels.isNullOrEmpty()) {
            if (area != selected) {
                area.checkedFlag = false
            }
        } else {
            area.subModels?.forEach {
                uncheckOtherAreas(it, selected)
            }
        }
    }

    /**
     * Re-derives every chip's state from selectedKeys, a one-shot string that is set to null at
     * the end. Matching is a substring test against each filterId's JSON text, quotes included.
     */
    private fun refreshSelection() {
        dataList.forEach { filter ->
            if (filter is BaseFilter<*> && filter !is AdvancedArea) {
                if (filter.modelType != "hotelCalendar") {
                    filter.checkedFlag = false
                }
            }

            when (filter) {
                is AdvancedArea -> {
                    // Keeps a landmark with a location aside before curAdvancedArea is cleared, so
                    // it can be re-applied after the area tree is rescanned.
                    if (curAdvancedArea?.location != null) {
                        landMarkName = curAdvancedArea?.showName
                        landMarkLocation = curAdvancedArea?.location
                    }
                    curAdvancedArea = null
                    // May set curAdvancedArea to the last area in the tree whose filterId matches
                    // selectedKeys.
                    setAdvancedAreaSelected(filter)
                    // A pending landmark name and location are applied to the matched area, or to
                    // this chip if none matched, and then consumed.
                    if (!landMarkName.isNullOrEmpty() && !landMarkLocation.isNullOrEmpty()) {
                        if (curAdvancedArea == null) {
                            curAdvancedArea = filter
                        }

                        if (curAdvancedArea is AdvancedArea) {
                            curAdvancedArea!!.showName = landMarkName ?: ""
                            curAdvancedArea!!.location = landMarkLocation
                            curAdvancedArea!!.checkedFlag = true
                        }

                        landMarkLocation = null
                        landMarkName = null
                    }

                    // Self-assignment runs the setter, copying the final area state onto the first
                    // AdvancedArea in dataList.
                    curAdvancedArea = curAdvancedArea
                }

                is FilterItem -> {
                    filter.values?.forEach {
                        it.checkedFlag = false
                        // A matching option checks its parent and gives it its own label and keys,
                        // so getAllSelectedKeys reads the option's keys through the parent.
                        if (selectedKeys != null && selectedKeys!!.contains(it.selectkeys?.get("filterId").toString())) {
                            it.checkedFlag = true
                            filter.checkedFlag = it.checkedFlag

                            // Reports a click only when the 距离 label actually changes.
                            if (filter.name == "距离" && filter.showName != it.showName) {
                                val map = HashMap<String, Any>()
                                map["content"] = it.name
                                Analytics.reportClick("b_ditu_l3wclj5q_mc", map)
                            }
                            filter.showName = it.showName
                            filter.selectkeys = it.selectkeys
                        }
                    }
                }

                is HotFilter -> {
                    if (filter.modelType != "hotelCalendar") {
                        if (filter.subModels.isNullOrEmpty()) {
                            filter.checkedFlag = (selectedKeys != null && selectedKeys!!.contains(
                                    filter.selectkeys?.get("filterId").toString()
                            ))
                            // The 距离 item comes earlier in dataList, so its flag is already final
                            // here; a checked 距离 suppresses the time chip.
                            if (filter.selectkeys?.get("filterId")?.asString == "time_search_filter" && dataList.filterIsInstance<FilterItem>().firstOrNull {
                                        it.name == "距离"
                                    }?.checkedFlag == true) {
                                filter.checkedFlag = false
                            }
                        } else {
                            // Grouped hot filters rebuild their selectedkeys from matching
                            // sub-models.
                            filter.selectedkeys = JsonArray()
                            setDetailOrFilterSelected(filter, filter)
                        }
                    } else {
                        // The calendar is only ever checked and relabelled here; an empty
                        // hotelTimeCond leaves its earlier state.
                        if(hotelTimeCond.isNotEmpty()){
                            val timeArr = hotelTimeCond.split(",")
                            if(timeArr.size >=2){
                                filter.checkedFlag =true
                                filter.showName = dateFormat.format(Date(timeArr[0].toLong() * 1000)) + "-" +
                                        dateFormat.format(Date(timeArr[1].toLong() * 1000))
                            }
                        }
                    }
                }

                is DetailFilter -> {
                    filter.selectedkeys = JsonArray()
                    setDetailOrFilterSelected(filter, filter)
                }
            }
        }

        mAdapter.notifyDataSetChanged()
        selectedKeys = null
    }

    /**
     * Recursive over subAreas: each matching area is checked and becomes curAdvancedArea through
     * the setter, so the last match in depth-first order wins.
     */
    private fun setAdvancedAreaSelected(area: AdvancedArea) {
        area.checkedFlag = false
        area.selectkeys?.run {
            if (selectedKeys?.contains(this.get("filterId").toString()) == true) {
                area.checkedFlag = true
                curAdvancedArea = area
            }
        }
        area.subAreas?.forEach {
            setAdvancedAreaSelected(it)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : BaseFilter<*>> setDetailOrFilterSelected(parent: T, item: T) {
        item.selectkeys?.run {
            if (selectedKeys?.contains(this.get("filterId").toString()) == true) {
                item.checkedFlag = true
                parent.checkedFlag = true
                parent.selectedkeys?.add(this)
            }
        }
        item.subModels?.forEach {
            setDetailOrFilterSelected(parent, it as T)
        }
    }

    /**
     * Collects the keys of checked chips in dataList order, keeping the first object for each
     * filterId; Gson JsonElement equality is by value, so identical ids collapse. An empty array
     * means nothing is selected.
     */
    private fun getAllSelectedKeys(): JsonArray {
        val result = JsonArray()
        val keyMap = mutableMapOf<JsonElement, JsonElement>()
        for (filter in dataList) {
            if (filter is BaseFilter<*> && filter.checkedFlag) {
                when (filter) {
                    is AdvancedArea -> {
                        // An area contributes keys only when it has no location; a located
                        // landmark travels as a separate parameter instead.
                        curAdvancedArea?.let {
                            if (it.location.isNullOrEmpty()) {
                                it.selectkeys?.run {
                                    if (!keyMap.containsKey(this.get("filterId"))) {
                                        result.add(this)
                                        keyMap[this.get("filterId")] = this
                                    }
                                }
                            }
                        }
                    }

                    is FilterItem -> {
                        filter.selectkeys?.run {
                            if (!keyMap.containsKey(this.get("filterId"))) {
                                result.add(this)
                                keyMap[this.get("filterId")] = this
                            }
                        }
                    }

                    is HotFilter -> {
                        if (!filter.subModels.isNullOrEmpty()) {
                            filter.selectedkeys?.forEach {
                                val jsonObject = it as JsonObject
                                if (!keyMap.containsKey(jsonObject.get("filterId"))) {
                                    result.add(it)
                                    keyMap[jsonObject.get("filterId")] = it
                                }
                            }
                        } else {
                            filter.selectkeys?.run {
                                if (!keyMap.containsKey(this.get("filterId"))) {
                                    result.add(this)
                                    keyMap[this.get("filterId")] = this
                                }
                            }
                        }
                    }

                    is DetailFilter -> {
                        filter.selectedkeys?.forEach {
                            val jsonObject = it as JsonObject
                            if (!keyMap.containsKey(jsonObject.get("filterId"))) {
                                result.add(it)
                                keyMap[jsonObject.get("filterId")] = it
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Hides the bar until new data arrives and requests the filter list; results come back through
     * locationLiveData.
     */
    @JvmOverloads
    fun loadFilter(callback: ErrorCallback? = null) {
        loadCountRequestResult = callback
        haveFilterData = false
        mapSearchViewModel?.let {
            it.requestLocation(
                    cityID,
                    keyWord,
                    myPosition,
                    AppInfoProvider.getInstance().getDeviceId(context),
                    targetCityID,
                    UserCenter.getInstance(context).userId,
                    DevicesUtils.getWIFIName(context),
                    DevicesUtils.getMacAddress(context),
                    DevicesUtils.getNetworkType(context),
                    DevicesUtils.getWifiLevel(context),
                    Constants.getAppVersionName(context),
                    (context as BaseActivity).lifecycle,
                    object : ErrorCallback {
                        // The error may arrive off the main thread, so hiding the bar and
                        // forwarding the message are posted to the UI thread.
                        override fun onError(message: String?) {
                            (context as BaseMapActivity).runOnUiThread {
                                canIVisible = false
                                loadCountRequestResult?.onError(message)
                            }
                        }
                    }
            )
        }
    }

    /**
     * The adapter holds its own filtered copy, so the 距离 item must be removed from both lists;
     * nothing changes unless it is found in both.
     */
    fun removeDistanceFilter() {
        val dataIndex = dataList.indexOfFirst { it is FilterItem && it.name == "距离" }
        val adapterIndex = mAdapter.getData().indexOfFirst { it is FilterItem && it.name == "距离" }
        if (dataIndex >= 0 && adapterIndex >= 0) {
            dataList.removeAt(dataIndex)
            mAdapter.getData().removeAt(adapterIndex)
            mAdapter.notifyDataSetChanged()
        }
    }

    fun isSameCity(): Boolean {
        return sameCity
    }

    fun setSameCity(sameCity: Boolean) {
        this.sameCity = sameCity
    }

    fun isAreaSearch(): Boolean {
        return areaSearch
    }

    fun setAreaSearch(areaSearch: Boolean) {
        this.areaSearch = areaSearch
    }

    /**
     * A city switch is treated as an area search. The city flag is reset to true and the time chip
     * name cleared before the search is sent from the view's stored fields.
     */
    fun reload(needLoadFilter: Boolean, switchCity: Boolean) {
        areaSearch = switchCity
        sameCity = true
        setTimeFilter("")
        doRequest(
                needLoadFilter,
                switchCity,
                false,
                cityID,
                keyWord,
                myPosition,
                geoPosition,
                distance
        )
    }

    /**
     * Unlike reload, this keeps areaSearch, sameCity and the time chip name as they are, and sends
     * the given values instead of the stored fields.
     */
    fun reloadWithParams(
            cityId: Long,
            keyword: String?,
            myPosition: String?,
            geoPosition: String?,
            distance: Int?
    ) {
        doRequest(true, true, true, cityId, keyword, myPosition, geoPosition, distance)
    }

    private fun doRequest(
            needLoadFilter: Boolean,
            switchCity: Boolean,
            isPostcode: Boolean,
            cityId: Long,
            keyWord: String?,
            myPosition: String?,
            geoPosition: String?,
            distance: Int?
    ) {
        // Each selected key object either contributes only its "distance", with later ones
        // winning, or merges all its properties. Repeated keys are joined with commas and
        // surrounding quotes stripped; for example filterId "a" and "b" become "a,b".
        selectedParams.clear()

        getAllSelectedKeys().forEach {
            val keysObject = it as JsonObject
            if (keysObject.has("distance")) {
                selectedParams["distance"] = keysObject.get("distance").asString
            } else {
                keysObject.entrySet().forEach {
                    if (selectedParams.containsKey(it.key)) {
                        selectedParams[it.key] =
                                selectedParams[it.key] + "," + it.value.toString().removeSurrounding("\"")
                    } else {
                        selectedParams[it.key] = it.value.toString().removeSurrounding("\"")
                    }
                }
            }
        }
        // A city switch drops any distance constraint carried over from the previous city.
        if(switchCity && selectedParams.containsKey("distance")){
            selectedParams.remove("distance")
        }
        var targetGeoPosition: String? = myPosition

        // A checked landmark sends its name, and its location, if present, replaces the user's
        // position as the search centre.
        curAdvancedArea?.let {
            if (it.checkedFlag) {
                selectedParams["landmark"] = it.showName
                if (!it.location.isNullOrEmpty()) {
                    targetGeoPosition = it.location
                }
            }
        }

        // Stay dates are sent only when the filter list contains a hotel calendar chip; every
        // dataList element is cast to BaseFilter here.
        val reqClientModel = dataList.firstOrNull { (it as BaseFilter<*>).modelType == "hotelCalendar" }
        if(reqClientModel != null){
            selectedParams["hotelTimeCond"] = hotelTimeCond
        }
        mapSearchViewModel?.let {
            it.searchNearby(
                    isPostcode,
                    needLoadFilter,
                    cityId,
                    keyWord,
                    targetGeoPosition,
                    geoPosition,
                    distance?.run { this.toString() },
                    "defaults",
                    selectedParams,
                    targetCityID,
                    AppInfoProvider.getInstance().getDeviceId(context),
                    UserCenter.getInstance(context).userId,
                    DevicesUtils.getWIFIName(context),
                    DevicesUtils.getMacAddress(context),
                    DevicesUtils.getNetworkType(context),
                    DevicesUtils.getWifiLevel(context),
                    Constants.getAppVersionName(context),
                    (context as BaseActivity).lifecycle
            )
        }
    }

    /**
     * Stores the name, then inserts a time chip before the first HotFilter when data exists, a 距离
     * item exists and the name is non-empty. For example [second, 距离, hotA] becomes [second, 距离,
     * chip, hotA]; a later call sees the chip at that index and stops.
     */
    private fun setTimeFilter(timeFilter: String) {
        this.timeFilter = timeFilter
        val distanceFilter = dataList.filterIsInstance<FilterItem>().firstOrNull {
            it.name == "距离"
        }
        if (!haveFilterData) return
        if (timeFilter.isNotEmpty() && (distanceFilter != null)) {
            HotFilter().also {
                it.name = timeFilter
                it.selectkeys = JsonObject().apply {
                    addProperty("filterId", "time_search_filter")
                    // The chip's distance value follows its label: 500 for walking, 4500 for
                    // driving; any other label gets no distance.
                    if (timeFilter == context.getString(R.string.walk_ten_minute)) {
                        Analytics.reportView("b_ditu_k62nmlsw_mv", null)
                        addProperty("distance", "500")
                    } else if (timeFilter == context.getString(R.string.drive_fifteen_minute)) {
                        addProperty("distance", "4500")
                        Analytics.reportView("b_ditu_6su95gob_mv", null)
                    }
                }
                val filterIndex = dataList.indexOfFirst {
                    (it is HotFilter)
                }
                // Without any HotFilter in dataList no chip is inserted.
                if (filterIndex >= 0) {
                    //防止重复添加
                    val hotFilter = (dataList[filterIndex] as HotFilter)
                    val filterId = hotFilter.selectkeys?.get("filterId")?.asString
                    if (filterId == "time_search_filter") {
                        return@also
                    }
                    dataList.add(filterIndex, it)
                    mAdapter.setData(dataList.filter { (it !is DetailFilter) } as MutableList<Any>)
                }
            }
        }
    }
}
