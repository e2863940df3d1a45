/*
 * A vertical card background that inflates two stacked views, a gradient strip on top of a plain
 * fill, and splits its measured height between them on every measure pass. The reference height
 * comes from the measure_height attribute if it is positive, otherwise from the first height spec
 * this view is measured with, and it then stays fixed. That reference picks a banded gradient
 * height, and the plain view gets whatever remains of the current height spec. Every touch is
 * reported as handled, so it does not fall through to views behind the card.
 */
package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

public class CardBackgroundView extends LinearLayout {

    private final String tag = "CardBackgroundView@" + Integer.toHexString(hashCode());

    private View gradualBgView;
    private View pureBgView;

    private int measureHeight = 0; // 自测高度

    /**
     * Dimension fields are initialized after the super constructor returns, so getContext() is
     * already set here. min/mid/max are thresholds for the reference height, while
     * small/medium/large are the gradient heights those bands produce.
     */
    private final int minHeight = DensityUtils.dp2px(getContext(), 60); // 最小高度

    private final int midHeight = DensityUtils.dp2px(getContext(), 120);

    private final int maxHeight = DensityUtils.dp2px(getContext(), 180);

    private final int smallHeight = DensityUtils.dp2px(getContext(), 60);

    private final int mediumHeight = DensityUtils.dp2px(getContext(), 90);

    private final int largeHeight = DensityUtils.dp2px(getContext(), 120);

    public CardBackgroundView(Context context) {
        this(context, null);
    }

    public CardBackgroundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.card_gradual_bg_layout, this, true);

        gradualBgView = findViewById(R.id.gradual_bg);
        pureBgView = findViewById(R.id.pure_bg);

        // Only measure_height is read. When it is absent or zero, measureHeight stays 0 and
        // onMeasure fills it in.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CardBackgroundView);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.CardBackgroundView_measure_height) {
                measureHeight = ta.getDimensionPixelSize(ta.getIndex(i), 0);
            }
        }
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Once set, measureHeight is never reset, so later passes with a different spec keep the
        // first band but still size the plain view from the new spec.
        if (measureHeight <= 0) {
            measureHeight = heightSize;
        }
        // 根据测量高度分档确定渐变背景的高度，其余高度给纯色背景
        int height;
        // Example: a 100dp reference falls in 60–120dp and gets a 60dp gradient; 150dp gets 90dp;
        // 200dp gets 120dp; 40dp keeps its own 40dp.
        if (measureHeight < minHeight) {
            height = measureHeight;
        } else if (measureHeight >= minHeight && measureHeight <= midHeight) {
            height = smallHeight;
        } else if (measureHeight > midHeight && measureHeight <= maxHeight) {
            height = mediumHeight;
        } else {
            height = largeHeight;
        }
        // Child layout params are changed before super.onMeasure so the LinearLayout measures the
        // children with the new heights in this same pass.
        gradualBgView.getLayoutParams().height = height;
        pureBgView.getLayoutParams().height = heightSize - height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The children still receive the event, but returning true unconditionally tells the
        // parent the touch was consumed.
        super.dispatchTouchEvent(event);
        return true;
    }
}
