// Stands in for the mini-program engine's pay-screen contract: the outcome hooks and the page-host slot to return to.
package com.meituan.mmp.lib.router;

import com.meituan.mmp.lib.AppBrandHeraActivity;

public interface PayResultCallback {
    void onPaySuccess();

    void onPayFail(String msg);

    void onPayCancel();

    Class<? extends AppBrandHeraActivity> getHeraActivityClass();
}
