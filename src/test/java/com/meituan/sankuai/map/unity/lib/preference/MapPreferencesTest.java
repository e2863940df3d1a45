/*
 * Checks that MapPreferences keeps route history per mode, the riding type, the map tabs cache and
 * mask flags keyed by integer. Each test writes through one entry point and reads back through
 * another: get and getInstance, putString and getRidingType, RoutePreference and MapPreferences.
 * If one of those paths starts using a separate store, these tests fail.
 */
package com.meituan.sankuai.map.unity.lib.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TabsRequestCacheModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void historyRoundTripsPerModeAndIsSharedWithRoutePreference() {
        MapPreferences preferences = MapPreferences.getInstance(context);
        // A mode that was never saved reads back as an empty list, not null, so isEmpty() can be
        // called on it directly.
        assertTrue(preferences.getHistory("riding").isEmpty());
        List<String> list = new ArrayList<>();
        // Twelve entries are saved and all twelve are expected back in order, so history of this
        // length is not trimmed.
        for (int i = 0; i < 12; i++) {
            list.add("p" + i);
        }
        preferences.saveHistory("riding", list);
        assertEquals(list, preferences.getHistory("riding"));
        // Saving under riding leaves walking empty, because history is keyed by the mode string.
        assertTrue(preferences.getHistory("walking").isEmpty());
        // The route screens' RoutePreference reads and writes the same store.
        RoutePreference.getInstance(context).putStringList("driving", Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), preferences.getStringList("driving"));
    }

    @Test
    public void keepsRidingTypeTabCacheAndPerUserFlags() {
        // The value is written through get and read below through getInstance, so both must reach
        // the same stored values.
        MapPreferences preferences = MapPreferences.get(context);
        // EBikeView stores the chosen type with putString; the riding screens read it as the riding type.
        preferences.putString("mtebike");
        assertEquals("mtebike", MapPreferences.getInstance(context).getRidingType());

        assertNull(preferences.getTabsCache());
        TabsRequestCacheModel model = new TabsRequestCacheModel();
        model.setRequestUrl("key");
        model.setResponse("{\"tabs\":[]}");
        // Saving a model fills the map tabs cache, which getMapTabsCache and getTabsCache both
        // return, while the travel tabs cache stays null.
        preferences.setTabsRequestCache(model);
        assertEquals("key", preferences.getMapTabsCache().getRequestUrl());
        assertEquals("{\"tabs\":[]}", preferences.getTabsCache().getResponse());
        assertNull(preferences.getTravelTabsCache());

        // Flags are kept per integer: setting 7 leaves 8 unset.
        preferences.setMaskShown(7);
        assertTrue(preferences.isMaskShown(7));
        assertFalse(preferences.isMaskShown(8));
    }
}
