/*
 * Drives the search activity end to end in Robolectric against the local server held by the rule,
 * whose handler records each suggest or search URL in asked and answers with the canned JSON. Each
 * test builds the page from intent(), acts on the input box, then calls list() to idle the main
 * looper and lay out the result list so row() can find a row by its title text. Assertions read
 * the recorded query parameters and the result the page set, through its Robolectric shadow. The
 * first test also shows a picked row carried into a second page's history with no new request.
 */
package com.meituan.sankuai.map.unity.lib.modules.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The search page as its caller opens it: a typed query goes to the search server on this machine,
 * the answer is listed, a picked place goes back to the caller and stays in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Suggest answer with two rows, of which only the first has an address; the history check
     * later reads that address back from the picked row.
     */
    private static final String SUGGEST = "{\"status\":200,\"result\":{\"sug_infos\":["
            + "{\"poiId\":\"p1\",\"name\":\"星光咖啡馆\",\"address\":\"长安街1号\",\"location\":\"116.41,39.91\"},"
            + "{\"poiId\":\"p2\",\"name\":\"咖啡大厦\",\"location\":\"116.42,39.92\"}]}}";
    /**
     * Keyword search answer with a single place whose cityID is 1, the same city the route test
     * gives its other end.
     */
    private static final String POIS = "{\"status\":200,\"result\":{\"count\":1,\"pois\":["
            + "{\"poiId\":\"p3\",\"name\":\"中山公园\",\"location\":\"116.39,39.91\",\"cityID\":1}]}}";
    /**
     * Suggest body for the current test; the route test swaps in an empty list so that the row it
     * clicks can only come from the keyword search.
     */
    private String suggestAnswer = SUGGEST;
    /**
     * Page search URLs in arrival order; the first test reads index 0 for the typed query and
     * later checks that the size is still 1.
     */
    private final List<HttpUrl> asked = new ArrayList<>();
    // the page's own searches; anything else the app asks at start gets nothing
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        String path = request.getRequestUrl().encodedPath();
        // Paths are matched by suffix, so the check holds whatever prefix the base URL puts in
        // front of them.
        if (!path.endsWith("/suggest") && !path.endsWith("/search")) {
            return null;
        }
        // Only page searches are recorded, so other startup requests leave asked unchanged and the
        // size check in the first test counts searches alone.
        asked.add(request.getRequestUrl());
        return new MockResponse().setBody(path.endsWith("/suggest") ? suggestAnswer : POIS);
    });

    private static Intent intent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // LatLng takes latitude first, so the centre is 39.9 north, 116.4 east.
        intent.putExtra(SearchActivity.KEY_SEARCH_LOCATION, new LatLng(39.9, 116.4));
        return intent;
    }

    private static RecyclerView list(Activity activity) {
        // Runs posted main-thread work first, so whatever the page has queued for the list is
        // applied before layout.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.search_list);
        // An explicit measure and layout at 1080 by 1920 pixels makes the RecyclerView attach
        // child views for its current data, which row() then walks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(RecyclerView list, String name) {
        // Only attached children are searched, not the adapter, so a row outside the laid-out area
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.search_result_name);
            if (title != null && name.equals(title.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Null when no title matches; the history check relies on this to assert that a row is
        // absent.
        return null;
    }

    @Test
    public void typedQueryIsListedPickedAndKeptInHistory() throws Exception {
        Activity page = Robolectric.buildActivity(SearchActivity.class, intent()).setup().get();

        ((EditText) page.findViewById(R.id.search_input)).setText("咖啡");
        RecyclerView list = list(page);

        // Setting the text is the only trigger here, and the request carries it under query,
        // whereas the keyword search in the other test uses keyword.
        assertEquals("咖啡", asked.get(0).queryParameter("query"));
        row(list, "星光咖啡馆").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The clicked row's POI comes back in the result intent under KEY_RESULT_POI.
        POI picked = shadowOf(page).getResultIntent().getParcelableExtra(SearchActivity.KEY_RESULT_POI);
        assertEquals("p1", picked.getPoiId());

        // the next search page shows it in the history while the box is empty, and asks nothing
        Activity next = Robolectric.buildActivity(SearchActivity.class, intent()).setup().get();
        ((EditText) next.findViewById(R.id.search_input)).setText("");
        RecyclerView history = list(next);
        assertEquals("长安街1号", ((TextView) row(history, "星光咖啡馆").findViewById(R.id.search_result_address)).getText().toString());
        // The second suggestion was listed but never picked, so it must not show up in history.
        assertNull(row(history, "咖啡大厦"));
        // Still one request: an empty box shows history without asking the server.
        assertEquals(1, asked.size());
    }

    @Test
    public void routeStartPickedOnSearchKeyGoesBackWithTheOtherEnd() throws Exception {
        // With no suggestions, the place clicked below can only come from the keyword search
        // answer.
        suggestAnswer = "{\"status\":200,\"result\":{\"sug_infos\":[]}}";
        POI end = new POI();
        end.setPoiId("end");
        end.setCityID(1);
        Intent intent = intent();
        // The select_origin_dest target, together with KEY_IS_START_POINT, makes the picked place
        // the route's start and the passed POI its other end.
        intent.setData(Uri.parse("imapapp://www.mapapp.example/mapchannel/search?target=select_origin_dest"));
        intent.putExtra(SearchActivity.KEY_IS_START_POINT, true);
        intent.putExtra(SearchActivity.KEY_ORIGINAL_POI, end);
        Activity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        EditText input = page.findViewById(R.id.search_input);
        input.setText("公园");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        row(list(page), "中山公园").performClick();

        // The last URL is read rather than the first because typing may already have sent a
        // suggest request before the search key.
        assertEquals("公园", asked.get(asked.size() - 1).queryParameter("keyword"));
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("p3", ((POI) result.getParcelableExtra(SearchActivity.KEY_RESULT_START_POI)).getPoiId());
        assertEquals("end", ((POI) result.getParcelableExtra(SearchActivity.KEY_RESULT_END_POI)).getPoiId());
        // Both the picked place and the passed end have cityID 1, so the result reports the same
        // city.
        assertEquals(true, result.getBooleanExtra(SearchActivity.KEY_RESULT_ISSAMECITY, false));
    }
}
