/*
 * A RecyclerView whose measured height is capped by the max_height layout attribute. When the
 * attribute is absent or not positive, the parent's height spec is used unchanged.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.business;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.meituan.sankuai.map.unity.lib.R;

public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyledAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyledAttributes(context, attrs);
    }

    private int maxHeight;

    private void readStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // The current maxHeight (0) is the default. The special values match_parent and
        // wrap_content come back negative, so they also leave the height uncapped.
        maxHeight = array.getLayoutDimension(R.styleable.MaxHeightRecyclerView_max_height, maxHeight);
        array.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int height;
        if (maxHeight > 0) {
            // The AT_MOST spec replaces the parent's spec entirely: the list may grow up to
            // maxHeight whatever limit the parent passed.
            height = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            height = heightSpec;
        }
        super.onMeasure(widthSpec, height);
    }

}
