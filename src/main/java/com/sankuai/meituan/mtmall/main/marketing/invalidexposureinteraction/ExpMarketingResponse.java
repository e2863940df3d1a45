/*
 * Gson-mapped response to a failed-exposure marketing callback: a status code, with named status
 * constants, plus a url.
 */
package com.sankuai.meituan.mtmall.main.marketing.invalidexposureinteraction;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * error disappear 失效曝光回调
 */
@Keep
public class ExpMarketingResponse {
    /**
     * Filled by Gson from the JSON "status" key.
     */
    @SerializedName("status")
    public int status;
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    /**
     * The other named code is FAIL = 2.
     */
    public static final int OFFLINE = 3; //下线

    @SerializedName("url")
    public String url;

    @Override
    public String toString() {
        return "ExpMarketingResponse{" +
                "status=" + status +
                ", url='" + url + '\'' +
                '}';
    }
}
