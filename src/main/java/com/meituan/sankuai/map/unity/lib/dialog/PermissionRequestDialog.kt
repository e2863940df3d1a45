/*
 * Shows a centered permission prompt with a title and text set by the caller, a fixed banner
 * image, and confirm and cancel buttons. Callers set title, content and the optional listeners
 * before the first show, because onCreate copies them into the views when the dialog is created.
 * Each button runs its listener, if one is set, and then closes the dialog. Show sizes the window
 * to 80% of the display width.
 */
package com.meituan.sankuai.map.unity.lib.dialog

import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.meituan.android.base.transformation.RoundedCornersTransformation
import com.meituan.sankuai.map.unity.lib.R
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils
import com.squareup.picasso.Picasso

class PermissionRequestDialog(private val activity: Activity) : BaseDialog(activity) {

    var confirmListener: View.OnClickListener? = null
    var cancelListener: View.OnClickListener? = null

    var title: String? = ""
    var content: String? = ""

    private val imageUrl =
        "https://static.example/v1/mapchannelres/travel_address_traffic.png"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission_request)
        // Neither the back key nor a touch outside closes the dialog, so only the two buttons can
        // dismiss it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.content).text = content

        // The image's top corners are rounded by 21 dp, converted to pixels for this screen.
        Picasso.with(context).load(imageUrl)
            .transform(RoundedCornersTransformation(context, DensityUtils.dp2px(context, 21f), 0, RoundedCornersTransformation.CornerType.TOP))
            .into(findViewById<ImageView>(R.id.imageView))

        findViewById<Button>(R.id.confirm).setOnClickListener {
            confirmListener?.onClick(it)
            this@PermissionRequestDialog.dismiss()
        }

        findViewById<Button>(R.id.cancel).setOnClickListener {
            cancelListener?.onClick(it)
            this@PermissionRequestDialog.dismiss()
        }
    }

    override fun show() {
        // Returns without showing anything when the activity is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        super.show()
        val windowDialog = this.window
        val layoutParams = windowDialog?.attributes

        layoutParams?.gravity = Gravity.CENTER

        val size = Point().let {
            this.window?.windowManager?.defaultDisplay?.getSize(it)
            it
        }

        layoutParams?.apply {
            // For example, a display 1080 px wide gives a dialog 864 px wide.
            width = (size.x.times(0.8)).toInt()
        }

        this.window?.attributes = layoutParams
    }
}
