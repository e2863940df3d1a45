package com.sankuai.meituan.mtmall.platform.network.request;

import android.support.annotation.Keep;

/**
 * The envelope of every mall API answer: code 0 is success, msg tells why not, data is the payload.
 */
@Keep
public class MTMBaseResponse<T> {
    public int code = -1;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
