/*
 * Checks the map search page against a local server. The rule's handler answers count requests
 * with COUNT, which holds two results and one hot filter chip. It answers search requests with
 * RESULTS, which holds two places, and records every search URL in searches; other requests get
 * null. open launches the page from a caller activity through MapSearchActivity.launch and starts
 * the resulting intent with MapServerRule.open. The tests turn results into markers, tap one to
 * show its card and pick a chip to search again. They also long-press the map to search around
 * that point, and answer the food filter panel by broadcast to check sort_by on the next search.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchItem;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The map search page opened for a category: the answer's results are markers on the map, a tapped
 * marker shows its card, and a chosen filter goes out with the next search.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {
    /**
     * Count answer with 2 results and one hot filter. Its selectkeys entry open:1 is what the
     * filter test later finds as the open query parameter.
     */
    private static final String COUNT = "{\"code\":0,\"data\":{\"count\":2,"
            + "\"hotFilter\":[{\"name\":\"营业中\",\"selectkeys\":{\"filterId\":\"open_1\",\"open\":\"1\"}}]}}";
    /**
     * Two places. Each location is "lng,lat", and the geoItemA title is the name the card shows.
     */
    private static final String RESULTS = "{\"code\":0,\"data\":{\"searchResult\":[{\"items\":["
            + "{\"business\":{\"id\":101,\"location\":\"116.41,39.91\",\"typeId\":\"1\"},"
            + "\"display\":{\"displayTemplate\":\"geoItemA\",\"geoItemA\":{\"title\":\"湘菜馆\"}}},"
            + "{\"business\":{\"id\":102,\"location\":\"116.38,39.89\",\"typeId\":\"1\"},"
            + "\"display\":{\"displayTemplate\":\"geoItemA\",\"geoItemA\":{\"title\":\"川菜馆\"}}}]}]}}";
    /**
     * Every search URL in arrival order. Index 0 is the search made when the page opens, and the
     * last entry is the newest.
     */
    private final List<HttpUrl> searches = new ArrayList<>();
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        String path = request.getRequestUrl().encodedPath();
        if (path.contains("/search/count/")) {
            return new MockResponse().setBody(COUNT);
        }
        // the searches; anything else the app asks at start gets nothing
        if (!path.contains("poi/search")) {
            return null;
        }
        searches.add(request.getRequestUrl());
        return new MockResponse().setBody(RESULTS);
    });

    /**
     * Measures at an exact 1080 width, and at the current height or 1920 when there is none, then
     * lays the view out at its current left and top. A RecyclerView creates its item views during
     * layout, so getChildAt needs this first.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight() > 0 ? view.getHeight() : 1920, View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + 1080, view.getTop() + view.getMeasuredHeight());
    }

    private static MapSearchActivity open(String keyword) {
        return open(keyword, null);
    }

    /**
     * Launches from a throwaway caller activity with fixed coordinates 39.9, 116.4 and the search
     * request code. The caller's next started intent is then opened as the page, and searchType is
     * passed through.
     */
    private static MapSearchActivity open(String keyword, String searchType) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MapSearchActivity.launch(caller, "search", keyword, null, null, null, null, 1L, 39.9, 116.4, false, null,
                MapSearchActivity.REQUEST_CODE_LAUNCH_MAP_SEARCH, searchType, null);
        return MapServerRule.open(MapSearchActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void categoryResultsAreMarkersTappedOneShowsItsCardAndAFilterGoesOut() {
        MapSearchActivity page = open("美食");

        // The search sent on opening carries the keyword as q.
        assertEquals("美食", searches.get(0).queryParameter("q"));
        List<Marker> results = new ArrayList<>();
        // Only markers whose object is a SearchItem count as results; other markers on the map are
        // left out.
        for (Marker marker : page.getMap().getMarkers()) {
            if (marker.getObject() instanceof SearchItem) {
                results.add(marker);
            }
        }
        // One marker per place in RESULTS.
        assertEquals(2, results.size());
        View card = page.findViewById(R.id.map_search_poi_detail);
        assertEquals(View.GONE, card.getVisibility());

        // a tap on the second marker's icon
        MapView mapView = page.findViewById(R.id.map_search_map_view);
        // The second marker's screen point. Both touches land 4 px above it.
        Point point = page.getMap().getProjection().toScreenLocation(results.get(1).getPosition());
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y - 4, 0));
        // Up follows down after 10 ms, so this is a tap rather than a long press.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, point.x, point.y - 4, 0));
        assertEquals(View.VISIBLE, card.getVisibility());
        // The card shows the title of the tapped place, the second in RESULTS.
        assertEquals("川菜馆", ((TextView) card.findViewById(R.id.poiNameTV)).getText().toString());

        // choosing the "open now" chip searches again with its key
        RecyclerView chips = page.findViewById(R.id.headerFilterRecyclerView);
        // Laid out so the chip from COUNT exists as child 0.
        layout(chips);
        // The search made on opening had no open filter.
        assertNull(searches.get(0).queryParameter("open"));
        chips.getChildAt(0).performClick();
        // Idling the looper lets the click's search go out before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        HttpUrl next = searches.get(searches.size() - 1);
        assertEquals("1", next.queryParameter("open"));
        // A new filter starts the results again from offset 0.
        assertEquals("0", next.queryParameter("offset"));
    }

    @Test
    public void longPressedPointIsSearchedAroundWithTheDefaultCategory() {
        MapSearchActivity page = open("酒店");
        MapView mapView = page.findViewById(R.id.map_search_map_view);
        long now = SystemClock.uptimeMillis();
        // Down, then the looper runs on for a second so the long-press delay passes before up.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 20, 300, 0));
        View panel = page.findViewById(R.id.map_search_long_click_detail);
        // The long press opens the panel for the pressed point.
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.findViewById(R.id.longclick_search_nearbyBtn).performClick();
        // Lets the nearby search go out.
        shadowOf(Looper.getMainLooper()).idle();

        // The first search, made on opening, used the keyword the page was opened with.
        assertEquals("酒店", searches.get(0).queryParameter("q"));
        // "search nearby" sends no keyword of its own: the bar searches its default category there
        HttpUrl nearby = searches.get(searches.size() - 1);
        assertEquals("美食", nearby.queryParameter("q"));
        LatLng pressed = page.getMap().getProjection().fromScreenLocation(new Point(20, 300));
        // mypos is the pressed point as "lat,lng", the reverse of the "lng,lat" order in RESULTS.
        assertEquals(pressed.latitude + "," + pressed.longitude, nearby.queryParameter("mypos"));
        // The panel closes once the nearby search is sent.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void foodFilterChoiceGoesOutWithTheNextFoodSearch() {
        // Opened with the food search type.
        MapSearchActivity page = open("湘菜", "food");
        assertEquals("湘菜", searches.get(0).queryParameter("q"));
        // The first food search carries no sort_by.
        assertNull(searches.get(0).queryParameter("sort_by"));

        page.findViewById(R.id.food_map_search_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast stands for the filter panel finishing: its data JSON holds the chosen
        // keys, and the page adds them to the next search.
        page.sendBroadcast(new Intent("com.meituan.sankuai.map.unity.map-search.donePanel")
                .putExtra("data", "{\"sort_by\":\"distance\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        HttpUrl next = searches.get(searches.size() - 1);
        assertEquals("distance", next.queryParameter("sort_by"));
        // The filtered search starts again from offset 0.
        assertEquals("0", next.queryParameter("offset"));
    }
}
