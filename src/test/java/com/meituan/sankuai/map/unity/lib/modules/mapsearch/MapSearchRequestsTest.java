/*
 * Tests drive MapSearchViewModel.searchNearby against the mock server held by MapServerRule, then
 * read the value the view model posted to its map LiveData once the main looper is idle. answer
 * builds the server's JSON body from the ITEM template, and search sends one request and returns
 * the posted result. MockWebServer serves queued responses first in, first out, so each test
 * enqueues its answers in the order it searches. takeRequest then hands the requests back in
 * sending order.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchModel;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchItem;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.viewmodel.MapSearchViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The map search view model: a category search around a point goes to a search server on this
 * machine, its items come back for the map, and the filter chosen goes out with the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchRequestsTest {
    /**
     * Template with three slots, filled in this order: the business id (%d), the display template
     * name (%s) and the title (%s). Every item gets the same fixed location.
     */
    private static final String ITEM = "{\"business\":{\"id\":%d,\"location\":\"116.41,39.91\",\"typeId\":\"1\"},"
            + "\"display\":{\"displayTemplate\":\"%s\",\"geoItemA\":{\"title\":\"%s\"}}}";
    @Rule
    public final MapServerRule host = new MapServerRule();
    private Lifecycle lifecycle;
    /**
     * JUnit 4 builds a new test instance for each test method, so each test starts with a fresh
     * view model and its page count at 0.
     */
    private final MapSearchViewModel model = new MapSearchViewModel();

    @Before
    public void setUp() throws Exception {
        // The lambda reads the lifecycle field only when it is called, so the field can be
        // assigned after the registry that needs this owner has been built.
        LifecycleOwner owner = () -> lifecycle;
        LifecycleRegistry registry = new LifecycleRegistry(owner);
        // The lifecycle is moved to the resumed state before any search, so the one handed to
        // searchNearby is active.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycle = registry;
    }

    /**
     * Example: answer("geoItemA", "a", "b") gives two items with ids 100 and 101, joined into one
     * searchResult group under code 0.
     */
    private static String answer(String template, String... titles) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            // The first item gets no leading comma, which keeps the items array valid JSON.
            items.append(i == 0 ? "" : ",").append(String.format(ITEM, 100 + i, template, titles[i]));
        }
        return "{\"code\":0,\"data\":{\"searchResult\":[{\"items\":[" + items + "]}]}}";
    }

    private ApiResponse<MapSearchModel> search(boolean reset, String keyword, Map<String, String> filters) {
        model.searchNearby(true, reset, 1L, keyword, "39.9,116.4", null, null, "defaults", filters, 0, null, 0, "", "",
                0, 0, null, lifecycle);
        // Runs the tasks queued on the main looper, so the posted result reaches the LiveData
        // before getValue reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return model.getMapLiveData().getValue();
    }

    @Test
    public void categorySearchGivesTheItemsForTheMap() throws Exception {
        host.server.enqueue(new MockResponse().setBody(answer("geoItemA", "湘菜馆", "川菜馆")));

        ApiResponse<MapSearchModel> response = search(true, "美食", null);

        HttpUrl url = host.server.takeRequest().getRequestUrl();
        assertEquals("美食", url.queryParameter("q"));
        // The first page goes out with offset 0. After it succeeds the current page becomes 1.
        assertEquals("0", url.queryParameter("offset"));
        List<SearchItem> items = response.getData().getSearchResult().get(0).getItems();
        assertEquals(2, items.size());
        assertEquals("川菜馆", items.get(1).getDisplay().getGeoItemA().getTitle());
        assertEquals("116.41,39.91", items.get(0).getBusiness().getLocation());
        assertEquals(1, model.getCurrentPage());
    }

    @Test
    public void chosenFilterGoesOutWithTheNextPage() throws Exception {
        host.server.enqueue(new MockResponse().setBody(answer("geoItemA", "湘菜馆")));
        host.server.enqueue(new MockResponse().setBody(answer("geoItemA", "粤菜馆")));

        search(true, "美食", null);
        // With reset false the view model asks for the next page, and this call also carries the
        // chosen filter.
        search(false, "美食", Collections.singletonMap("key_selected_keys", "[cate_1]"));

        // Requests come back in sending order. The first search had no filters, so it carries no
        // filter parameter.
        assertNull(host.server.takeRequest().getRequestUrl().queryParameter("key_selected_keys"));
        HttpUrl next = host.server.takeRequest().getRequestUrl();
        assertEquals("[cate_1]", next.queryParameter("key_selected_keys"));
        // Worked: after one page, the next offset is 15, so a page holds 15 items.
        assertEquals("15", next.queryParameter("offset"));
    }

    @Test
    public void otherTemplateIsReportedEmptyAndKeepsThePage() throws Exception {
        host.server.enqueue(new MockResponse().setBody(answer("geoItemB", "商场")));

        // An answer whose template is geoItemB leaves the LiveData value null, and the page count
        // stays at 0.
        assertNull(search(true, "商场", null));
        assertEquals(0, model.getCurrentPage());
    }
}
