package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import android.os.Bundle;

import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi;

/**
 * PoiDetailNavigator under the name the multi-card page uses.
 */
public class PoiPageLauncher {

    private PoiPageLauncher() {
    }

    public static Bundle buildPoiBundle(MapPoi mapPoi, String mapSource) {
        return PoiDetailNavigator.buildPoiBundle(mapPoi, mapSource);
    }

    /** Opens the POI card above the current page. */
    public static void openPoiPage(BaseUnityMapFragment current, Bundle bundle) {
        PoiDetailNavigator.showPoiDetail(current, bundle);
    }

    /** Opens the long-press card above the current page. */
    public static void openLongPressPage(BaseUnityMapFragment current, Bundle bundle) {
        PoiDetailNavigator.open(current, bundle);
    }
}
