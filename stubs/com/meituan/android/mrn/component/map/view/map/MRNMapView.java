// Stand-in for the React Native map component's map view: a frame around one map SDK MapView set to the map type it
// was made with; it keeps the extra provider and creation time, and while attached feeds the map's my-location from
// the provider's location source.
package com.meituan.android.mrn.component.map.view.map;

import android.location.Location;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.interfaces.u;
import com.sankuai.meituan.mapsdk.maps.interfaces.v;

/**
 * Each attach creates and resumes the wrapped MapView and, when the provider gives a location
 * source, relays that source's locations to the map. Each detach clears the source, then pauses
 * and destroys the map.
 */
public class MRNMapView extends FrameLayout {
    private final int mapType;
    private final MRNMapExtraProvider mrnMapExtraProvider;
    private final long createTime;
    private final MapView mapView;

    public MRNMapView(ThemedReactContext context, int mapType, MRNMapExtraProvider mrnMapExtraProvider, long createTime) {
        this(context, mapType, mrnMapExtraProvider, createTime, new MapView(context));
    }

    MRNMapView(ThemedReactContext context, int mapType, MRNMapExtraProvider mrnMapExtraProvider, long createTime, MapView mapView) {
        super(context);
        this.mapType = mapType;
        this.mrnMapExtraProvider = mrnMapExtraProvider;
        this.createTime = createTime;
        this.mapView = mapView;
        mapView.setMapType(mapType);
        addView(mapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getMapType() {
        return mapType;
    }

    public MRNMapExtraProvider getMapExtraProvider() {
        return mrnMapExtraProvider;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mapView.onCreate(null);
        mapView.onResume();
        final v source = mrnMapExtraProvider == null ? null : mrnMapExtraProvider.getLocationSource();
        if (source != null) {
            mapView.getMap().setLocationSource(new u() {
                @Override
                public void a(final u.a listener) {
                    source.a(new v.a() {
                        @Override
                        public void a(Location location) {
                            listener.a(location);
                        }
                    });
                }

                @Override
                public void a() {
                    source.a();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the location source before the map goes.
        mapView.getMap().setLocationSource(null);
        mapView.onPause();
        mapView.onDestroy();
        super.onDetachedFromWindow();
    }
}
