// Stand-in for the platform's device-id source: the device's Android id.
package com.meituan.android.base.common.util.net;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdSource {
    private final Context context;

    public DeviceIdSource(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
