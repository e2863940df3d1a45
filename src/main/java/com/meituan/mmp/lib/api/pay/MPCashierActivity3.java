/*
 * A concrete cashier that reports HeraActivity3 as its container class and inherits all payment
 * handling from MMBasePay.
 */
package com.meituan.mmp.lib.api.pay;

import com.meituan.mmp.lib.AppBrandHeraActivity;
import com.meituan.mmp.lib.HeraActivity3;

public class MPCashierActivity3 extends MMBasePay {
    @Override
    public Class<? extends AppBrandHeraActivity> getHeraActivityClass() {
        return HeraActivity3.class;
    }
}
