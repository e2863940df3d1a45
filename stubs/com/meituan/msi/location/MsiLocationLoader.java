// Stands in for the MSI runtime's location loader base, built for a load strategy.
package com.meituan.msi.location;

import com.meituan.android.common.locate.LocationLoaderFactory;

public abstract class MsiLocationLoader {
    private final LocationLoaderFactory.LoadStrategy strategy;

    protected MsiLocationLoader(LocationLoaderFactory.LoadStrategy strategy) {
        this.strategy = strategy;
    }

    public LocationLoaderFactory.LoadStrategy getStrategy() {
        return strategy;
    }
}
