/*
 * One pick request, serialized inside search_param as its request object.
 */
package com.meituan.sankuai.map.unity.lib.mrn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 一次选点请求：选的是哪个点(pointType)、出行方式、回传的 requestCode、去向与附加信息
 */
@Keep
public class MrnRequestInfo {
    /**
     * An Integer, so a null point type is left out of the JSON; requestCode is an int and always
     * written, 0 when the caller passes 0.
     */
    @SerializedName("point_type")
    public Integer pointType;
    @SerializedName("travel_mode")
    public String travelMode;
    @SerializedName("request_code")
    public int requestCode;
    /**
     * Written as a nested object with type and dir_id.
     */
    public MrnDirectionInfo direction;
    public String extra;

    public MrnRequestInfo(Integer pointType, String travelMode, int requestCode, MrnDirectionInfo direction, String extra) {
        this.pointType = pointType;
        this.travelMode = travelMode;
        this.requestCode = requestCode;
        this.direction = direction;
        this.extra = extra;
    }
}
