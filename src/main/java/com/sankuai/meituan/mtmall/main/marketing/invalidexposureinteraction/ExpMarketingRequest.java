/*
 * Request parameters for a failed-exposure marketing callback, adding an activity id and push id
 * to the inherited marketing API fields.
 */
package com.sankuai.meituan.mtmall.main.marketing.invalidexposureinteraction;

import android.support.annotation.Keep;

import com.sankuai.meituan.mtmall.main.api.marketing.MarketingApiParams;

/**
 * error disappear 失效曝光回调
 */
@Keep
public class ExpMarketingRequest extends MarketingApiParams {
    /**
     * 活动 id
     */
    public int activityId;

    /**
     * 推 id
     */
    public int pushId;

    @Override
    public String toString() {
        // Both ids are printed in quotes, and the parent's toString is appended straight after
        // pushId with no separator.
        return "ExpMarketingRequest{" +
                "activityId='" + activityId + '\'' +
                ", pushId='" + pushId + '\'' +
                super.toString() +
                '}';
    }
}
