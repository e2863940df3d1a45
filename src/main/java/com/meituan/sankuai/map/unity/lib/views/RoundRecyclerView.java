/*
 * Clips everything the RecyclerView draws for its children to a rectangle with its own radius per
 * corner, set from four XML attributes. The constructor reads the radii once into cornerRadii. On
 * each frame dispatchDraw rebuilds the clip path at the current size, clips an offscreen layer to
 * it, draws the children and restores.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.meituan.sankuai.map.unity.lib.R;

public class RoundRecyclerView extends RecyclerView {

    private RectF bounds = new RectF();
    private Path clipPath = new Path();
    /**
     * Four x/y radius pairs in Path.addRoundRect order (top-left, top-right, bottom-right,
     * bottom-left); both values of each pair are equal, so each corner is circular.
     */
    private float[] cornerRadii = new float[8];

    public RoundRecyclerView(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readCornerAttributes(attrs);
    }

    public RoundRecyclerView(Context context) {
        this(context, null);
    }

    public RoundRecyclerView(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readCornerAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundRecyclerView);
        // Only attributes that are actually set are iterated; a corner without its attribute stays
        // 0, which leaves it square.
        int count = typedArray.getIndexCount();
        int leftTop = 0, rightTop = 0, leftBottom = 0, rightBottom = 0;

        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);

            if (attr == R.styleable.RoundRecyclerView_corner_left_top_radius) {
                leftTop = typedArray.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.RoundRecyclerView_corner_right_top_radius) {
                rightTop = typedArray.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.RoundRecyclerView_corner_left_bottom_radius) {
                leftBottom = typedArray.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.RoundRecyclerView_corner_right_bottom_radius) {
                rightBottom = typedArray.getDimensionPixelSize(attr, 0);
            }
        }
        typedArray.recycle();

        cornerRadii[0] = cornerRadii[1] = leftTop;
        cornerRadii[2] = cornerRadii[3] = rightTop;
        cornerRadii[4] = cornerRadii[5] = rightBottom;
        cornerRadii[6] = cornerRadii[7] = leftBottom;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        bounds.set(0, 0, width, height);
        // The layer is sized to the view, and restore after the children draw undoes both the
        // layer and the clip, so later drawing is not clipped.
        canvas.saveLayer(bounds, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CCW);
        canvas.clipPath(clipPath);

        // Only the children are clipped; the view's own background is drawn before dispatchDraw
        // and stays square.
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
