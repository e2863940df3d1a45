/*
 * Calls GuessViewModel.fetchNearbyPois against MapServerRule's local server and reads the POI and
 * tab lists from its LiveData once the main looper is idled. The lifecycle handed to each call is
 * a LifecycleRegistry moved to resumed in setUp. A second test feeds GuessMergeHttpSubscriber a
 * merge of two responses and checks that both reach the callback as they were.
 */
package com.meituan.sankuai.map.unity.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.GuessViewModel;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.response.ApiResponse;
import com.meituan.sankuai.map.unity.lib.network.response.GuessMergeResult;
import com.meituan.sankuai.map.unity.lib.network.subscriber.GuessMergeHttpSubscriber;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import rx.Observable;

/**
 * The guess-you-like list: GuessViewModel asks NearbyApi, which asks the platform recommendation
 * API on a local server; the "ALL" tab also publishes the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessNearbyTest {
    @Rule
    public final MapServerRule host = new MapServerRule();
    private Lifecycle lifecycle;

    @Before
    public void setUp() throws Exception {
        // The lambda reads lifecycle when called, not when made, so it can return the registry
        // that is assigned only after it is built.
        LifecycleOwner owner = () -> lifecycle;
        LifecycleRegistry registry = new LifecycleRegistry(owner);
        // ON_RESUME takes the registry to resumed, so answers tied to this owner are handed on
        // rather than dropped as for a destroyed owner.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycle = registry;
    }

    @Test
    public void allTabPublishesTabsAndPoisThenErrorClearsThem() throws Exception {
        GuessViewModel viewModel = new GuessViewModel();
        // One POI and two empty tab entries; with tab type ALL both lists are expected to be
        // published.
        host.server.enqueue(new MockResponse().setBody("{\"data\":[{\"title\":\"Noodle House\"}],\"tabList\":[{},{}]}"));
        // Latitude 39.9 and longitude 116.4 are expected in the request as one position parameter,
        // 39.9,116.4.
        viewModel.fetchNearbyPois("t", "", "39.9", "116.4", "1", "1", "1", "0", "ALL", "7", lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest request = host.server.takeRequest();
        assertEquals("39.9,116.4", request.getRequestUrl().queryParameter("position"));
        assertEquals("Noodle House", viewModel.getPoiListLiveData().getValue().get(0).title);
        assertEquals(2, viewModel.getTabListLiveData().getValue().size());

        // A 502 for the same ALL request is expected to reset both LiveData values to null rather
        // than keep the earlier lists.
        host.server.enqueue(new MockResponse().setResponseCode(502));
        viewModel.fetchNearbyPois("t", "", "39.9", "116.4", "1", "1", "1", "0", "ALL", "7", lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewModel.getPoiListLiveData().getValue());
        assertNull(viewModel.getTabListLiveData().getValue());
    }

    @Test
    public void mergedGuessStreamHandsOnBothAnswersOnceItEnds() {
        ApiResponse<Object> recommendation = new ApiResponse<>();
        APIResponse<Object> channel = new APIResponse<>();
        final GuessMergeResult[] delivered = new GuessMergeResult[1];
        // Observable.just emits at once, so the merged stream completes within subscribe and the
        // callback has already run when the asserts read delivered.
        Observable.merge(Observable.just(recommendation), Observable.just(channel)).subscribe(
                new GuessMergeHttpSubscriber(new ResponseCallback<GuessMergeResult>() {
                    @Override
                    public void onSuccess(GuessMergeResult data) {
                        delivered[0] = data;
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                }, lifecycle));
        // Each response is handed on by identity: the first emitted fills result1 and the second
        // result2.
        assertSame(recommendation, delivered[0].result1);
        assertSame(channel, delivered[0].result2);
    }
}
