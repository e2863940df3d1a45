// Stand-in for the platform's location holder: keeps the last location fix a caller set (null until then).
package com.meituan.android.singleton;

import android.location.Location;

public final class LocationHolder {
    private static final LocationHolder INSTANCE = new LocationHolder();

    public volatile Location location;

    private LocationHolder() {
    }

    public static LocationHolder getInstance() {
        return INSTANCE;
    }
}
