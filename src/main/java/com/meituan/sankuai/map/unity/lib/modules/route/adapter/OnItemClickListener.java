package com.meituan.sankuai.map.unity.lib.modules.route.adapter;

/**
 * Click on an item of a route list: the same callback as OnRouteItemClickListener, under the name
 * the route tab list uses.
 */
public interface OnItemClickListener<T> extends OnRouteItemClickListener<T> {
}
