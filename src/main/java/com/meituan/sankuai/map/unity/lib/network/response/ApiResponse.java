package com.meituan.sankuai.map.unity.lib.network.response;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Envelope of the platform search and recommendation APIs: the payload is in "data", beside
 * optional tabs and a "valLab" object.
 */
@Keep
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;
    private List<Tab> tabList;
    private JsonObject valLab;
    private JsonObject serverInfo;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public List<Tab> getTabList() {
        return tabList;
    }

    public JsonObject getValLab() {
        return valLab;
    }

    /**
     * What the server says about itself for this answer (reported to the statistics as it came).
     */
    public JsonObject getServerInfo() {
        return serverInfo;
    }
}
