// Stands in for the mini-program engine's location-permission helper: keeps the request limit the host sets.
package com.meituan.mmp.lib.api;

public class LocationPermissionHelper {
    private static volatile int requestLimit;

    public static void setRequestLimit(int limit) {
        requestLimit = limit;
    }

    public static int getRequestLimit() {
        return requestLimit;
    }
}
