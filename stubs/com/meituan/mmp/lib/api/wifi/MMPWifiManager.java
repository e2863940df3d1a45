// Stands in for the mini-program engine's Wi-Fi manager: holds the application context it is built with.
package com.meituan.mmp.lib.api.wifi;

import android.content.Context;

public class MMPWifiManager {
    private final Context context;

    public MMPWifiManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
