/*
 * Single-method row-click callback, so a lambda can implement it.
 */
package com.meituan.sankuai.map.unity.lib.interfaces;

import android.view.View;

/**
 * 列表项点击
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
