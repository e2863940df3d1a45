package com.meituan.sankuai.map.unity.lib.network.callback;

/**
 * Receives the outcome of one request: the parsed body, or an error code with a message.
 */
public interface ResponseCallback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
