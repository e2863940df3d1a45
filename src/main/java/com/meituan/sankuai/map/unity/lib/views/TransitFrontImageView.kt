/*
 * Shows an image for a FrontDetail and opens that detail's page when the image is tapped. bind
 * stores the detail and map source, reports a view event, and loads the URL through Picasso with
 * corners rounded by the front_image_corner dimension. The click handler installed in init reads
 * those stored fields, so taps before bind do nothing. clearImage empties only the ImageView and
 * keeps the stored detail, so a tap afterwards still navigates.
 */
package com.meituan.sankuai.map.unity.lib.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.meituan.sankuai.map.unity.lib.R
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail
import com.meituan.sankuai.map.unity.lib.statistics.RouteStatistics
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator
import com.meituan.sankuai.map.unity.lib.utils.RoundedCornerTransformation
import com.squareup.picasso.Picasso

class TransitFrontImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var poiDetail: FrontDetail? = null
    private var pageInfoKey: String? = null
    private var mapSource: String? = null

    init {
        inflate(context, R.layout.transit_front_image_view, this)
        setupClickListener()
    }

    fun setupClickListener() {
        this.findViewById<ImageView>(R.id.transit_front_image).setOnClickListener(object :
                View.OnClickListener {
            override fun onClick(view: View?) {
                // This null check is what keeps taps inert until bind has supplied a detail.
                if (poiDetail != null) {
                    RouteStatistics.Companion.reportClick(mapSource, "b_ditu_gcf1c0pv_mc", "c_ditu_ut45ucao", null)
                    MapNavigator.jumpToDetail(getContext(), poiDetail, "", "", mapSource, "", "")
                }
            }
        })
    }

    fun bind(result: FrontDetail, imgUrl: String, pageInfoKey: String, mapSource: String) {
        // 初始化图片
        this.pageInfoKey = pageInfoKey
        this.mapSource = mapSource
        this.poiDetail = result
        RouteStatistics.Companion.reportView(mapSource, "b_ditu_gcf1c0pv_mv", "c_ditu_ut45ucao", null)
        // The dimension resource is resolved to whole pixels, since the rounding transformation
        // takes an integer radius.
        val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.front_image_corner)
        Picasso.with(getContext())
                .load(imgUrl)
                .transform(RoundedCornerTransformation(dimensionPixelSize))
                .d()
                .into(this.findViewById<ImageView>(R.id.transit_front_image))
    }

    fun clearImage() {
        this.findViewById<ImageView>(R.id.transit_front_image).setImageBitmap(null)
    }

}
