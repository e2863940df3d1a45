package com.meituan.android.mrn.component.map.viewmanager.map;

import android.view.ViewGroup;

import com.facebook.react.uimanager.ViewGroupManager;

/**
 * Base of the map view managers: each names its JS component and builds its map view with the map
 * type, extra provider and creation time it chooses.
 */
public abstract class MRNMapViewManager extends ViewGroupManager<ViewGroup> {
}
