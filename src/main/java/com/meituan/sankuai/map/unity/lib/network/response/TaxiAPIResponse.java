/*
 * Generic reply envelope holding an integer status, a typed data payload and a message.
 */
package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

@Keep
public class TaxiAPIResponse<T> {
    public int status;
    public T data;
    public String msg;
}
