// Stand-in for the location SDK's location loader: a support Loader that, when started, delivers
// the fix LocationHolder keeps (the device stand-in's last location), nothing while it has none.
package com.meituan.android.common.locate.loader;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.singleton.LocationHolder;

public class HolderLocationLoader extends Loader<MtLocation> {
    private final LoadConfigImpl config;

    public HolderLocationLoader(Context context, LoadConfigImpl config) {
        super(context);
        this.config = config;
    }

    public LoadConfigImpl getConfig() {
        return config;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onForceLoad() {
        Location location = LocationHolder.getInstance().location;
        if (location != null) {
            deliverResult(location instanceof MtLocation ? (MtLocation) location : new MtLocation(location));
        }
    }
}
