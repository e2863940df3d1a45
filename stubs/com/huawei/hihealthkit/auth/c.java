// Stands in for the health kit SDK's authorisation status callback (which can't be had).
package com.huawei.hihealthkit.auth;

public interface c {
    void onResult(int resultCode, String message, int[] readTypes, int[] writeTypes);
}
