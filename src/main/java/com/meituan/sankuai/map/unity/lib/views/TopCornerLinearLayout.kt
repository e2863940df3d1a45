/*
 * Clips this layout and its children to a rounded rectangle whose top corners use radius and whose
 * bottom corners use bottomRadius. On Android P and later, drawing happens under a path clip on a
 * hardware layer. Earlier versions draw into an offscreen layer and then paint the rounded path
 * with DST_IN, which keeps only the pixels inside the path. The path takes its bounds from rect,
 * which stays empty until onSizeChanged has run.
 */
package com.meituan.sankuai.map.unity.lib.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout

import com.meituan.sankuai.map.unity.lib.R

class TopCornerLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val paint = Paint()
    private val rect = RectF()
    /**
     * Setting either radius schedules a redraw through postInvalidate, which can be called from
     * any thread.
     */
    var radius: Float = 0f
        set(value) {
            field = value
            postInvalidate()
        }

    var bottomRadius: Float = 0f
        set(value) {
            field = value
            postInvalidate()
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.TopCornerLinearLayout).apply {
            radius = getDimension(R.styleable.TopCornerLinearLayout_topCornerRadius, 0f)
            bottomRadius = getDimension(R.styleable.TopCornerLinearLayout_bottomCornerRadius, 0f)
            recycle()
        }
        // The Paint is used only by the pre-P layer path, so its fill style on P and later does
        // not affect drawing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_HARDWARE, null)
            paint.style = Paint.Style.FILL
        }
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun draw(canvas: Canvas?) {
        // Only radius selects the clipped path: with radius 0 the view's own drawing is unclipped
        // whatever bottomRadius is. Children are still clipped in dispatchDraw.
        if (radius > 0) {
            if (canvas != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    drawClipped(canvas)
                } else {
                    drawWithLayer(canvas)
                }
            }
        } else {
            super.draw(canvas)
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas?.apply {
                save()
                clipPath(buildClipPath())
                super.dispatchDraw(this)
                restore()
            }
        } else {
            canvas?.apply {
                // The layer bounds the children's pixels so that the DST_IN paint, drawn after
                // them, erases everything outside the rounded path on restore.
                saveLayer(rect, null, Canvas.ALL_SAVE_FLAG)
                super.dispatchDraw(this)
                drawPath(buildClipPath(), paint)
                restore()
            }
        }

    }

    private fun drawClipped(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(buildClipPath())
        super.draw(canvas)
        canvas.restore()
    }

    private fun drawWithLayer(canvas: Canvas) {
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG)
        super.draw(canvas)
        canvas.drawPath(buildClipPath(), paint)
        canvas.restore()
    }

    private fun buildClipPath(): Path {
        clipPath.reset()
        // Each corner takes an x and a y radius, in the order top-left, top-right, bottom-right,
        // bottom-left. With radius 8 and bottomRadius 0, only the top two corners are rounded.
        val radii = floatArrayOf(
                radius,
                radius,
                radius,
                radius,
                bottomRadius,
                bottomRadius,
                bottomRadius,
                bottomRadius
        )
        // The shared Path is reset and rebuilt on every draw, so radius changes apply without
        // extra state.
        clipPath.addRoundRect(rect, radii, Path.Direction.CW)
        return clipPath
    }
}
