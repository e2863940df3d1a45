/*
 * Walks the location source as the map container reaches it: a fix is placed in LocationHolder, a
 * bundle name goes to MapConfigProvider.getBusinessMetricsTag, and the source taken from
 * MapDataProvider is handed a recording listener. A delivery is expected only once fine location
 * permission is granted and the bundle name yields a key; a fix at 0, 0 is never delivered.
 */
package com.meituan.sankuai.map.unity.lib.mrn.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.location.Location;

import com.meituan.android.singleton.LocationHolder;
import com.sankuai.meituan.mapsdk.maps.interfaces.v;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The React Native map's location source, as the container reaches it: the config provider is
 * told the loaded bundle, the map takes its source from the data provider and starts it with a
 * listener; the location loader feeds it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLocationSourceTest {
    /**
     * Each Location passed to the listener's a method, in the order it came.
     */
    private final List<Location> delivered = new ArrayList<>();
    private final v.a listener = new v.a() {
        @Override
        public void a(Location location) {
            delivered.add(location);
        }
    };

    @After
    public void tearDown() {
        // currentKey is static and the holder a shared instance, so both outlive a test unless
        // reset here.
        MapLocationSource.currentKey = "";
        LocationHolder.getInstance().location = null;
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void deliversFixesOnlyWithKeyAndPermission_andNeverZeroFixes() {
        LocationHolder.getInstance().location = fix(31.2, 121.4);
        MapConfigProvider config = new MapConfigProvider();
        config.getBusinessMetricsTag("map-travel-route");
        v source = new MapDataProvider().getLocationSource();
        source.a(listener);
        assertTrue("no location permission yet", delivered.isEmpty());

        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clears any key left from the first bundle name, so only the next name decides it.
        MapLocationSource.currentKey = "";
        config.getBusinessMetricsTag("another-bundle");
        source.a(listener);
        assertTrue("no key", delivered.isEmpty());

        // Only this bundle name is expected to give a key; with permission as well, one fix at
        // latitude 31.2 arrives.
        config.getBusinessMetricsTag("map-address-picker");
        source.a(listener);
        assertEquals(1, delivered.size());
        assertEquals(31.2, delivered.get(0).getLatitude(), 1e-9);
        source.a();

        // A fix of 0.0 and -0.0 must not be delivered, so the count stays at one.
        LocationHolder.getInstance().location = fix(0.0, -0.0);
        source.a(listener);
        assertEquals(1, delivered.size());
    }
}
