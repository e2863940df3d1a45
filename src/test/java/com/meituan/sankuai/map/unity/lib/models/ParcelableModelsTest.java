/*
 * Checks that Parcelable models read back what they wrote, field for field and in the same order.
 * roundTrip writes a value, rewinds, reads it with the type's CREATOR and asserts the whole parcel
 * was consumed. A reader that skips or adds a field therefore fails even when the values it does
 * read look right. The tests cover MainRouteParam with two POIDetail ends, a null end, and a POI
 * with nested address and child lists.
 */
package com.meituan.sankuai.map.unity.lib.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.sankuai.map.unity.lib.models.base.Admin;
import com.meituan.sankuai.map.unity.lib.models.base.MainRouteParam;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The Parcelable models read their fields back in the order they were written.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelableModelsTest {

    /**
     * Writing leaves the position at the end, so it is reset to 0 before reading. Afterwards the
     * read position must equal the data size. The parcel is recycled in finally, so a failed
     * assertion still releases it.
     */
    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            T copy = creator.createFromParcel(parcel);
            assertEquals("whole parcel read", parcel.dataSize(), parcel.dataPosition());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Fills the fields that pass through the parcel. originalAddress is also set, so that finding
     * it null after the round trip shows it is not written.
     */
    private static POIDetail detail(String name, double lat, double lng) {
        POIDetail detail = new POIDetail();
        detail.id = 42;
        detail.name = name;
        detail.isForeign = true;
        detail.distance = 850;
        detail.star = 4.5f;
        detail.cityId = 10;
        detail.latitude = lat;
        detail.longitude = lng;
        // Derived from the name, so origin and destination differ in this field too.
        detail.poiId = "p-" + name;
        detail.poiFromType = "history";
        detail.originalAddress = "not parceled";
        return detail;
    }

    @Test
    public void mainRouteParamKeepsEndsAndScalarsInOrder() {
        MainRouteParam param = new MainRouteParam();
        param.setOverseasChannel(true);
        param.setMapSource("mthome");
        param.setOrigin(detail("start", 39.9, 116.4));
        param.setDestination(detail("end", 31.2, 121.5));
        param.setAbStrategy(2);
        param.setShowTaxiTag(1);
        param.setMode("transit");
        param.setDistance(1234.5);

        MainRouteParam copy = roundTrip(param, MainRouteParam.CREATOR);

        assertTrue(copy.isOverseasChannel());
        assertEquals("mthome", copy.getMapSource());
        assertEquals("start", copy.getOrigin().name);
        // A delta of 0 demands the exact double back.
        assertEquals(116.4, copy.getOrigin().longitude, 0);
        assertEquals("end", copy.getDestination().name);
        assertEquals(31.2, copy.getDestination().latitude, 0);
        assertEquals(2, copy.getAbStrategy());
        assertEquals(1, copy.getShowTaxiTag());
        assertEquals("transit", copy.getMode());
        assertEquals(1234.5, copy.getDistance(), 0);
        // Fields the detail does not write come back null; a null end stays null.
        assertNull(copy.getOrigin().originalAddress);
        param.setDestination(null);
        // A second round trip with a null end must still read the whole parcel and give null back.
        assertNull(roundTrip(param, MainRouteParam.CREATOR).getDestination());
        // A distance of 850 formats as "850m".
        assertEquals("850m", copy.getOrigin().getDistanceString());
    }

    @Test
    public void poiKeepsListsAndDerivesCoordinates() {
        POI poi = new POI();
        poi.setName("a");
        // The string is longitude first, then latitude, as the getters below show.
        poi.setLocation("116.397,39.909");
        poi.setCityID(1);
        poi.setPoiFromType("常用地址");
        Admin city = new Admin();
        city.setName("北京");
        city.setAdminLevel("5");
        poi.setAddrInfo(Collections.singletonList(city));
        POI child = new POI();
        child.setName("gate");
        poi.setChildren(Collections.singletonList(child));
        poi.isForeign = true;

        POI copy = roundTrip(poi, POI.CREATOR);

        assertEquals("a", copy.getName());
        // Coordinates derived from the location string are compared with a small tolerance rather
        // than exactly.
        assertEquals(116.397, copy.getLongitude(), 1e-9);
        assertEquals(39.909, copy.getLatitude(), 1e-9);
        assertEquals("5", copy.getAddrInfo().get(0).getAdminLevel());
        assertEquals("gate", copy.getChildren().get(0).getName());
        assertTrue(copy.isForeign);
        // The copy and the original count as the same POI.
        assertTrue(copy.isSamePoi(poi, null));
    }
}
