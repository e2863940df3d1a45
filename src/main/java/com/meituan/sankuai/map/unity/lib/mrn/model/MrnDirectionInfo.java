/*
 * Where a result is sent back; with Gson the id is written as dir_id inside the request's
 * direction object.
 */
package com.meituan.sankuai.map.unity.lib.mrn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 结果回传的去向：类型与发起方的标识(RN 页据此把结果发回发起的页面)
 */
@Keep
public class MrnDirectionInfo {
    public String type;
    @SerializedName("dir_id")
    public String dirId;

    public MrnDirectionInfo(String type, String dirId) {
        this.type = type;
        this.dirId = dirId;
    }
}
