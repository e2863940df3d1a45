/*
 * A search panel that shows POI matches for the typed keyword in a RecyclerView, or else a "my
 * location" header row followed by saved search history. Text edits, the Enter key, the retry
 * button and scrolling to the end all go through searchFor, which sends the query to
 * SearchViewModel. firstLoad tells the view model whether to start a new result set (true) or
 * fetch the next page (false). Tapping a row builds an AdvancedArea and passes it to onItemClick.
 * Tapping a POI row also moves that POI to the front of the stored history, which keeps at most 10
 * entries. dataList is the same list object the adapter renders, so every change to it must be
 * followed by notifyDataSetChanged.
 */
package com.meituan.sankuai.map.unity.lib.views.searchkit

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import com.google.gson.Gson
import com.meituan.sankuai.map.unity.lib.R
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity
import com.meituan.sankuai.map.unity.lib.interfaces.ErrorCallback
import com.meituan.sankuai.map.unity.lib.models.poi.POI
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.AdvancedArea
import com.meituan.sankuai.map.unity.lib.modules.search.model.POISearchResultModel
import com.meituan.sankuai.map.unity.lib.modules.search.viewmodel.SearchViewModel
import com.meituan.sankuai.map.unity.lib.network.httpmanager.NetworkChecker
import com.meituan.sankuai.map.unity.lib.statistics.Analytics
import com.meituan.sankuai.map.unity.lib.utils.MRNStorageUtils
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils
import com.meituan.sankuai.map.unity.lib.utils.watcher.BackspaceInputConnection
import com.sankuai.meituan.mapsdk.maps.MapUtils
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import kotlinx.android.synthetic.main.view_facade_search.view.*

class FacadeSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var viewModel: SearchViewModel? = null
    // A property initializer does not call its setter, so the adapter is not touched before init
    // assigns it. Later assignments pass the activity to the adapter as well.
    private var activity: BaseMapActivity? = null
    set(value) {
        field = value
        adapter.setActivity(value)
    }
    // Passed as the first argument of searchPoi. It is set to true when a new keyword is searched
    // and to false only when the scroll listener asks for the next page.
    var firstLoad = true
    // 是否加载分页 的标记
    var supportPaging = false
    // is loading
    var loading = false
    // The last non-empty input text. The retry button and paging reuse it, so they search the same
    // term again.
    var keyword = ""
    // 最后渲染的列表项
    var lastVisibleItem = 0
    //当前显示的列表数据
    var dataList = mutableListOf<SearchListItem>()
    // 搜索历史列表项
    var historyList = mutableListOf<SearchListItem>()

    // 当前位置poi
    var currentLocationPoi: POI? = null
    // 搜索城市 为null或空时按附近搜索
    var searchCity: String? = null
    // This is the search centre and the origin for history distances. Searches use LatLng(0.0,
    // 0.0) when it is null.
    var latLng: LatLng? = null

    // 搜索历史记录
    private var searchHistory = mutableListOf<POISearchResultModel>()

    // position indexes dataList. A row with hasHeader is the "my location" placeholder; any other
    // row with a poi is a search or history result.
    private val onClick: (Int) -> Unit = { position ->
        if (dataList[position].hasHeader) {
            // 我的位置
            if (activity?.checkLocationInfoEnable() == true) {
                // Location is enabled but no coordinate is known, so the user sees a toast and
                // onItemClick is not called.
                if (latLng == null && activity != null) {
                    ToastUtils.showToast(activity as Activity, activity!!.getString(R.string.search_no_location), false)
                } else {
                    val advancedArea = AdvancedArea()
                    advancedArea.showName = this.context.resources.getString(R.string.my_location)
                    // The header row's location is written as "latitude,longitude".
                    latLng?.run { advancedArea.location = "${latitude},${longitude}" }
                    Analytics.logEvent("b_ditu_km3qk9zi_mc", null)
                    advancedArea.checkedFlag = true
                    onItemClick?.invoke(advancedArea)
                }
            }
        } else {
            val poi = dataList[position].poi
            poi?.run {

                // 判断POI 在历史记录中是否存在 存在需删除历史重新放在首
                loadSearchHistory()
                // Matches are collected first and removed afterwards, because removing from
                // searchHistory inside its own forEach would break the iteration.
                val delHis = mutableListOf<POISearchResultModel>()
                searchHistory.forEach { mpoi ->
                    if (mpoi.poi.poiId == poi.poi.poiId) {
                        delHis.add(mpoi)
                    }
                }
                searchHistory.run {
                    if (delHis.isNotEmpty()) {
                        removeAll(delHis)
                        Analytics.logEvent("b_ditu_xxa5bvzs_mc", null)
                    } else {
                        Analytics.logEvent("b_ditu_ltwkobsa_mc", null)
                    }
                }
                // matchedName is reset to the plain POI name before the entry is stored in
                // history.
                poi.matchedName = poi.poi.name
                searchHistory.add(0, poi)
                saveSearchHistory()// 保存历史

                val advancedArea = AdvancedArea()
                advancedArea.showName = poi.poi.name
                val location = poi.poi.location
                // Stored locations are "longitude,latitude", as reloadList also reads them, so the
                // two parts are swapped. For example, "116.4,39.9" becomes "39.9,116.4", matching
                // the header branch format. Malformed strings leave location unset.
                if (location.isNotEmpty() && location.contains(",")) {
                    val split = location.split(",")
                    if (split.size == 2) {
                        advancedArea.location = split[1] + "," + split[0]
                    }
                }
                advancedArea.checkedFlag = true
                onItemClick?.invoke(advancedArea)
            }
        }
    }

    var onItemClick: ((AdvancedArea) -> Unit)? = null

    var adapter: FacadeSearchAdapter

    // The adapter must exist before initListeners attaches it to the RecyclerView.
    init {
        adapter = FacadeSearchAdapter(this.context, dataList, onClick)
        addView(LayoutInflater.from(context).inflate(R.layout.view_facade_search, this, false),
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        initListeners()
    }


    private fun initListeners() {

        // Clearing the text fires afterTextChanged with empty input, which reloads the header and
        // history before the panel hides.
        cancelTV.setOnClickListener {
            searchInputET.setText("")
            dismissKeyboard()
            visibility = View.GONE
        }

        clearTextIV.setOnClickListener {
            searchInputET.setText("")
        }


        // Enter is handled on key-up and consumed. Delete returns false so the editor still
        // performs its normal deletion.
        searchInputET.setOnKeyListener { _, keyCode, event ->
            when {
                keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP -> {
                    dismissKeyboard()
                    firstLoad = true
                    searchFor(searchInputET.text.toString())
                    true
                }
                keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN -> {

                    false
                }
                else -> false
            }
        }
        // When the whole text is selected, backspace clears it. Returning false lets the normal
        // backspace handling continue.
        searchInputET.setBackSpaceLisetener(object : BackspaceInputConnection.BackSpaceListener {
            override fun onBackSpace(): Boolean {
                val text = searchInputET.text
                if (text != null && searchInputET.selectionStart == 0 && searchInputET.selectionEnd == text.length) {
                    text.clear()
                }
                return false
            }
        })

        searchInputET.addTextChangedListener(object : TextWatcher {
            // Every non-empty edit starts a fresh first-page search. Empty text rebuilds the list
            // with the header and history rows only.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) { // 显示隐藏删除text icon
                    clearTextIV.visibility = View.VISIBLE
                    keyword = s.toString()
                    if (keyword.isNotEmpty()) {
                        firstLoad = true
                        searchFor(keyword)
                    }
                } else {
                    clearTextIV.visibility = View.GONE
                    reloadList(true, true, false) // 加载历史
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        retryBtn.setOnClickListener {
            searchFor(keyword)
        }


        // Returning false hides the keyboard without swallowing the touch, so the list still
        // scrolls.
        searchResultRecyclerView.setOnTouchListener { _, _ ->
            dismissKeyboard()
            false
        }

        searchResultRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //分页加载
                if (!supportPaging) return
                // The next page is requested only when more results exist and the last row is
                // visible. For example, with totalCount 45 and itemCount 21: 45 > 20, and a last
                // visible index of 20 gives 20+1 == 21, so a load starts. The loading flag blocks
                // a second request meanwhile.
                if ((viewModel?.totalCount ?: 0) > adapter.itemCount-1 && lastVisibleItem+1 == adapter.itemCount && !loading) {
                    firstLoad = false
                    loading = true
                    searchFor(keyword)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast holds because a LinearLayoutManager is installed just below, before any
                // scrolling can happen.
                lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }

        })

        searchResultRecyclerView.layoutManager = LinearLayoutManager(this.context)
        searchResultRecyclerView.adapter = adapter

        // 占位
        if (dataList.size == 0) {
            val listItem = SearchListItem()
            listItem.hasHeader = true
            dataList.add(listItem)
            adapter.notifyDataSetChanged()
        }
    }

    private fun searchFor(key: String) {
        // Blank keys are ignored. supportPaging is set only once a real search has been issued.
        if (TextUtils.isEmpty(key))
            return
        supportPaging = true
        // A null or whitespace-only searchCity means a nearby search; any other value means a city
        // search.
        val searchType: String = if (searchCity == null) {
            "NEARBY"
        } else {
            if (searchCity!!.trim().isEmpty()) {
                "NEARBY"
            } else {
                "CITY"
            }
        }

        viewModel?.setPageSize(20)

        // The request uses 20 results per page, a 50000 radius value and "weight" ordering.
        viewModel?.searchPoi(firstLoad, key, latLng ?: LatLng(0.0, 0.0), searchCity, searchType, 50000,
                "weight", "GENERAL", false, false, "",
                0, "", "", activity?.lifecycle, object : ErrorCallback {
            override fun onError(s: String?) {
                // View updates go through the activity's UI thread. A network state of 0 shows the
                // no-network layout; any other state shows the no-result layout.
                activity?.run {
                    runOnUiThread {
                        if (NetworkChecker.getNetworkState(this@FacadeSearchView.context) == 0) {//NoneNetwork event
                            noneNetworkLayout.visibility = View.VISIBLE
                        } else {
                            noneResultLayout.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    private fun loadNearby() {
        // This request uses 10 results per page, "distance" ordering and the "WAIMAI" category.
        // Its errors go to NearbyCallback, which ignores them.
        viewModel?.setPageSize(10)
        viewModel?.searchPoi(firstLoad, null, latLng ?: LatLng(0.0, 0.0), null, "NEARBY", 50000,
                "distance", "WAIMAI", false, true, "", 0,
                "", "", activity?.lifecycle, NearbyCallback)
    }

    // Unlike the cancel button, this keeps the current input text and list.
    fun hide() {
        visibility = View.GONE
        activity?.removeKeyBoard()
    }

    // Both empty-state layouts are hidden first, then dataList is rebuilt from scratch according
    // to the three flags.
    private fun reloadList(showTop: Boolean, showHis: Boolean, showNearby: Boolean) {
        noneNetworkLayout.visibility = View.GONE
        noneResultLayout.visibility = View.GONE
        dataList.clear()
        if (showTop) {// 添加占位头
            val listItem = SearchListItem()
            listItem.hasHeader = true
            dataList.add(listItem)
        }

        if (showHis) { // 加载历史
            // History is reread from storage so the list reflects what was last saved.
            searchHistory.clear()
            loadSearchHistory()
            if (searchHistory.size > 0) {
                val listItem = SearchListItem()
                listItem.cateName = context.resources.getString(R.string.landMarkerFacadeSearchHistoryLandMarker)
                listItem.cateIconID = R.drawable.icon_facade_search_view_clear
                // Once confirmed, the history title row at pos and all history rows are removed,
                // and the now-empty history is saved.
                listItem.setCateIconEvent { pos ->
                    activity?.showAlertDialog("", context.getString(R.string.dialog_history_clear), context.getString(R.string.cancel), DialogInterface.OnClickListener { _, _ ->
                    }, context.getString(R.string.dialog_history_clear_confirm), DialogInterface.OnClickListener { di, _ ->
                        di.dismiss()
                        dataList.removeAt(pos)
                        dataList.removeAll(historyList)
                        searchHistory.clear()
                        saveSearchHistory()
                        adapter.notifyDataSetChanged()
                    })

                }
                dataList.add(listItem)
                historyList.clear()
                for (poi in searchHistory) {
                    val location = poi.poi.location
                    val split = location.split(",")
                    //算出距离 手动算
                    if (latLng != null && split.size == 2) {
                        val startLatLng = LatLng(split[1].toDouble(), split[0].toDouble())
                        poi.poi.distance = "${MapUtils.calculateLineDistance(latLng!!, startLatLng).toInt()}"
                    }
                    val item = SearchListItem()
                    item.poi = poi
                    item.historyPOIFlag = true
                    historyList.add(item)
                    dataList.add(item)
                }

            }
        }
        if (showNearby) {
            loadNearby()
        }
        // The adapter receives the same dataList instance, so it shares the list with this view.
        adapter.setItems(dataList)
        adapter.notifyDataSetChanged()
    }


    private fun loadSearchHistory() {
        try {
            // Any failure while reading or parsing leaves searchHistory unchanged.
            searchHistory = MRNStorageUtils.getPOISearchResultModelsFromMrnPois(MRNStorageUtils.getMrnHistory())
        } catch (e: Exception) {
        }
    }

    private fun saveSearchHistory() {
        // New entries go in at index 0, so trimming keeps the 10 most recent. For example, 11
        // entries become indices 0 to 9.
        if (searchHistory.size > 10) {
            searchHistory = searchHistory.subList(0, 10)
        }
        val mrnPoiList = MRNStorageUtils.getMrnPoisFromPOIs(searchHistory)
        MRNStorageUtils.saveMrnHistory(Gson().toJson(mrnPoiList))
    }

    // The keyboard is hidden and focus cleared only when the input field has focus; otherwise
    // nothing happens.
    private fun dismissKeyboard() {
        val imm =
                context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (searchInputET.hasFocus()) {
            imm?.hideSoftInputFromWindow(searchInputET.windowToken, 0)
            searchInputET.clearFocus()
        }
    }

    // A shared callback that ignores nearby-search errors, so a failed nearby load changes no
    // view.
    private object NearbyCallback : ErrorCallback {
        override fun onError(msg: String?) {
        }
    }

    companion object

}
