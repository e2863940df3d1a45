/*
 * Shows a landmark picker: a column of category labels built from an AdvancedArea's subModels,
 * plus a RecyclerView listing the picked category's own subModels. show() must be called to open
 * it. It sizes the window and a block view, builds the categories, and passes the coordinate to
 * the FacadeSearchView before hiding that view. Building the categories ends with a programmatic
 * click on one label, which runs selectCategory. That call restyles the column and feeds the
 * adapter. Dismissal always reports 0 to the onDismiss callback.
 */
package com.meituan.sankuai.map.unity.lib.dialog.mapsearch

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meituan.sankuai.map.unity.lib.R
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity
import com.meituan.sankuai.map.unity.lib.dialog.BaseDialog
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.adapter.AdvancedAreaAdapter
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.AdvancedArea
import com.meituan.sankuai.map.unity.lib.views.searchkit.FacadeSearchView
import com.sankuai.meituan.mapsdk.maps.model.LatLng

/**
 * onDismiss is a var so setOnDismiss can swap it after construction. onItemClick is handed
 * straight to the adapter, so row taps reach the caller without passing through this dialog.
 */
class LandMarkerDialog(private val activity: BaseMapActivity, private val onItemClick: ((AdvancedArea) -> Unit)?, private var onDismiss: ((value: Int) -> Unit)?): BaseDialog(activity) {

	private var searchCity: String? = null
	private var latLng: LatLng? = null

	/**
	 * 定制 地标控件
	 */
	private val adapter: AdvancedAreaAdapter<AdvancedArea> = AdvancedAreaAdapter(activity, onItemClick)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Everything else looks views up in this layout, so it must be set before any findViewById
		// call. onCreate runs on the first show.
		setContentView(R.layout.dialog_land_marker)

		val titleTV: TextView = findViewById(R.id.titleTV)
		titleTV.text = activity.resources.getString(R.string.landMarkerTitle)

		val closeIV: ImageView = findViewById(R.id.closeIV)
		closeIV.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// This goes through the overridden dismiss, so the onDismiss callback also fires
				// for the close button.
				this@LandMarkerDialog.dismiss()
			}
		})

		setupRecyclerView()
	}


	private fun setupRecyclerView() {
		findViewById<RecyclerView>(R.id.landMarkerRecyclerView).layoutManager = LinearLayoutManager(activity)
		findViewById<RecyclerView>(R.id.landMarkerRecyclerView).adapter = adapter
	}

	/**
	 * Resets every label to normal text, then gives neighbours of the chosen label corner
	 * backgrounds and the rest grey. Finally the chosen one is highlighted and its subModels are
	 * loaded into the list. The cast to TextView holds for every child, because the trailing
	 * filler is a TextView too.
	 */
	private fun selectCategory(childView: TextView) {
		val currentIndex = findViewById<LinearLayout>(R.id.landMarkerCateContainer).indexOfChild(childView)
		for (i in 0 until findViewById<LinearLayout>(R.id.landMarkerCateContainer).childCount) {
			val childAtI = findViewById<LinearLayout>(R.id.landMarkerCateContainer).getChildAt(i) as TextView
			childAtI.apply {
				setTextColor(activity.resources.getColor(R.color.color_99000000))
				typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
			}
			when {
				i == 0 && i == currentIndex - 1 ->  {
					childAtI.setBackgroundColor(Color.TRANSPARENT)
					childAtI.setBackgroundResource(R.drawable.map_search_land_marker_cate_layout_bg)
				}
				i == 0 || i == currentIndex + 1 ->  {
					childAtI.setBackgroundColor(Color.TRANSPARENT)
					childAtI.setBackgroundResource(R.drawable.map_search_land_marker_cate_layout_bg_top_corner)
				}
				i == currentIndex - 1 -> {
					childAtI.setBackgroundColor(Color.TRANSPARENT)
					childAtI.setBackgroundResource(R.drawable.map_search_land_marker_cate_layout_bg_bottom_corner)
				}
				else ->  {
					childAtI.setBackgroundColor(activity.resources.getColor(R.color.color_F5F5F5))
				}
			}
		}

		//当前选中的分类高亮显示
		childView.apply {
			setTextColor(activity.resources.getColor(R.color.color_D6000000))
			typeface = Typeface.defaultFromStyle(Typeface.BOLD)
			setBackgroundColor(Color.WHITE)
		}

		// The tag is the AdvancedArea set in renderCategories. The filler view has no tag but also
		// no click listener, so it never arrives here.
		val currentArea = childView.tag as AdvancedArea
		// When subModels is null the adapter keeps whatever list it showed before.
		currentArea.subModels?.let {
			val adapterList = mutableListOf<AdvancedArea>()
			for (item in it) {
				adapterList.add(item)
			}
			adapter.setData(adapterList)
		}
	}

	/**
	 * 根据查询的区域 渲染 分类 + 列表数据
	 */
	private fun renderCategories(advancedArea: AdvancedArea?) {
		// A null area leaves the existing categories and list untouched.
		advancedArea?.let { advancedArea ->
			findViewById<LinearLayout>(R.id.landMarkerCateContainer).removeAllViews()

			// One params object with a fixed label height is shared by every category view.
			val layoutParms = LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					activity.resources.getDimension(R.dimen.landMarkerCateTextViewHeight).toInt())

			// Falls back to the first label when no item holds a checked area.
			var currentClickIndex = 0
			advancedArea.subModels?.let {
				for (item in it) {
					val tv = TextView(activity).apply {
						text = item.showName
						setTextSize(12f)
						setTextColor(activity.resources.getColor(R.color.color_99000000))
						typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
						gravity = Gravity.CENTER_VERTICAL or Gravity.START
						tag = item
						setPadding(
								this@LandMarkerDialog.context.resources.getDimensionPixelSize(R.dimen.FacadeSearchRetryHorizontalMargin),
								0, 0, 0
						)
						setOnClickListener {
							selectCategory(it as TextView)
						}
					}
					findViewById<LinearLayout>(R.id.landMarkerCateContainer).addView(tv, layoutParms)


					val currentViewIndex = findViewById<LinearLayout>(R.id.landMarkerCateContainer).indexOfChild(tv)
					// An item counts as selected when a direct subArea or a subArea of a subArea
					// is checked. The last matching item wins.
					if ((item.subAreas?.firstOrNull { it.checkedFlag } != null) || ((item.subAreas?.any { it.subAreas?.any { temp -> temp.checkedFlag } == true }) == true)) {
						currentClickIndex = currentViewIndex
					}
					if (item.subAreas?.count { it.checkedFlag }?: 0 > 0) {
						currentClickIndex = findViewById<LinearLayout>(R.id.landMarkerCateContainer).indexOfChild(tv)
					}
				}
			}

			// With at least one label, a full-height filler is appended below to fill out the
			// column. Then the chosen label is clicked so the list is populated at once. An empty
			// subModels list leaves the container empty.
			if (findViewById<LinearLayout>(R.id.landMarkerCateContainer).childCount > 0) {
				findViewById<LinearLayout>(R.id.landMarkerCateContainer).addView(TextView(activity),
						LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT))
				findViewById<LinearLayout>(R.id.landMarkerCateContainer).getChildAt(currentClickIndex).performClick()
				findViewById<LinearLayout>(R.id.landMarkerCateContainer).invalidate()
			}
		}
	}

	/**
	 * 渲染数据 和 展示
	 */
	fun show(advancedArea: AdvancedArea?, latLng: LatLng, bottomPanelHeight: Int) {
		// super.show() comes first because it triggers onCreate, which inflates the views used
		// below.
		super.show()
		this.window?.attributes?.width = LinearLayout.LayoutParams.MATCH_PARENT
		this.window?.attributes?.height = LinearLayout.LayoutParams.MATCH_PARENT
		this.window?.setAttributes(this.window?.attributes)

		val dm = DisplayMetrics()
		val manager = activity.windowManager
		manager.defaultDisplay.getMetrics(dm)
		// 获取屏幕高度
		val screenHeight = dm.heightPixels
		// 获取状态栏高度
		var statusBarHeight = 0
		// When the platform offers no status_bar_height resource, the height stays 0 and is not
		// subtracted.
		val resourceId = activity.applicationContext.resources.getIdentifier(
				"status_bar_height", "dimen", "android")
		if (resourceId > 0) {
			// 根据资源ID获取响应的尺寸值
			statusBarHeight = activity.applicationContext.resources.getDimensionPixelSize(resourceId)
		}

		val rlpBlock: ViewGroup.LayoutParams = findViewById<View>(R.id.blockView).layoutParams
		// Example: screen 2000 px, bottom panel 600, status bar 80 gives a 1320 px block.
		rlpBlock.height = screenHeight - bottomPanelHeight - statusBarHeight
		findViewById<View>(R.id.blockView).layoutParams = rlpBlock

		renderCategories(advancedArea)

		// Safe only after super.show(), since the search view exists only once the layout is set.
		setLatLng(latLng)
		findViewById<FacadeSearchView>(R.id.facadeSearchView).hide()
	}

	fun setOnDismiss(onDismiss: ((value: Int) -> Unit)?) {
		this.onDismiss = onDismiss
	}

	override fun dismiss() {
		super.dismiss()
		onDismiss?.invoke(0)
	}

	/**
	 * The city is cached and forwarded to the search view, which must already be inflated.
	 */
	fun setSearchCity(city: String?) {
		searchCity = city
		findViewById<FacadeSearchView>(R.id.facadeSearchView).searchCity = searchCity
	}

	fun setLatLng(latLng: LatLng?) {
		this.latLng = latLng
		findViewById<FacadeSearchView>(R.id.facadeSearchView).latLng = this.latLng
	}
}
