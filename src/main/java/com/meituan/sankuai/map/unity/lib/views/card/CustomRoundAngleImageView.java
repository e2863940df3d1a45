/*
 * An image view that clips its own drawing to a rectangle with rounded corners, one radius per
 * corner, read from layout attributes. The constructors read the radii, onLayout caches the view's
 * size, and onDraw builds a clip path from the radii and that cached size before the image itself
 * is drawn. If the corners do not fit inside the view, no clip is applied and the image is drawn
 * square.
 */
package com.meituan.sankuai.map.unity.lib.views.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.meituan.sankuai.map.unity.lib.R;

public class CustomRoundAngleImageView extends AppCompatImageView {

    /**
     * Shared radius from the card_radius attribute, used for every corner whose own attribute is
     * left at the default.
     */
    private int radius;
    private int leftTopRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int leftBottomRadius;
    /**
     * Cached in onLayout and still 0 before the first layout, so any positive radius fails the
     * size check in onDraw and nothing is clipped until then.
     */
    float viewWidth, viewHeight;

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    /**
     * Serves both as the fallback for a missing attribute and as the marker for "corner not set".
     * Field initializers run right after super(...) returns, so this is already 0 when
     * initAttributes runs.
     */
    private int defaultRadius = 0;

    private void initAttributes(Context context, AttributeSet attrs) {
        // Below API 18, Canvas.clipPath is not supported on hardware-accelerated canvases, so this
        // view falls back to software rendering there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View);
        radius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_card_radius, defaultRadius);

        leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_card_left_top_radius, defaultRadius);
        rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_card_right_top_radius, defaultRadius);
        rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_card_right_bottom_radius, defaultRadius);
        leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.Custom_Round_Image_View_card_left_bottom_radius, defaultRadius);

        // A corner set explicitly to 0 looks the same as an unset one and also takes the shared
        // radius. Example: card_radius=8px, left_top=4px and the rest unset gives 4, 8, 8, 8.
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }
        // The TypedArray goes back to the pool and must not be read after this.
        typedArray.recycle();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each shift is the larger radius on that edge, so horizontalSpace is the width the two
        // sides' corners need together.
        int leftShift = Math.max(leftTopRadius, leftBottomRadius);
        int rightShift = Math.max(rightTopRadius, rightBottomRadius);
        int topShift = Math.max(leftTopRadius, rightTopRadius);
        int bottomShift = Math.max(leftBottomRadius, rightBottomRadius);

        int horizontalSpace = leftShift + rightShift;
        int verticalSpace = topShift + bottomShift;
        // Width may equal the needed space but height must exceed it. Example: all radii 20 need
        // 40 each way, so a 100x50 view is clipped while a 100x40 view is not.
        if (viewWidth >= horizontalSpace && viewHeight > verticalSpace) {
            Path path = new Path();
            // The path runs clockwise from the end of the top-left curve. Each corner is a
            // quadratic curve whose control point is the true corner, which approximates a round
            // arc.
            path.moveTo(leftTopRadius, 0);
            path.lineTo(viewWidth - rightTopRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, rightTopRadius);
            path.lineTo(viewWidth, viewHeight - rightBottomRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius, viewHeight);
            path.lineTo(leftBottomRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);
            path.lineTo(0, leftTopRadius);
            path.quadTo(0, 0, leftTopRadius, 0);
            // Clipping before super.onDraw keeps the image inside the path for the rest of this
            // draw.
            canvas.clipPath(path);
        }

        super.onDraw(canvas);
    }

}
