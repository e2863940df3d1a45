/*
 * Request body for MarketingApi.uploadPushToken. newInstance fills in the given token and status,
 * reads the union id from AppEnvConfig at call time, and fixes thhCtype to thh_android.
 */
package com.sankuai.meituan.mtmall.launcher.push.bean;

import android.support.annotation.Keep;

import com.sankuai.meituan.mtmall.base.AppEnvConfig;

@Keep
public class PushTokenParams {

    public String pushToken;
    public int notifyStatus;
    public String unionid;
    public String thhCtype;

    public static PushTokenParams newInstance(String token, int status) {
        PushTokenParams pushTokenParams = new PushTokenParams();
        pushTokenParams.pushToken = token;
        pushTokenParams.notifyStatus = status;
        pushTokenParams.unionid = AppEnvConfig.getUnionId();
        pushTokenParams.thhCtype = "thh_android";
        return pushTokenParams;
    }
}
