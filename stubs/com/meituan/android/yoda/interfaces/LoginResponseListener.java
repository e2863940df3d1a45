// Stand-in for the yoda SDK's LoginResponseListener: the outcome of a verification, told to its host.
package com.meituan.android.yoda.interfaces;

import android.os.Bundle;

import com.meituan.android.yoda.retrofit.Error;

public interface LoginResponseListener {
    void onLoginSuccess(String requestCode, int loginType, Bundle bundle);

    void onLoginFailed(String requestCode, int loginType, Bundle bundle);

    void onYodaResponse(String requestCode, String responseCode);

    void onCancel(String requestCode);

    void onError(String requestCode, Error error);
}
