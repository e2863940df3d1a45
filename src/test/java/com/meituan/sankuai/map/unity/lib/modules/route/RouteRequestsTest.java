/*
 * Calls the driving, riding and feedback view models directly against the rule's server. Each test
 * queues answers with enqueue, then reads the requests that went out and the LiveData value each
 * model publishes. A hand-made resumed lifecycle is passed to every call. The main looper is idled
 * after each call so the answer has been published before it is read.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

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
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.models.route.DrivingRoute;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.DrivingViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.FeedBackReportViewModel;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RiddingViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The route view models' requests to a route server on this machine, and what they publish.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteRequestsTest {
    /**
     * Built without a dispatcher, so this rule's server answers from the queue filled by enqueue.
     */
    @Rule
    public final MapServerRule host = new MapServerRule();
    private Lifecycle lifecycle;

    @Before
    public void setUp() throws Exception {
        // The owner returns the field, not a captured value. The registry is built before the
        // field is set, and the lambda reads the field only later, once it holds the registry.
        LifecycleOwner owner = () -> lifecycle;
        LifecycleRegistry registry = new LifecycleRegistry(owner);
        // One ON_RESUME event moves the new registry straight to the resumed state before any
        // request is made.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycle = registry;
    }

    /**
     * Returns null both when nothing was published and when the published response has no result.
     * The error test tells the two apart through getRoutes.
     */
    private List<DrivingRoute> drive(DrivingViewModel model, String start, String end) {
        model.requestRoute(start, end, "A", "B", null, null, null, null, "1", lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        // The response is read only after the idle above, which lets the posted answer reach the
        // LiveData.
        APIResponse<List<DrivingRoute>> response = model.getRoutes().getValue();
        return response == null ? null : response.result;
    }

    @Test
    public void drivingRouteComesBackWithStepsAndPolyline() throws Exception {
        host.server.enqueue(new MockResponse().setBody("{\"status\":200,\"result\":[{\"distance\":1200,\"duration\":300,"
                + "\"polyline\":\"116.40,39.90;116.41,39.91\",\"steps\":[{\"instruction\":\"向东行驶\",\"road\":\"长安街\"}]}]}"));
        DrivingViewModel model = new DrivingViewModel((Application) RuntimeEnvironment.getApplication());
        List<DrivingRoute> routes = drive(model, "116.40,39.90", "116.41,39.91");

        // takeRequest returns the first request the server received, which is the only one this
        // test sent.
        RecordedRequest request = host.server.takeRequest();
        assertTrue(request.getPath(), request.getPath().contains("routing"));
        assertTrue(request.getPath(), request.getPath().contains("origin=116.40"));
        assertEquals(1, routes.size());
        assertEquals("116.40,39.90;116.41,39.91", routes.get(0).getPolyline());
        assertEquals("向东行驶", routes.get(0).getSteps().get(0).getInstruction());
    }

    @Test
    public void drivingErrorsPublishTheStatusAndBadPointsSendNothing() throws Exception {
        host.server.enqueue(new MockResponse().setBody("{\"status\":500,\"msg\":\"no route\"}"));
        DrivingViewModel model = new DrivingViewModel((Application) RuntimeEnvironment.getApplication());
        assertNull(drive(model, "116.40,39.90", "116.41,39.91"));
        // A status 500 answer still counts as one request sent.
        assertEquals(1, host.server.getRequestCount());
        // The error is published as a response whose status is not 200, so the value itself is not
        // null.
        assertTrue(model.getRoutes().getValue().status != 200);

        // nowhere is not a coordinate pair. The model publishes null and sends nothing, so the
        // request count stays at 1.
        assertNull(drive(model, "nowhere", "116.41,39.91"));
        assertNull(model.getRoutes().getValue());
        assertEquals(1, host.server.getRequestCount());
    }

    @Test
    public void feedbackReportUploadsItsFields() throws Exception {
        host.server.enqueue(new MockResponse().setBody("{\"status\":200}"));
        FeedBackReportViewModel model = new FeedBackReportViewModel((Application) RuntimeEnvironment.getApplication());
        FeedBackReportViewModel.ReportParam param = new FeedBackReportViewModel.ReportParam();
        // The fields set here must all appear in the POST body that goes out.
        param.routeType = 2;
        param.remark = "路线绕远";
        param.type = "detour";
        param.imageUrls = Arrays.asList("http://img.local/1.jpg");
        param.startPoi = new POI();
        param.startPoi.setLocation("116.40,39.90");
        model.report(param, lifecycle);
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest request = host.server.takeRequest();
        String body = request.getBody().readUtf8();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getPath(), request.getPath().contains("feed_back"));
        assertTrue(body, body.contains("路线绕远") && body.contains("detour") && body.contains("img.local"));
        // The status from the answer is published as the model's result.
        assertEquals(200, model.getResult().getValue().status);
    }

    @Test
    public void ridingWithoutALineIsNoRouteWhileMotorbikeNeedsNone() throws Exception {
        RiddingViewModel model = new RiddingViewModel((Application) RuntimeEnvironment.getApplication());
        // This riding answer has a distance and a duration but no polyline.
        String noLine = "{\"status\":200,\"result\":[{\"distance\":800,\"duration\":240}]}";
        host.server.enqueue(new MockResponse().setBody(noLine));
        model.queryRoute("116.40,39.90", "116.41,39.91", "1", "1", null, null, null, null, null, null, "1", lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.server.takeRequest().getPath().contains("RIDING"));
        // For RIDING, a result without a line is published as null, the same as no route.
        assertNull(model.getRidingRoutes().getValue());

        host.server.enqueue(new MockResponse().setBody(noLine));
        // MTMOTORBIKE as the ninth argument switches the request to a motorbike path. There the
        // same line-less answer is accepted, and 800 comes back as the distance.
        model.queryRoute("116.40,39.90", "116.41,39.91", "1", "1", null, null, null, null, "MTMOTORBIKE", null, "1", lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.server.takeRequest().getPath().contains("MOTORBIKE"));
        assertEquals(800, model.getRidingRoutes().getValue().result.get(0).getDistance(), 0);
    }
}
