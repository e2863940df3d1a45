/*
 * Checks which requests the food map search view model sends and what it posts. Host is a bare
 * activity of the map channel whose lifecycle scopes the requests. MapServerRule's local
 * MockWebServer serves queued responses in order. Each search call is followed by idling the main
 * looper, so the answer reaches the LiveData before the assertions. takeRequest then yields the
 * URL that was sent. Without a keyword the food list path is asked from offset 0 and a further
 * page from offset 15; with a keyword the search path is used. A failed page posts no result and
 * leaves the page index at 0.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.base.BaseActivity;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.FoodSearchParam;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.viewmodel.FoodMapSearchViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The food map search: without a keyword the food list of the city is asked for, with one the
 * keyword search; a further page goes to the load-more channel.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodSearchRequestsTest {
    /** A screen of the map channel hosting the search (its lifecycle scopes the requests). */
    public static class Host extends BaseActivity {
        /**
         * Both hooks are empty: the host only supplies a lifecycle and a context.
         */
        @Override
        protected void parsingIntent() {
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
        }
    }

    @Rule
    public final MapServerRule local = new MapServerRule();
    private Host host;

    @Before
    public void setUp() throws Exception {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        // The AppCompat theme is set on the instance before setup runs the activity's creation.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host = controller.setup().get();
    }

    /**
     * The same city and coordinates every time; only the keyword differs between calls.
     */
    private static FoodSearchParam param(String keyword) {
        FoodSearchParam param = new FoodSearchParam();
        param.setKeyword(keyword);
        param.setCityId("1");
        param.setLat(39.9);
        param.setLng(116.4);
        return param;
    }

    @Test
    public void emptyQueryAsksForTheFoodListAndKeywordForTheSearch() throws Exception {
        // One response per request in the test below, served in the order they are queued.
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{}}"));
        FoodMapSearchViewModel model = new FoodMapSearchViewModel();

        model.searchFirstType(host, true, param(""));
        // Delivers the posted result on the main thread. takeRequest returns the requests in the
        // order the server received them.
        shadowOf(Looper.getMainLooper()).idle();
        HttpUrl list = local.server.takeRequest().getRequestUrl();
        assertEquals("/meishi/filter/v7/deal/select", list.encodedPath());
        assertEquals("0", list.queryParameter("offset"));
        assertNotNull(model.getListResultLiveData().getValue());

        model.searchSecondType(host, false, param(""));
        shadowOf(Looper.getMainLooper()).idle();
        // The further page asks from offset 15 rather than 0, and its answer goes to the load-more
        // LiveData.
        assertEquals("15", local.server.takeRequest().getRequestUrl().queryParameter("offset"));
        assertNotNull(model.getLoadMoreResultLiveData().getValue());

        model.searchFirstType(host, true, param("湘菜"));
        shadowOf(Looper.getMainLooper()).idle();
        HttpUrl search = local.server.takeRequest().getRequestUrl();
        // With a keyword the request goes to the search path, and the keyword is sent as q,
        // starting at offset 0.
        assertEquals("/meishi/filterapi/addresses/poi/search", search.encodedPath());
        assertEquals("湘菜", search.queryParameter("q"));
        assertEquals("0", search.queryParameter("offset"));
    }

    @Test
    public void failedPageIsPostedEmptyAndKeepsItsOffset() throws Exception {
        // The only queued answer is a server error.
        local.server.enqueue(new MockResponse().setResponseCode(500));
        FoodMapSearchViewModel model = new FoodMapSearchViewModel();

        model.searchSecondType(host, false, param(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(model.getLoadMoreResultLiveData().getValue());
        // The failed page leaves pageIndex at 0.
        assertEquals(0, model.getPageIndex());
    }
}
