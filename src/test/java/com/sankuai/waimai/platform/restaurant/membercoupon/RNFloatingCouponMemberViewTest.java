/*
 * Creates an RNFloatingCouponMemberView with a callback that records its calls, gives it coupon
 * data, and checks the launch properties, the JS module name and that the native module's calls
 * reach the callback.
 */
package com.sankuai.waimai.platform.restaurant.membercoupon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RNFloatingCouponMemberViewTest {

    @Test
    public void startsTheCouponPageAndForwardsJsCallsToItsCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RNFloatingCouponMemberView view = new RNFloatingCouponMemberView(activity);
        final List<String> actions = new ArrayList<>();
        // Each method records a tagged entry, so the final list shows which calls arrived and in
        // what order.
        view.setCallback(new RNFloatingCouponMemberView.MemberActionCallback() {
            @Override
            public void buyMember2(String orderSourceExtras, String deliveryModelJson, String orderEvent) {
                actions.add("buy:" + orderEvent);
            }

            @Override
            public void exchangeMember2(int price, Callback callback) {
                actions.add("exchange:" + price);
            }

            @Override
            public void expandMagicCoupon2(String type) {
                actions.add("expand:" + type);
            }
        });
        // Coupon type 2 and poi id 123 are what the launch properties must carry.
        view.setCouponData(new MemberCouponListOutput(), 2, 123L);

        Bundle options = view.getAppProperties();
        // Both numbers are passed to the page as strings.
        assertEquals("123", options.getString("poiId"));
        assertEquals("2", options.getString("couponType"));
        assertEquals(MemberCouponUtils.getMRNComponent(), view.getJSModuleName());

        // The native module is fetched by name from the view's React instance manager.
        RNFloatingCouponMemberView.WMRNFloatingRedpacketModule module = (RNFloatingCouponMemberView.WMRNFloatingRedpacketModule)
                view.getReactInstanceManager().getNativeModule("WMRNFloatingRedpacketModule");
        // Even with a null Callback the price of 30 must reach exchangeMember2.
        module.exchangeMember(30, null);
        module.expandMagicCoupon("magic");
        // buyMember2 is never triggered, so only two entries arrive.
        assertEquals("[exchange:30, expand:magic]", actions.toString());
    }
}
