/*
 * Checks where the deliver screen sends map links it receives. open starts the activity with an
 * ACTION_VIEW intent for a route link carrying the given query. Each test then reads the next
 * started activity through the Robolectric shadow. Route links start route planning with the
 * link's ends as POIDetail extras and a trip mode, either the one given or one chosen from the
 * distance. Without a source parameter the deliver screen finishes at once. With one it waits for
 * the route result and passes it back. A place link opens the place detail screen.
 */
package com.meituan.sankuai.map.unity.lib.modules.deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.POIDetailActivity;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.MainRouteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A route link handed to the map channel: the deliver screen opens route planning with the link's ends.
 */
@RunWith(RobolectricTestRunner.class)
public class RaiseUpDeliverActivityTest {

    /**
     * Adds the route path and a mapsource parameter to every query. setup drives the activity
     * through its start, so its link handling has run before the activity is returned.
     */
    private static RaiseUpDeliverActivity open(String query) {
        Uri link = Uri.parse("imapapp://www.mapapp.example/mapchannel/route?mapsource=test&" + query);
        return Robolectric.buildActivity(RaiseUpDeliverActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
    }

    @Test
    public void routeLinkOpensRoutePlanningWithItsEndsAndAModeFromTheDistance() {
        // Only the longitude differs, by 0.005°. At latitude 39.9 that is about 0.005 × 111320 m ×
        // cos 39.9° ≈ 427 m.
        RaiseUpDeliverActivity activity = open("sname=West%20Gate&slat=39.900&slon=116.400&dname=East%20Gate&dlat=39.900&dlon=116.405");
        Intent route = shadowOf(activity).getNextStartedActivity();

        assertEquals(MainRouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("West Gate", ((POIDetail) route.getParcelableExtra(MainRouteActivity.POI_DETAILS_ORIGIN)).name);
        assertEquals("East Gate", ((POIDetail) route.getParcelableExtra(MainRouteActivity.POI_DETAILS)).name);
        // about 430 m apart and no mode given: walking
        assertEquals("walking", route.getStringExtra(MainRouteActivity.TRIP_MODE));
        // Without a source the deliver screen finishes right after starting route planning.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGivenModeStaysAndALinkWithASourceWaitsForTheRouteResult() {
        // No start is given, and source=card makes the screen wait for a result.
        RaiseUpDeliverActivity activity = open("dname=East%20Gate&dlat=39.95&dlon=116.45&mode=transit&source=card");
        Intent route = shadowOf(activity).getNextStartedActivity();

        assertEquals("transit", route.getStringExtra(MainRouteActivity.TRIP_MODE));
        // With a source the deliver screen stays open after starting the route screen.
        assertFalse(activity.isFinishing());
        Intent answer = new Intent().putExtra("picked", "East Gate");
        // The route screen's result comes back as RESULT_OK with an extra. The deliver screen then
        // finishes and returns that same extra as its own result.
        shadowOf(activity).receiveResult(route, android.app.Activity.RESULT_OK, answer);
        assertTrue(activity.isFinishing());
        assertEquals("East Gate", shadowOf(activity).getResultIntent().getStringExtra("picked"));
    }

    @Test
    public void myPositionAsTheStartIsKept() {
        // The percent-encoded start name has no coordinates with it, and it still reaches route
        // planning decoded as the origin's name.
        RaiseUpDeliverActivity activity = open("sname=%E6%88%91%E7%9A%84%E4%BD%8D%E7%BD%AE&dname=East%20Gate&dlat=39.95&dlon=116.45");
        Intent route = shadowOf(activity).getNextStartedActivity();

        assertEquals("我的位置", ((POIDetail) route.getParcelableExtra(MainRouteActivity.POI_DETAILS_ORIGIN)).name);
    }

    @Test
    public void placeLinkWithAFractionalZoomOpensThePlace() {
        // No route path segment, plus a fractional zoom level of 16.5; the link still opens the
        // place detail screen.
        Uri link = Uri.parse("imapapp://www.mapapp.example/mapchannel?mapsource=test&latitude=39.9&longitude=116.4&name=Gate&zoomlevel=16.5");
        RaiseUpDeliverActivity activity = Robolectric.buildActivity(RaiseUpDeliverActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();

        assertEquals(POIDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
