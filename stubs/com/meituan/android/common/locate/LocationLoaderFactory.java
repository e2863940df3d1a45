// Stand-in for the location SDK's loader factory: the load strategies, and loaders that deliver the fix LocationHolder keeps.
package com.meituan.android.common.locate;

import android.content.Context;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.HolderLocationLoader;
import com.meituan.android.common.locate.loader.LoadConfigImpl;

public class LocationLoaderFactory {
    /** A loader of location fixes with the given settings; every strategy reads the same fix. */
    public Loader<MtLocation> a(Context context, LoadStrategy strategy, LoadConfigImpl config) {
        return new HolderLocationLoader(context, config);
    }

    public enum LoadStrategy {
        normal,
        useCache,
        refresh,
        instant
    }
}
