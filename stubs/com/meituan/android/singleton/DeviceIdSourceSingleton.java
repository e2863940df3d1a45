// Stand-in for the platform's device-id source singleton.
package com.meituan.android.singleton;

import android.content.Context;

import com.meituan.android.base.common.util.net.DeviceIdSource;

public final class DeviceIdSourceSingleton {
    private DeviceIdSourceSingleton() {
    }

    public static DeviceIdSource getInstance() {
        Context context = ApplicationContextSingleton.getInstance();
        return context != null ? new DeviceIdSource(context) : null;
    }
}
