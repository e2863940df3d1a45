/*
 * Calls SearchViewModel.searchPoi directly with a resumed lifecycle and reads getSearchResults()
 * after idling the main looper, while the rule's MockWebServer serves queued answers in order and
 * records each request. setUp builds a LifecycleRegistry owned by a lambda that returns the field,
 * then moves it to resumed before any search. search() fixes every other argument to null, zero or
 * false and stores any failure message in error. The tests check the request parameters, the rows
 * built from an answer, and how the page index moves on success and on failure, plus the case of a
 * missing centre.
 */
package com.meituan.sankuai.map.unity.lib.modules.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.modules.search.model.POISearchResultModel;
import com.meituan.sankuai.map.unity.lib.modules.search.viewmodel.SearchViewModel;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The search page's view model: a typed query goes to a search server on this machine and the
 * answer comes back as the rows the list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestsTest {
    /**
     * Latitude 39.9, longitude 116.4; the request sends it longitude first, as 116.4,39.9.
     */
    private static final LatLng CENTER = new LatLng(39.9, 116.4);
    @Rule
    public final MapServerRule host = new MapServerRule();
    private Lifecycle lifecycle;
    private SearchViewModel model;
    private String error;

    @Before
    public void setUp() throws Exception {
        // The lambda reads the field only when called, so the registry can be created before the
        // field is assigned.
        LifecycleOwner owner = () -> lifecycle;
        LifecycleRegistry registry = new LifecycleRegistry(owner);
        // Moving straight to ON_RESUME passes through created and started, so the lifecycle is
        // active when the model uses it.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycle = registry;
        model = new SearchViewModel((Application) RuntimeEnvironment.getApplication());
    }

    private List<POISearchResultModel> search(boolean isNew, String keyword) {
        model.searchPoi(isNew, keyword, CENTER, null, null, 0, null, null, false, false, null, 0, null, null,
                lifecycle, message -> error = message);
        // Delivers main-thread work so the posted rows are in place; the LiveData value is null
        // when nothing was posted.
        shadowOf(Looper.getMainLooper()).idle();
        return model.getSearchResults().getValue();
    }

    @Test
    public void typedQueryIsSentAndItsAnswerListed() throws Exception {
        host.server.enqueue(new MockResponse().setBody("{\"status\":200,\"source\":\"Test\",\"result\":{\"count\":2,"
                + "\"pois\":[{\"name\":\"星光咖啡馆\",\"location\":\"116.41,39.91\"},{\"name\":\"咖啡大厦\"}]}}"));

        List<POISearchResultModel> rows = search(true, "咖啡");

        RecordedRequest request = host.server.takeRequest();
        assertEquals("咖啡", request.getRequestUrl().queryParameter("keyword"));
        assertEquals("116.4,39.9", request.getRequestUrl().queryParameter("location"));
        // A new search starts at page 1.
        assertEquals("1", request.getRequestUrl().queryParameter("page"));
        // two places and a footer row saying there is no more
        assertEquals(3, rows.size());
        // The keyword inside the name is wrapped in a font tag of colour #5486FF, and the rest of
        // the name is left as it was.
        assertEquals("星光<font color=\"#5486FF\">咖啡</font>馆", rows.get(0).matchedName);
        // The answer's source field becomes each place's POI type.
        assertEquals("Test", rows.get(0).poi.getPoiType());
        assertNull(rows.get(2).poi);
        assertTrue(rows.get(2).noMoreFooter);
        // After a page is shown the index moves on to 2, ready for the next page.
        assertEquals(2, model.getPageIndex());
    }

    @Test
    public void failedSearchTellsTheListenerAndRetriesTheSamePage() throws Exception {
        host.server.enqueue(new MockResponse().setBody("{\"status\":500,\"msg\":\"busy\"}"));
        host.server.enqueue(new MockResponse().setBody("{\"status\":200,\"result\":{\"count\":0,\"pois\":[]}}"));

        // A status 500 answer posts no rows and hands the listener a message that starts with the
        // status.
        assertNull(search(true, "面馆"));
        assertTrue(error, error.startsWith("Response.status:500"));
        // The index stays at 1 after the failure, so the follow-up search with isNew false asks
        // for page 1 again.
        assertEquals(1, model.getPageIndex());

        List<POISearchResultModel> rows = search(false, "面馆");
        host.server.takeRequest();
        // The first recorded request is the failed one and the second is the retry.
        RecordedRequest retry = host.server.takeRequest();
        assertEquals("1", retry.getRequestUrl().queryParameter("page"));
        // an empty answer still gives the footer row
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).noMoreFooter);
    }

    @Test
    public void noCenterSendsNothing() {
        model.searchPoi(true, "咖啡", null, null, null, 0, null, null, false, false, null, 0, null, null,
                lifecycle, null);
        // With a null centre no request reaches the server.
        assertEquals(0, host.server.getRequestCount());
    }
}
