package com.meituan.sankuai.map.unity.lib.interfaces;

/**
 * Told the message of a failed request.
 */
public interface ErrorCallback {
    void onError(String message);
}
