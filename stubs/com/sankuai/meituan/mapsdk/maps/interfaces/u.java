// Stand-in for the map SDK's obfuscated location source interface: a(listener) starts it, a() stops it.
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.location.Location;

public interface u {
    void a(a listener);

    void a();

    /** Takes each location fix for the my-location dot. */
    interface a {
        void a(Location location);
    }
}
