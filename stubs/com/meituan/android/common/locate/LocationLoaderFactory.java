// Stand-in for the location SDK's loader factory: the load strategies a location loader can be built for.
package com.meituan.android.common.locate;

public class LocationLoaderFactory {
    public enum LoadStrategy {
        normal,
        useCache,
        refresh,
        instant
    }
}
