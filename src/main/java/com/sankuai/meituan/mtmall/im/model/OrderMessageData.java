/*
 * Flat card payload built by OrderData.convert2MsgData and serialized with Gson when
 * IMOrderPopView sends an order.
 */
package com.sankuai.meituan.mtmall.im.model;

import android.support.annotation.Keep;

@Keep
public class OrderMessageData {
    public String price;
    public int count;
    public String pic;
    public String orderId;
    public String productName;
    public long spuId;
    public long poiId;
    public long time;
}
