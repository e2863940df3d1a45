/*
 * Abstract base for loader callbacks whose result is a Location.
 */
package com.sankuai.waimai.platform.domain.manager.location;

import android.location.Location;
import android.support.v4.app.LoaderManager;

public abstract class LocationLoaderCallback implements LoaderManager.LoaderCallbacks<Location> {
}
