package com.sankuai.meituan.mtmall.im.model;

import android.support.annotation.Keep;

/**
 * Flat product-card payload that Gson serializes when the product is sent.
 */
@Keep
public class ProductMessageData {
    public String productName;
    public String pic;
    public String price;
    public String couponPrice;
    public String poiId;
    public String spuId;
}
