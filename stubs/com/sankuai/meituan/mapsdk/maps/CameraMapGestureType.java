// Stand-in for the map SDK's CameraMapGestureType: which gesture moved the camera.
package com.sankuai.meituan.mapsdk.maps;

public enum CameraMapGestureType {
    NONE
}
