/*
 * Builds each map view by its registered name through a ReactInstanceManager that holds the map
 * package. Each view's class, context, map type, texture choice, extra provider and create time
 * are checked against the VIEWS table. The MRNMapExtraProvider given to the package has no job
 * here but to be recognised by identity on every view.
 */
package com.meituan.android.mrn.component.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;
import com.sankuai.meituan.mapsdk.maps.TextureMapView;
import com.sankuai.meituan.mapsdk.maps.interfaces.v;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MapViewManagersTest {
    // registered name, map type, texture view
    private static final Object[][] VIEWS = {
            {"MRNGaoDeMapView", 0, false},
            {"MRNGaoDe2DMapView", 0, false},
            {"MRNGaoDeTextureMapView", 0, true},
            {"MRNMTGaoDeMapView", 0, false},
            {"MRNMTGaoDeTextureMapView", 0, true},
            {"MRNMTTencentMapView", 1, false},
            {"MRNMTTencentTextureMapView", 1, true},
            {"MRNMTBaiduMapView", 2, false},
            {"MRNMTBaiduTextureMapView", 2, true},
            {"MRNMTNativeMapView", 3, false},
            {"MRNMTNativeTextureMapView", 3, true},
    };

    @Test
    public void mapPackageHandsHostAManagerPerNameThatBuildsItsMapView() {
        Application app = RuntimeEnvironment.getApplication();
        MRNMapExtraProvider provider = new MRNMapExtraProvider() {
            @Override
            public v getLocationSource() {
                return null;
            }
        };
        d mapPackage = new d(provider);
        // The package must hand out one manager per VIEWS row, so adding a row or dropping a
        // manager without the other fails here.
        assertEquals(VIEWS.length, mapPackage.createViewManagers(null).size());
        ReactInstanceManager host = new ReactInstanceManager(app, Collections.<ReactPackage>singletonList(mapPackage));

        for (Object[] row : VIEWS) {
            String name = (String) row[0];
            int mapType = (Integer) row[1];
            boolean texture = (Boolean) row[2];
            // Robolectric's clock moves only when told. A one-second step per row gives each view
            // a different expected create time, so a time left over from the row before cannot
            // pass.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

            View view = host.createView(name, app);

            // assertSame on the class demands the exact class rather than a subclass, so a texture
            // row that gets the plain view, or the reverse, fails.
            assertSame(name, texture ? MRNTextureMapView.class : MRNMapView.class, view.getClass());
            MRNMapView mapView = (MRNMapView) view;
            assertTrue(name, mapView.getContext() instanceof ThemedReactContext);
            assertEquals(name, mapType, mapView.getMapType());
            // The type is checked on the wrapper and on the inner map view it holds, so both must
            // agree with the row.
            assertEquals(name, mapType, mapView.getMapView().getMapType());
            assertEquals(name, texture, mapView.getMapView() instanceof TextureMapView);
            assertSame(name, provider, mapView.getMapExtraProvider());
            assertEquals(name, SystemClock.elapsedRealtime(), mapView.getCreateTime());
        }
    }
}
