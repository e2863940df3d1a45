/*
 * Plain @Keep data holder for an order's address change: status, order number, poiId, the old and
 * new address and the affected products, each product identified by its spu and sku ids.
 */
package com.sankuai.meituan.mtmall.im.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class AddressCheckoutData {
    public int status;
    public String orderNo;
    public long poiId;
    public Address oldAddr;
    public Address newAddr;
    public List<Product> productList;
    @Keep
    public static class Address {
        public String receiverName;
        public String receiverMobile;
        public String addrDetail;
    }

    @Keep
    public static class Product {
        public String imgUrl;
        public String spuName;
        public String skuName;
        public long spuId;
        public long skuId;
    }
}
