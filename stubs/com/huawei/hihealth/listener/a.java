// Stands in for the health kit's result listener (part of the health kit SDK, which can't be had).
package com.huawei.hihealth.listener;

public interface a {
    void onResult(int errorCode, Object value);
}
