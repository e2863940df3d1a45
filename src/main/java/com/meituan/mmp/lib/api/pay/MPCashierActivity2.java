/*
 * A concrete cashier that reports HeraActivity2 as its container class and inherits all payment
 * handling from MMBasePay.
 */
package com.meituan.mmp.lib.api.pay;

import com.meituan.mmp.lib.AppBrandHeraActivity;
import com.meituan.mmp.lib.HeraActivity2;

public class MPCashierActivity2 extends MMBasePay {
    @Override
    public Class<? extends AppBrandHeraActivity> getHeraActivityClass() {
        return HeraActivity2.class;
    }
}
