/*
 * Plain @Keep holder for a small payment record; money is an int, so it holds whole numbers only.
 */
package com.sankuai.meituan.mtmall.im.model;

import android.support.annotation.Keep;

@Keep
public class SmallPaymentData {
    public String settleFlowId; // 小额打款流水号
    public int money; // 打款金额
    public String orderNo; // 对应的订单号
}
