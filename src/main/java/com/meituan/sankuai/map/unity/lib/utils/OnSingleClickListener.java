package com.meituan.sankuai.map.unity.lib.utils;

import android.view.View;

/**
 * ClickListener under the route tabs' name: the click that passes the debounce goes to onSingleClick.
 */
public abstract class OnSingleClickListener extends ClickListener {

    @Override
    public abstract void onSingleClick(View v);
}
