/*
 * Builds map channel links with MapNavigator and IntentUtils, starts them from a Robolectric
 * activity, and reads back each started intent's request code and query parameters. The next
 * helper takes each started intent and checks that it is a VIEW intent aimed at the app's own
 * package. The first test also registers a result receiver for one identifier and sends broadcasts
 * for two identifiers, expecting only the matching one to arrive. The last steps check that an
 * empty URL starts nothing.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.models.base.SearchParamModel;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

/** The map channel links the screens open each other with, and the search page's result broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigatorTest {

    /**
     * Fails the test when nothing was started, so callers can use the result directly.
     */
    private static ShadowActivity.IntentForResult next(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals(activity.getPackageName(), started.intent.getPackage());
        return started;
    }

    @Test
    public void searchPageOpensForResultAndItsResultBroadcastReachesTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchParamModel center = new SearchParamModel(39.9, 116.4, "", "", "", "北京", "搜地点");
        // The identifier 42 is written into the link and later selects which result broadcast the
        // receiver hears.
        Uri.Builder builder = MapNavigator.buildMapChannelUri("mtmaphome", "select_route", "1", center, 42L);
        MapNavigator.appendSearchParams(builder, Arrays.asList("a", "b"), "找地点", null);
        // Request code 7 comes back as the started intent's request code.
        MapNavigator.startMapChannel(activity, Intent.FLAG_ACTIVITY_CLEAR_TOP, builder.build(), 7);

        ShadowActivity.IntentForResult started = next(activity);
        Uri uri = started.intent.getData();
        assertEquals(7, started.requestCode);
        assertEquals("/mapchannel", uri.getPath());
        assertEquals(MapNavigator.ENTRY_SEARCH, uri.getQueryParameter("mrn_entry"));
        assertEquals("select_route", uri.getQueryParameter("target"));
        assertEquals("42", uri.getQueryParameter("identifier"));
        assertEquals("39.9", uri.getQueryParameter("latitude"));
        // The area list is written as a JSON array string.
        assertEquals("[\"a\",\"b\"]", uri.getQueryParameter("search_areas"));
        // These arguments add no keyword parameter to the link.
        assertEquals(null, uri.getQueryParameter("keyword"));

        // A single-slot array, so the anonymous receiver can store the extra it gets.
        final String[] got = new String[1];
        MapNavigator.registerResultReceiver(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent.getStringExtra("data");
            }
        }, 42L);
        // Each action name ends in the identifier, so the broadcast for 41 is not heard and only
        // the data sent with 42 arrives.
        activity.sendBroadcast(new Intent(MapNavigator.ACTION_SEARCH_COMPLETE + 41).putExtra("data", "other"));
        activity.sendBroadcast(new Intent(MapNavigator.ACTION_SEARCH_COMPLETE + 42).putExtra("data", "{}"));
        // Broadcasts are delivered on the main looper, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{}", got[0]);
    }

    @Test
    public void routeAndPointSelectorLinksCarryTheirPoints() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        POI start = new POI();
        start.setName("我的位置");
        POI end = new POI();
        end.setName("天安门");
        end.setPoiId("9");
        end.setLocation("116.397,39.908");
        MapNavigator.navigate(activity, start, end, "mtmaphome", "walking");
        Uri route = next(activity).intent.getData();
        assertEquals("0", route.getQueryParameter("routetype"));
        assertEquals("walking", route.getQueryParameter("mode"));
        assertEquals("我的位置", route.getQueryParameter("start_name"));
        // The start has a name but no location, so only start_name is written and no start
        // coordinates appear.
        assertEquals(null, route.getQueryParameter("start_latitude"));
        // The end's location text is longitude first and is split into separate latitude and
        // longitude parameters.
        assertEquals("39.908", route.getQueryParameter("latitude"));
        assertEquals("116.397", route.getQueryParameter("longitude"));
        assertEquals("9", route.getQueryParameter("poi_id"));

        // The text 116.1,39.2 becomes longitude 116.1 and latitude 39.2, and the float zoom 15f is
        // written as 15.0.
        IntentUtils.openLocationPicker(activity, "src", "116.1,39.2", 15f, null, 0, 1, true);
        ShadowActivity.IntentForResult picker = next(activity);
        // The picker is started for result with REQUEST_SELECT_POINT.
        assertEquals(MapNavigator.REQUEST_SELECT_POINT, picker.requestCode);
        Uri selector = picker.intent.getData();
        assertEquals("/mapchannel/mappoint/selector", selector.getPath());
        assertEquals("39.2", selector.getQueryParameter("latitude"));
        assertEquals("116.1", selector.getQueryParameter("longitude"));
        assertEquals("15.0", selector.getQueryParameter("zoomlevel"));
        assertEquals("1", selector.getQueryParameter("overseas"));
        assertEquals("1", selector.getQueryParameter("is_single_address"));

        // Empties the queue of started activities, so the null check at the end only sees what the
        // two calls below might start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the two links above
        }
        MapNavigator.openUrl(activity, "");
        // An empty URL starts no activity; appendShortcuts with an empty list is only run to show
        // that it does not throw.
        MapNavigator.appendShortcuts(new Uri.Builder(), Collections.emptyList());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
