/*
 * Callback that receives the clicked item together with its list position.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.adapter;

/**
 * 路线/出行方式列表项点击
 */
public interface OnRouteItemClickListener<T> {
    void onItemClick(T item, int position);
}
