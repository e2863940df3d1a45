// Stands in for the mini-program engine's MSI location loader for a load strategy.
package com.meituan.mmp.lib.api.location;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.msi.location.MsiLocationLoader;

public class MMPLocationLoader extends MsiLocationLoader {
    public MMPLocationLoader(LocationLoaderFactory.LoadStrategy strategy) {
        super(strategy);
    }
}
