package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

/**
 * Envelope of the food filter APIs: the payload is in "data".
 */
@Keep
public class DataResponse<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
