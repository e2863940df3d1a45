/*
 * Holds one deal line's values as the answer gives them. There are only getters, so the private
 * fields are filled through reflection, such as a JSON parser. @Keep keeps the class and field
 * names through code shrinking.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

/**
 * A deal line on a result card ("pay" or "group" type, coupon or priced deal).
 */
@Keep
public class AbstractInfo {
    private String icon;
    private String type;
    private String message;
    private String price;
    private String originPrice;
    private String refInfoA;
    /**
     * Boxed Long, so a deal without an id reads as null rather than 0.
     */
    private Long dealId;

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getRefInfoA() {
        return refInfoA;
    }

    public Long getDealId() {
        return dealId;
    }
}
