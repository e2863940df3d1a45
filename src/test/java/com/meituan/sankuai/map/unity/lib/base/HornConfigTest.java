package com.meituan.sankuai.map.unity.lib.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "mapconfig" Horn callback parses what it is given, keeps it in ConfigManager and persists it;
 * a failed fetch or a bad document falls back to the defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class HornConfigTest {

    @Test
    public void parsesPersistsAndFallsBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Registered the way ConfigManager registers it; Horn hands over the config that is set.
        Horn.register("mapconfig", new HornChangeListener(context));
        Horn.setConfig("mapconfig", "{\"map_type_and\":3,\"map_desc_config\":{\"map_bike_desc\":\"bike\"},"
                + "\"map_search_show_route\":0,\"mrn_preload\":\"true\",\"sug_collectionshow\":\"true\"}");

        MapPreferences preferences = MapPreferences.getInstance(context);
        assertEquals(3, ConfigManager.INSTANCE.getMapType());
        assertEquals("bike", ConfigManager.INSTANCE.getBikeText());
        assertEquals(0, ConfigManager.INSTANCE.getShowRoute());
        assertEquals(1, ConfigManager.INSTANCE.getMrnConfig());
        assertEquals(1, ConfigManager.INSTANCE.getCollectionShow());
        assertEquals(3, preferences.getMapType());
        assertEquals("bike", preferences.getBikeType());
        assertEquals(1, preferences.getSugCollectionShow());

        // A config without the keys resets them.
        Horn.setConfig("mapconfig", "{}");
        assertEquals(-1, ConfigManager.INSTANCE.getMapType());
        assertEquals("", preferences.getBikeType());
        assertEquals(1, preferences.getShowRoute());

        new HornChangeListener(context).onChanged(true, "{\"map_type_and\":5}");
        // Not a JSON object: the defaults replace the values and are saved.
        new HornChangeListener(context).onChanged(true, "not json");
        assertEquals(-1, preferences.getMapType());
        new HornChangeListener(context).onChanged(true, "{\"map_type_and\":5}");
        new HornChangeListener(context).onChanged(false, null);
        assertEquals(-1, ConfigManager.INSTANCE.getMapType());
        assertEquals(-1, preferences.getMapType());
    }
}
