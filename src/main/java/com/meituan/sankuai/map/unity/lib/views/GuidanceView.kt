/*
 * Inflates a tip bubble layout into itself and then lets callers set its text, reveal its triangle
 * pointer and attach a click listener, which goes to the close icon rather than the whole bubble.
 */
package com.meituan.sankuai.map.unity.lib.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.meituan.sankuai.map.unity.lib.R

/**
 * 指引气泡视图
 */
class GuidanceView : LinearLayout {
    var type = 1

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    /**
     * Both shorter constructors chain here, so the layout is inflated exactly once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_tips_title, this)
    }

    fun setTip(tip: String?) {
        // Each call looks the view up again; a null tip leaves the text empty.
        val textView = findViewById<TextView>(R.id.tip_txt)
        textView.text = tip
    }

    fun showTriangle() {
        val triangleView = findViewById<TriangleView>(R.id.tip_triangle)
        triangleView.visibility = View.VISIBLE
    }

    // 点击监听挂在关闭按钮上
    override fun setOnClickListener(listener: View.OnClickListener?) {
        val img = findViewById<ImageView>(R.id.close_icon)
        img.setOnClickListener(listener)
    }
}
