package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.view.View;

/**
 * Gives the views of the markers a page puts on the shared map, in their normal and selected
 * states.
 */
public interface UnityMapListener {
    View createMarkerView(String markerName);

    View createSelectedMarkerView(String markerName);
}
