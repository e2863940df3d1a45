// Stands in for the mini-program engine's location loader for a load strategy.
package com.meituan.mmp.lib.api.location;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.mmp.lib.map.LocationLoader;

public class MtLocationLoader extends LocationLoader {
    private final LocationLoaderFactory.LoadStrategy strategy;

    public MtLocationLoader(LocationLoaderFactory.LoadStrategy strategy) {
        this.strategy = strategy;
    }

    public LocationLoaderFactory.LoadStrategy getStrategy() {
        return strategy;
    }
}
