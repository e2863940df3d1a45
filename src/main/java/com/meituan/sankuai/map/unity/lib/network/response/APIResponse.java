/*
 * Generic envelope for API replies: an integer status, a source, a message and a typed result
 * payload.
 */
package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

@Keep
public class APIResponse<T> {
    public static int RESULT_OK = 200;
    public int status;
    public String source;
    public String msg;
    public T result;
}
