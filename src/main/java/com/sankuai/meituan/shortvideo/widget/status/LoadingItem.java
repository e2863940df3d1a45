package com.sankuai.meituan.shortvideo.widget.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The status view's loading item: a spinner with its text (shortvideo_loading_item).
 */
public class LoadingItem extends LinearLayout {

    public LoadingItem(Context context) {
        this(context, null);
    }

    public LoadingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }
}
