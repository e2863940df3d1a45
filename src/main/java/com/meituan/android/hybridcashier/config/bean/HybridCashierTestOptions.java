/*
 * Holds Gson-deserialized boolean switches for the hybrid cashier, read back through getters with
 * no setters, so values come only from the parsed JSON.
 */
package com.meituan.android.hybridcashier.config.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

@JsonBean
public class HybridCashierTestOptions {

    /**
     * Gson fills each field from its snake_case JSON key, and a key absent from the JSON leaves
     * the field false.
     */
    @SerializedName(value = "disable_over_scroll")
    private boolean disableOverScroll;
    @SerializedName(value = "disable_hook_feature")
    private boolean disableHookFeature;

    @SerializedName(value = "disable_downgrade_reload")
    private boolean disableDowngradeReLoad;
    @SerializedName(value = "enable_neo_sign_pay")
    private boolean enableNeoSignPay;
    @SerializedName(value = "enable_neo_interceptor")
    private boolean enableNeoInterceptor;

    public boolean isDisableOverScroll() {
        return disableOverScroll;
    }

    public boolean isDisableHookFeature() {
        return disableHookFeature;
    }

    public boolean isDisableDowngradeReLoad() {
        return disableDowngradeReLoad;
    }

    public boolean isEnableNeoSignPay() {
        return enableNeoSignPay;
    }

    public boolean isEnableNeoInterceptor() {
        return enableNeoInterceptor;
    }

}
