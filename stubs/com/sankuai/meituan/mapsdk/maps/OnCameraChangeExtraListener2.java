// Stand-in for the map SDK's OnCameraChangeExtraListener2: a camera listener that also hears whether a gesture moved it.
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public abstract class OnCameraChangeExtraListener2 implements MTMap.OnCameraChangeListener {

    public abstract void onCameraChange(CameraPosition position, boolean gesture, CameraMapGestureType type);

    public abstract void onCameraChangeFinish(CameraPosition position, boolean gesture, CameraMapGestureType type);

    @Override
    public void onCameraChange(CameraPosition position) {
        onCameraChange(position, false, CameraMapGestureType.NONE);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        onCameraChangeFinish(position, false, CameraMapGestureType.NONE);
    }
}
