// Stand-in for the map SDK's TextureMapView: the map view drawn on a texture; here the same plain stand-in MapView.
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
