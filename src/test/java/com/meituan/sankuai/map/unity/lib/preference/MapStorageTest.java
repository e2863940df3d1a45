/*
 * Round-trips values the map channel keeps on the device through the helpers that write and read
 * them. Those values are counters and user flags in MapPreferences, the dynamic search config, a
 * cache config read by two utilities, tab lists cached per page, and search history in the MRN
 * form. Writes and reads often go through different classes, so the tests also pin that those
 * classes see one shared store.
 */
package com.meituan.sankuai.map.unity.lib.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.modules.search.model.POISearchResultModel;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabListModel;
import com.meituan.sankuai.map.unity.lib.utils.ConfigStorage;
import com.meituan.sankuai.map.unity.lib.utils.MRNStorageUtils;
import com.meituan.sankuai.map.unity.lib.utils.OutsideTouchListener;
import com.meituan.sankuai.map.unity.lib.utils.TabConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** What the map channel keeps on the device comes back as it was stored. */
@RunWith(RobolectricTestRunner.class)
public class MapStorageTest {

    @Test
    public void preferencesAndConfigsRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        MapPreferences prefs = MapPreferences.getInstance(context);
        // Adds 2 to whatever count is already stored instead of assuming it starts at zero, so the
        // check below can only be a lower bound.
        prefs.setLocationRequestCount(prefs.getLocationRequestCount() + 2);
        prefs.setPermissionRequestCount(5);
        prefs.setUserId("123");
        // Both a user id and the initialized flag are set before isUserBound is checked.
        prefs.setInitialized(true);
        assertEquals(5, prefs.getPermissionRequestCount());
        assertTrue(prefs.getLocationRequestCount() >= 2);
        assertEquals("123", prefs.getStoredUserId());
        assertTrue(prefs.isUserBound());

        ConfigStorage.saveDynamicSearchConfig("{\"a\":1}");
        assertEquals("{\"a\":1}", ConfigStorage.getDynamicSearchConfig());

        // The config is written through MapPreferences and read through OutsideTouchListener and
        // TabConfigUtils, which must both see the saved value.
        prefs.saveCacheConfig("{\"tabs_cache\":0}");
        assertEquals(0, OutsideTouchListener.getConfig(context).tabs_cache);
        // Text that is not JSON reads back as tabs_cache 1, not the 0 saved just before, so a
        // failed parse falls back to 1 instead of keeping the earlier value.
        prefs.saveCacheConfig("not json");
        assertEquals(1, TabConfigUtils.getConfig(context).tabs_cache);
    }

    @Test
    public void tabListsAreCachedUnderTheirPageKey() {
        Context context = RuntimeEnvironment.getApplication();
        MapPreferences prefs = MapPreferences.getInstance(context);
        TabListModel travel = new TabListModel();
        travel.tabSelectedKey = "taxi";
        // The query string decides the cache: invokeSource=1 lands in the travel tabs cache with
        // the full query as its request URL, and invokeSource=0 lands in the map tabs cache.
        TabConfigUtils.saveTabsCache(context, travel, "cityId=1&invokeSource=1&os=Android");
        TabListModel home = new TabListModel();
        home.tabSelectedKey = "driving";
        TabConfigUtils.saveTabsCache(context, home, "cityId=1&invokeSource=0&os=Android");

        assertEquals("cityId=1&invokeSource=1&os=Android", prefs.getTravelTabsCache().getRequestUrl());
        // The cached response is the Gson JSON of the saved model, so parsing it back restores
        // tabSelectedKey.
        assertEquals("taxi", new Gson().fromJson(prefs.getTravelTabsCache().getResponse(), TabListModel.class).tabSelectedKey);
        assertEquals("driving", new Gson().fromJson(prefs.getMapTabsCache().getResponse(), TabListModel.class).tabSelectedKey);
    }

    @Test
    public void searchHistoryRoundTripsThroughTheReactNativeForm() {
        POI poi = new POI();
        poi.setPoiId("77");
        poi.setName("西单");
        // Location text is longitude first, so 116.37 comes back as the longitude and 39.9 as the
        // latitude.
        poi.setLocation("116.37,39.9");
        poi.setCityID(1);
        // Converts the POI list to the MRN form, serializes it with Gson and stores the string;
        // the read below reverses each of these steps.
        MRNStorageUtils.saveMrnHistory(new Gson().toJson(MRNStorageUtils.getMrnPoisFromPOIs(
                Collections.singletonList(new POISearchResultModel("", "history", poi)))));

        List<POISearchResultModel> history = MRNStorageUtils.getPOISearchResultModelsFromMrnPois(MRNStorageUtils.getMrnHistory());
        assertEquals(1, history.size());
        POI back = history.get(0).poi;
        assertEquals("77", back.getPoiId());
        assertEquals("西单", back.getName());
        assertEquals(39.9, back.getLatitude(), 0);
        assertEquals(116.37, back.getLongitude(), 0);
        assertEquals(1, back.getCityID());
        // Malformed JSON gives an empty list instead of an exception, and a null POI list also
        // converts to an empty list.
        assertTrue(MRNStorageUtils.getPOISearchResultModelsFromMrnPois("[oops").isEmpty());
        assertTrue(MRNStorageUtils.getMrnPoisFromPOIs(null).isEmpty());
    }
}
