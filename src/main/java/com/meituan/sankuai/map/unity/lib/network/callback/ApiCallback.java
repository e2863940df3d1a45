package com.meituan.sankuai.map.unity.lib.network.callback;

/**
 * Callback for the map channel's own APIs, handed the whole APIResponse.
 */
public interface ApiCallback<T> extends ResponseCallback<T> {
}
