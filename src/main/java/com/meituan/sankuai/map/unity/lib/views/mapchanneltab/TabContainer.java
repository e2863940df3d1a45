/*
 * Lays its tab views out in one horizontal row, centred vertically.
 */
package com.meituan.sankuai.map.unity.lib.views.mapchanneltab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 横向排列 tab 项的容器
 */
public class TabContainer extends LinearLayout {

    /**
     * It can only be built with an attribute set, as layout inflation does.
     */
    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
