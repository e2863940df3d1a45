// Stands in for the health kit SDK's authorisation result callback (which can't be had).
package com.huawei.hihealthkit.auth;

public interface b {
    void onResult(int resultCode, Object message);
}
