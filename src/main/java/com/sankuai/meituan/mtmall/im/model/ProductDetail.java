/*
 * Holds the product shown in the chat's product bar, with getters that never return null, and
 * turns it into the card payload that is sent in the chat.
 */
package com.sankuai.meituan.mtmall.im.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * The product shown in the chat's product bar.
 */
@Keep
public class ProductDetail {
    public String productName;
    public String picUrl;
    public String price;
    public String couponPrice;
    public int skuCount;

    public String getProductImage() {
        // Null and empty values both become "", so views and the sent card get empty text rather
        // than null.
        return TextUtils.isEmpty(picUrl) ? "" : picUrl;
    }

    public String getProductName() {
        return TextUtils.isEmpty(productName) ? "" : productName;
    }

    public String getPrice() {
        return TextUtils.isEmpty(price) ? "" : price;
    }

    public String getCouponPrice() {
        return TextUtils.isEmpty(couponPrice) ? "" : couponPrice;
    }

    public boolean isSingleSku() {
        // Only a count of exactly 1 counts as single; 0 or an unset count does not.
        return skuCount == 1;
    }

    /**
     * The product card sent in the chat, for the shop and product of the chat.
     */
    public ProductMessageData convert2MsgData(String poiId, String spuId) {
        ProductMessageData data = new ProductMessageData();
        // Going through the getters means the four product fields are never null, while poiId and
        // spuId are copied exactly as they were passed in.
        data.productName = getProductName();
        data.pic = getProductImage();
        data.price = getPrice();
        data.couponPrice = getCouponPrice();
        data.poiId = poiId;
        data.spuId = spuId;
        return data;
    }
}
