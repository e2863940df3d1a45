package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

/**
 * A bare answer with a status; 200 means the server accepted the request.
 */
@Keep
public class BaseResponse {
    public int status;
    public String msg;
}
