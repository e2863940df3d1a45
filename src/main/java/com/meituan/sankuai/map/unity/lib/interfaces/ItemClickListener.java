/*
 * Optional row-click callbacks, one keyed by view and one by card data; each defaults to doing
 * nothing.
 */
package com.meituan.sankuai.map.unity.lib.interfaces;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;

import android.view.View;

/**
 * 列表项点击(按视图或按卡片数据)
 */
public interface ItemClickListener {
    default void onItemClick(View view, int position) {
    }

    default void onItemClick(int position, DynamicMapResult.PoiCard poiCard) {
    }
}
