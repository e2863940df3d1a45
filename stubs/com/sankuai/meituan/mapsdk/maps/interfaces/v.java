// Stand-in for the map SDK's obfuscated location source interface used by the React Native map: a(listener) starts it, a() stops it.
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.location.Location;

public interface v {
    void a(a listener);

    void a();

    /** Takes each location fix. */
    interface a {
        void a(Location location);
    }
}
