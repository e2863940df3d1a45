/*
 * Cashier activity base that logs each payment outcome and asks the router to return to the origin
 * tied to the concrete subclass's class. On cancel, the parent handler runs before the return. On
 * success and on failure, the return happens first.
 */
package com.meituan.mmp.lib.api.pay;

import com.meituan.android.cashier.activity.MTCashierActivity;
import com.meituan.mmp.lib.router.AppBrandRouterCenter;
import com.meituan.mmp.lib.router.PayResultCallback;
import com.meituan.mmp.lib.trace.TraceLog;

public abstract class MMBasePay extends MTCashierActivity implements PayResultCallback {
    @Override
    public void onPayCancel() {
        TraceLog.b("MMBasePay", "onPayCancel");
        super.onPayCancel();
        this.returnToRouter();
    }

    @Override
    public void onPaySuccess() {
        TraceLog.b("MMBasePay", "onPaySuccess");
        this.returnToRouter();
        super.onPaySuccess();
    }

    @Override
    public void onPayFail(String s) {
        TraceLog.b("MMBasePay", "onPayFail: " + s);
        this.returnToRouter();
        super.onPayFail(s);
    }

    protected void returnToRouter() {
        AppBrandRouterCenter center = AppBrandRouterCenter.INSTANCE;
        // this.getClass() gives the runtime subclass, such as MPCashierActivity1, so the router
        // gets the concrete cashier class rather than this base class.
        AppBrandRouterCenter.returnToOrigin(this.getClass());
    }
}
