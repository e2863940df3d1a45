// Stand-in for the verification SDK's confirm flow: a verification service that verifies nothing here; startConfirm
// keeps the request (see getLastRequestCode/getLastListener) and answers only when a test's own call answers.
package com.meituan.android.yoda;

import android.support.v4.app.FragmentActivity;

public class YodaConfirm {
    private static volatile YodaConfirm last;
    private final FragmentActivity activity;
    private final YodaResponseListener listener;
    private volatile String requestCode;

    private YodaConfirm(FragmentActivity activity, YodaResponseListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static YodaConfirm create(FragmentActivity activity, YodaResponseListener listener) {
        return new YodaConfirm(activity, listener);
    }

    public YodaConfirm startConfirm(String requestCode) {
        this.requestCode = requestCode;
        last = this;
        return this;
    }

    public static YodaConfirm getLast() {
        return last;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public YodaResponseListener getListener() {
        return listener;
    }

    public FragmentActivity getActivity() {
        return activity;
    }
}
