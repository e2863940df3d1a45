// Stand-in for the location SDK's MtLocation: a system Location (with its extras such as city id and city name).
package com.meituan.android.common.locate;

import android.location.Location;

public class MtLocation extends Location {
    public MtLocation(String provider) {
        super(provider);
    }

    public MtLocation(Location location) {
        super(location);
    }
}
