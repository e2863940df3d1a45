package com.sankuai.waimai.platform.preload;

/**
 * Receives the result of one preload.
 */
public interface PreloadCallback<T> {
    void onResult(T result);
}
