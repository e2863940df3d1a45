// Stands in for the health kit SDK's real-time reading callback (which can't be had): the start or stop
// result, then each reading.
package com.huawei.hihealthkit.data.store;

public interface b {
    void a(int resultCode);

    void a(int errorCode, String value);
}
