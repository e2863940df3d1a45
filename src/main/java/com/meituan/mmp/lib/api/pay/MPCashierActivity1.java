/*
 * A concrete cashier that reports HeraActivity1 as its container class and inherits all payment
 * handling from MMBasePay.
 */
package com.meituan.mmp.lib.api.pay;

import com.meituan.mmp.lib.AppBrandHeraActivity;
import com.meituan.mmp.lib.HeraActivity1;

public class MPCashierActivity1 extends MMBasePay {
    @Override
    public Class<? extends AppBrandHeraActivity> getHeraActivityClass() {
        return HeraActivity1.class;
    }
}
