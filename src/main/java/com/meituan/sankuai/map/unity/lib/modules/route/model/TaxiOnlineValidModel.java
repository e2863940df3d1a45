package com.meituan.sankuai.map.unity.lib.modules.route.model;

import android.support.annotation.Keep;

/**
 * Whether online taxis serve a city (openStatus 1 means open); tag names the request it answers.
 */
@Keep
public class TaxiOnlineValidModel {
    private int openStatus;
    private String tag;

    public int getOpenStatus() {
        return openStatus;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
