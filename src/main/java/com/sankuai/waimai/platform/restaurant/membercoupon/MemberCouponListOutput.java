package com.sankuai.waimai.platform.restaurant.membercoupon;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * The member coupon list answer of a shop, handed to the floating coupon page as JSON.
 */
@Keep
public class MemberCouponListOutput implements Serializable {
}
