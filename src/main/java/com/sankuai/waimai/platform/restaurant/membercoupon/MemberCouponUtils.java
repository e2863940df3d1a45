package com.sankuai.waimai.platform.restaurant.membercoupon;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Shared pieces of the member coupon views: the React Native entry and component of the floating
 * coupon page, the Gson that writes its data, and its log.
 */
public final class MemberCouponUtils {

    private static final String MRN_ENTRY = "member-coupon";
    private static final String MRN_COMPONENT = "floating-coupon-member";
    private static final Gson GSON = new Gson();

    private MemberCouponUtils() {
    }

    public static String getMRNEntry() {
        return MRN_ENTRY;
    }

    public static String getMRNComponent() {
        return MRN_COMPONENT;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static void log(String tag, String msg) {
        Log.d("MemberCoupon", tag + " " + msg);
    }
}
