/*
 * Adds only the two view constructors, each passing straight to the base b, so the list can be
 * built in code or from a layout.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the list templates.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.b {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
