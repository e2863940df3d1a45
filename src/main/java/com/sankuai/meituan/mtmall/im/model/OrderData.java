/*
 * Holds an order response (code, message, order and its SKU details) and derives display values
 * from it. The image, name and spu id come from the first detail, the count sums every detail, and
 * the total comes from order. convert2MsgData gathers these into an OrderMessageData for sending.
 */
package com.sankuai.meituan.mtmall.im.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.List;

@Keep
public class OrderData {
    public static final int RESPONSE_CODE_OK = 0;

    public int code;
    public String msg;
    public Order order;
    public List<SKUDetail> details;


    // 封面图片
    public String getProductImage() {
        // Returns an empty string instead of null when there are no details or the first detail
        // has no image URL, so callers can load it directly.
        SKUDetail detail = getDetail();
        if (detail!= null && !TextUtils.isEmpty(detail.sku_img_url)) {
            return detail.sku_img_url;
        }
        return "";
    }

    /**
     * Only the first entry is used; a null list and an empty list both yield null.
     */
    private SKUDetail getDetail() {
        if (details == null || details.size() == 0) return null;
        return details.get(0);
    }

    // 商品总个数
    public int getProductCount() {
        // Sums count over every detail; for example, counts 2 and 3 give 5.
        if (details == null || details.size() == 0) return 0;
        int count = 0;
        for (SKUDetail detail: details) {
            count += detail.count;
        }
        return count;
    }

    // 总金额
    public String getTotalMoney() {
        if (order!= null && !TextUtils.isEmpty(order.total)) {
            return order.total;
        }
        return "";
    }

    /**
     * Needs a non-null order and at least one detail, since both are dereferenced without checks;
     * poi_id widens from int to long.
     */
    public OrderMessageData convert2MsgData() {
        OrderMessageData orderMessageData = new OrderMessageData();
        orderMessageData.count = getProductCount();
        orderMessageData.price = getTotalMoney();
        orderMessageData.productName = getDetail().spu_name;
        orderMessageData.orderId = order.order_view_id;
        orderMessageData.spuId = getDetail().spu_id;
        orderMessageData.poiId = order.poi_id;
        orderMessageData.pic = getDetail().sku_img_url;
        orderMessageData.time = order.order_time;
        return orderMessageData;
    }

    @Keep
    public static class Order {
        public String order_view_id;
        public String total;
        public long order_time;
        public int poi_id;
    }

    @Keep
    public static class SKUDetail {
        /**
         * These fields are package-private; Gson fills them by reflection regardless of access.
         */
        long sku_id;
        long spu_id;
        int count;
        String sku_img_url;
        String spu_name;
    }

}
