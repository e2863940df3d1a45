/*
 * Sends a resource request through HttpManager.fetchResourceInfo to MapServerRule's local server
 * and checks what HttpSubscriber hands the ApiCallback: the parsed answer, an error code and
 * message, or nothing once the lifecycle owner is destroyed. Answers are handled on the main
 * looper, so results are read after it is idled. The got array is shared by every callback: slot 0
 * takes success data, slots 1 and 2 the error code and message. The last test sends the food
 * filter search through requestSearchResult with MergeHttpSubscriber, answering each filter
 * request from a dispatcher.
 */
package com.meituan.sankuai.map.unity.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.models.resource.ResourceInfoBean;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchResult;
import com.meituan.sankuai.map.unity.lib.network.callback.ResponseCallback;
import com.meituan.sankuai.map.unity.lib.network.callback.ApiCallback;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.HttpManager;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.network.subscriber.HttpSubscriber;
import com.meituan.sankuai.map.unity.lib.network.subscriber.MergeHttpSubscriber;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A resource request from OperationResourceAPI through HttpManager to a local server, and its
 * answer back through HttpSubscriber to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    @Rule
    public final MapServerRule host = new MapServerRule();
    private Lifecycle lifecycle;
    /**
     * A new test instance gives fresh null slots, but within one test nothing clears them, so a
     * later answer overwrites only the slots its callback sets.
     */
    private final Object[] got = new Object[3];

    @Before
    public void setUp() throws Exception {
        // The lambda reads lifecycle when called, so it can return the registry assigned after it.
        LifecycleOwner owner = () -> lifecycle;
        LifecycleRegistry registry = new LifecycleRegistry(owner);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycle = registry;
    }

    /**
     * Sends, then idles the main looper so the answer has reached the callback before the slots
     * are read.
     */
    private void fetch() {
        send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send() {
        // The positional strings become query parameters; as asserted below, 42 goes out as pt and
        // 10 as cityId.
        HttpManager.getInstance().fetchResourceInfo("1", "bus", "42", "act", "10", "k", new HttpSubscriber(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                got[0] = data;
            }

            @Override
            public void onError(int code, String message) {
                got[1] = code;
                got[2] = message;
            }
        }, lifecycle));
    }

    @Test
    public void parsedAnswerReachesCallback() throws Exception {
        host.server.enqueue(new MockResponse().setBody("{\"status\":200,\"result\":{\"resourceId\":\"r1\",\"imgURL\":\"u\"}}"));
        fetch();
        RecordedRequest request = host.server.takeRequest();
        // Only the path prefix is compared, so the query parameters after it do not affect this
        // check.
        assertTrue(request.getPath(), request.getPath().startsWith("/v1/mapchannel/get_resource_niche?"));
        assertEquals("42", request.getRequestUrl().queryParameter("pt"));
        assertEquals("10", request.getRequestUrl().queryParameter("cityId"));
        APIResponse<?> response = (APIResponse<?>) got[0];
        // The JSON result object is parsed into a ResourceInfoBean, whose getResourceId gives back
        // r1.
        assertEquals("r1", ((ResourceInfoBean) response.result).getResourceId());
        assertNull(got[1]);
    }

    @Test
    public void errorsReachCallbackWithTheirMessage() {
        // Status other than 200: the status is the code.
        host.server.enqueue(new MockResponse().setBody("{\"status\":403,\"msg\":\"no\"}"));
        fetch();
        assertNull(got[0]);
        // The HTTP reply is 200, yet status 403 in the body is expected to arrive as the error
        // code.
        assertEquals(403, got[1]);
        // HTTP failure: code -1001 and the "msg" of the error body.
        host.server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"msg\":\"busy\"}"));
        // This error overwrites slots 1 and 2 left by the 403; slot 0 is still null from before.
        fetch();
        assertEquals(-1001, got[1]);
        assertEquals("busy", got[2]);
    }

    @Test
    public void answerAfterOwnerDestroyedIsDropped() {
        host.server.enqueue(new MockResponse().setBody("{\"status\":200,\"result\":{\"resourceId\":\"r1\"}}"));
        // Sends without idling, so the answer waits on the main looper; the owner is destroyed
        // first and, once idled, neither slot is filled.
        send();
        ((LifecycleRegistry) lifecycle).handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got[0]);
        assertNull(got[1]);
    }

    @Test
    public void foodFilterAnswersMergeIntoOneResult() {
        // Every filter request answers; the one that fails leaves its slot empty.
        host.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the request whose path holds geolist fails; the test then expects
                // getAreaData to stay null while the other four parts are filled.
                if (request.getPath().contains("geolist")) {
                    return new MockResponse().setResponseCode(500);
                }
                // A body with code 0 and empty data is the success answer for every other filter
                // request.
                return new MockResponse().setBody("{\"code\":0,\"data\":{}}");
            }
        });
        HttpManager.getInstance().requestSearchResult(new MergeHttpSubscriber(new ResponseCallback<MapSearchResult>() {
            @Override
            public void onSuccess(MapSearchResult data) {
                got[0] = data;
            }

            @Override
            public void onError(int code, String message) {
                got[1] = code;
            }
        }, lifecycle), "noodles", "1", "17", "0");
        // One idle follows the call, so the merged result is expected to be complete and delivered
        // to slot 0 by the time it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MapSearchResult result = (MapSearchResult) got[0];
        assertNotNull(result.getCateListData());
        assertNotNull(result.getDistanceData());
        assertNotNull(result.getFilterExtraSelect());
        assertNotNull(result.getCateCountData());
        assertNull(result.getAreaData());
    }
}
