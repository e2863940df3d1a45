// Stands in for the mini-program engine's location loader factory, which the host supplies.
package com.meituan.mmp.lib.map;

import com.meituan.android.common.locate.LocationLoaderFactory;

public interface LocationLoaderProvider {
    LocationLoader createLocationLoader(LocationLoaderFactory.LoadStrategy strategy);
}
