/*
 * UnityMapActivity is started from imapapp view links. In these tests pagetype 2 opens the keyword
 * result page, 1 a single-POI card, 3 a point card and 0 the plain map, where a long press opens
 * the point card. The rule's dispatcher answers by path suffix and records every URL, and
 * requested matches substrings of them. The tests measure and lay out the list and pager by hand,
 * so they create their child views. They idle the main looper after each action, so responses and
 * fragment changes are applied before the asserts.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.dialog.LoginDialog;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapFragment;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * The map home's POI card pages, opened as the home opens them: the keyword result pages through
 * its POIs, and a long press shows the reverse-geocoded address of the pressed point. Answers come
 * from a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiCardPagesTest {
    /**
     * Written on the server's thread and read on the test thread, so both sides lock on the list.
     */
    private final List<String> requests = new ArrayList<>();
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        String path = request.getRequestUrl().encodedPath();
        synchronized (requests) {
            requests.add(request.getRequestUrl().toString());
        }
        // Keyword search answers with the five POIs built by pois().
        if (path.endsWith("/geo_dynamic_search")) {
            return new MockResponse().setBody(pois());
        }
        // A detail lookup gets POI p9 with mtId 909 and cityId 10, not collected. The same
        // one-feature layer with the pitch icon goes in both map fields.
        if (path.endsWith("/dynamic_search")) {
            String layer = "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"id\":\"p9\","
                    + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[116.41,39.91]},"
                    + "\"properties\":{\"role\":\"0\",\"icon-name\":\"pitch\",\"rank\":1,\"marker_level\":\"1\"}}]}";
            return new MockResponse().setBody("{\"status\":200,\"result\":{\"poiDetail\":{\"id\":\"p9\",\"mtId\":\"909\","
                    + "\"name\":\"书店\",\"location\":\"116.41,39.91\",\"cityId\":\"10\",\"collectionStatus\":false},"
                    + "\"dynamicMap\":" + layer + ",\"dynamicMapSimplify\":" + layer + "}}");
        }
        if (path.endsWith("/poi_road_info")) {
            return new MockResponse().setBody("{\"status\":200,\"result\":\"驾车12分钟\"}");
        }
        // This suffix matches both add_poi_store and del_poi_store, so adding and removing get the
        // same ok answer.
        if (path.endsWith("_poi_store")) {
            return new MockResponse().setBody("{\"status\":200,\"result\":\"ok\"}");
        }
        // The result is keyed by the location that was asked for. Example: location=121.47,31.23
        // gives {"121.47,31.23":{cityId 1, cityName 北京}}.
        if (path.endsWith("/mars_loc")) {
            String location = request.getRequestUrl().queryParameter("location");
            return new MockResponse().setBody("{\"status\":200,\"result\":{\"" + location
                    + "\":{\"cityId\":1,\"cityName\":\"北京\"}}}");
        }
        // Every reverse-geocode gets the same address, 东城区长安街1号.
        if (path.endsWith("/regeo")) {
            return new MockResponse().setBody("{\"status\":200,\"result\":{\"formatted_address\":\"东城区长安街1号\","
                    + "\"addr_info\":[{\"name\":\"北京市\",\"admin_level\":\"5\"}]}}");
        }
        return null;
    });

    /**
     * Five POIs, p0 to p4, with mtIds m0 to m4 and cityId 1. Example: i = 2 gives name 咖啡店2 and
     * location "116.42,39.92".
     */
    private static String pois() {
        StringBuilder pois = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            pois.append(i == 0 ? "" : ",").append("{\"id\":\"p").append(i).append("\",\"mtId\":\"m").append(i).append("\",\"cityId\":\"1")
                    .append("\",\"name\":\"咖啡店").append(i).append("\",\"address\":\"长安街").append(i)
                    .append("号\",\"location\":\"116.4").append(i).append(",39.9").append(i).append("\"}");
        }
        // the layer of the result's POIs: one point feature per POI, keyed by its id
        StringBuilder features = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Coordinates are written longitude first, as GeoJSON requires, matching each POI's
            // location string.
            features.append(i == 0 ? "" : ",").append("{\"type\":\"Feature\",\"id\":\"p").append(i).append("\",\"geometry\":{\"type\":\"Point\",")
                    .append("\"coordinates\":[116.4").append(i).append(",39.9").append(i).append("]},")
                    .append("\"properties\":{\"role\":\"0\",\"icon-name\":\"pitch\",\"rank\":1,\"marker_level\":\"1\"}}");
        }
        // count 5 matches the five POIs and features built above.
        return "{\"status\":200,\"result\":{\"count\":5,\"pois\":[" + pois + "],"
                + "\"dynamicMap\":{\"type\":\"FeatureCollection\",\"features\":[" + features + "]}}}";
    }

    private static UnityMapActivity start(String uri) {
        return MapServerRule.open(UnityMapActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * The last fragment on the activity's stack is the page the user sees.
     */
    private static BaseUnityMapFragment top(UnityMapActivity activity) {
        List<BaseUnityMapFragment> stack = activity.getFragmentStack();
        return stack.get(stack.size() - 1);
    }

    /**
     * Exact 1080x1920 specs give the view a size without a window, so a RecyclerView or ViewPager
     * lays out its children.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private boolean requested(String part) {
        synchronized (requests) {
            for (String url : requests) {
                if (url.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void keywordResultPagesThroughItsPois() {
        // pagetype 2 with a percent-encoded keyword and a search point of latitude 39.9, longitude
        // 116.4.
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=2"
                + "&keyword=%E5%92%96%E5%95%A1&latitude=39.9&longitude=116.4");
        BaseUnityMapFragment page = top(activity);
        assertTrue(page instanceof MultiCardFragment);
        // the keyword is the query, around the given point, a page of 15
        assertTrue(requested("geo_dynamic_search?key=YOUR_SEARCH_KEY&query=%E5%92%96%E5%95%A1&boundaryType=0&cityFix=false"
                + "&location=116.4%2C39.9&pageNum=1&pageSize=15"));

        RecyclerView list = page.getView().findViewById(R.id.surroundRecyclerView);
        layout(list);
        // The first row shows the first POI from pois(), 咖啡店0.
        assertEquals("咖啡店0", ((TextView) list.getChildAt(0).findViewById(R.id.poi_list_item_name)).getText().toString());
        // a row opens the card pager at that POI
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pager = page.getView().findViewById(R.id.custom_multicard);
        // Clicking the row makes the card pager visible.
        assertEquals(View.VISIBLE, pager.getVisibility());

        ViewPager cards = pager.findViewById(R.id.viewpagerMulticard);
        layout(cards);
        // Pager index i shows POI pi, so index 1 asks for p1's detail.
        cards.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // the paged-to POI is the one selected on the map: its detail layer is asked for
        assertTrue(requested("dynamic_search?poiId=p1"));
        cards.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requested("dynamic_search?poiId=p2"));
    }

    @Test
    public void resultPageAtAGivenPointKeepsTheMapThereWhenTheUsersFixComes() {
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=2"
                + "&keyword=%E5%92%96%E5%95%A1&latitude=39.9&longitude=116.4");
        // A GPS fix in another city, 31.23, 121.47, is handed to each UnityMapFragment as if
        // location had just loaded.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UnityMapFragment) {
                ((UnityMapFragment) fragment).onLoadComplete(null, fix);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        LatLng centre = ((MapView) activity.findViewById(R.id.mv_unity)).getMap().getCameraPosition().target;
        // near the given point (the result list may then centre a POI), not at the user's fix
        assertEquals(39.9, centre.latitude, 0.05);
        assertEquals(116.4, centre.longitude, 0.05);
    }

    @Test
    public void longPressShowsTheAddressOfThePressedPoint() {
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=0");
        // A long press at 39.91, 116.41 on the top page pushes the point card, which asks mars_loc
        // and regeo about that point.
        top(activity).onMapLongClick(new LatLng(39.91, 116.41));
        shadowOf(Looper.getMainLooper()).idle();

        BaseUnityMapFragment card = top(activity);
        assertTrue(card instanceof MapLongClickCardFragment);
        assertTrue(requested("mars_loc"));
        assertTrue(requested("/regeo"));
        TextView address = card.getView().findViewById(R.id.tv_distanceToThere);
        // The address is shown through the address_text format string.
        assertEquals(activity.getString(R.string.address_text, "东城区长安街1号"), address.getText().toString());
    }

    @Test
    public void backIconOfTheSearchBarClosesTheCard() {
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=0");
        top(activity).onMapLongClick(new LatLng(39.91, 116.41));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof MapLongClickCardFragment);

        // The back icon pops the card, leaving one fragment on the stack, and the activity keeps
        // running.
        activity.findViewById(R.id.backIV).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getFragmentStack().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pointLinkShowsTheCardOfThatPoint() {
        // pagetype 3 opens the point card at once. Both requests carry the point as
        // longitude,latitude.
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=3&latitude=31.23&longitude=121.47");
        assertTrue(top(activity) instanceof MapLongClickCardFragment);
        assertTrue(requested("/mars_loc?os=Android&sdkVersion=4.3.2.140&version=v1&key=YOUR_SEARCH_KEY&location=121.47%2C31.23"));
        assertTrue(requested("/regeo?key=YOUR_SEARCH_KEY&location=121.47%2C31.23"));
    }

    @Test
    public void collectOnTheSingleCardAddsThenRemovesThePoi() {
        // pagetype 1 with poi_id p9. Store requests use the mtId 909 and cityId 10 from the
        // dynamic_search answer, not p9.
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=1&poi_id=p9");
        SingleCardFragment card = (SingleCardFragment) top(activity);
        View collect = card.getView().findViewById(R.id.ll_collection);
        assertEquals(View.VISIBLE, collect.getVisibility());
        UserCenter users = UserCenter.getInstance(activity);
        collect.performClick();
        // While signed out, the collect click shows the login dialog and sends no store request.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertFalse(requested("_poi_store"));

        users.login(77L, "token");
        // The finally block signs user 77 out even when an assertion fails.
        try {
            collect.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(requested("add_poi_store?poiId=909&userid=77&cityId=10"));
            assertFalse(requested("del_poi_store"));
            // the added POI's marker takes the "collect" icon; removing it gives back its own
            assertTrue(card.getGeoJson("POI_KEY").contains("\"icon-name\":\"collect\""));
            collect.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(requested("del_poi_store?poiId=909&userid=77&cityId=10"));
            assertTrue(card.getGeoJson("POI_KEY").contains("\"icon-name\":\"pitch\""));
        } finally {
            users.logout();
        }
    }

    @Test
    public void collectOnAResultCardSendsItsPoi() {
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=2"
                + "&keyword=%E5%92%96%E5%95%A1&latitude=39.9&longitude=116.4");
        RecyclerView list = top(activity).getView().findViewById(R.id.surroundRecyclerView);
        layout(list);
        // Clicking the first row opens the pager at p0, whose store requests carry mtId m0 and
        // cityId 1.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager cards = top(activity).getView().findViewById(R.id.viewpagerMulticard);
        layout(cards);

        UserCenter users = UserCenter.getInstance(activity);
        users.login(77L, "token");
        try {
            cards.findViewById(R.id.ll_collection).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(requested("add_poi_store?poiId=m0&userid=77&cityId=1"));
            MultiCardFragment page = (MultiCardFragment) top(activity);
            // The marker for p0 is looked up under the key multiCardp0.
            assertTrue(page.findMarker("multiCardp0").contains("\"icon-name\":\"collect\""));
            cards.findViewById(R.id.ll_collection).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(requested("del_poi_store?poiId=m0&userid=77&cityId=1"));
            assertTrue(page.findMarker("multiCardp0").contains("\"icon-name\":\"pitch\""));
        } finally {
            users.logout();
        }
    }

    @Test
    public void singleCardShowsTheRoadTextOfItsPoi() {
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=1&poi_id=p9");
        // No fix is set in this test, so the user point goes out as 0.0%2C0.0.
        assertTrue(requested("poi_road_info?poiId=909&userPoint=0.0%2C0.0&type=test"));
        TextView distance = top(activity).getView().findViewById(R.id.tv_distanceToThere);
        // The card shows the road text returned by poi_road_info.
        assertEquals("驾车12分钟", distance.getText().toString());
    }
}
