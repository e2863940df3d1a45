/*
 * Tests the transit line screen by launching it from a plain activity through
 * TransitRouteActivity.launch, capturing the started intent and building the screen from it, with
 * a local server that answers only real-time bus requests. The handler records each request's
 * lineList parameter and builds its answer from three volatile fields (status, etaStatus and
 * line), which tests set before opening to shape every answer. rows() binds each adapter position
 * into a fresh view holder, so rows can be read without laying out the list. The tests cover the
 * rows and markers of one bus line, the five-second refresh cycle, a bus on its way, and the stop
 * on status 409.
 */
package com.meituan.sankuai.map.unity.lib.modules.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.route.TransitLine;
import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute;
import com.meituan.sankuai.map.unity.lib.views.TransitLineContentView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/**
 * The transit line screen, opened the way the route page opens it, with a bus server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitRouteActivityTest {
    /**
     * One transit with one bus segment on a single line between two stations; the stations share
     * coordinates with the route's start and end points, and the polyline has three points.
     */
    private static final String ROUTE = "{\"startPoint\":\"116.37,39.90\",\"endPoint\":\"116.41,39.91\",\"transits\":[{"
            + "\"duration\":1200,\"totalStops\":4,\"transitSegments\":[{\"mode\":1,\"transitRoute\":{\"transitLines\":[{"
            + "\"title\":\"52路\",\"vehicle\":0,\"stationCount\":4,"
            + "\"stationStart\":{\"name\":\"西单\",\"location\":\"116.37,39.90\",\"up\":true},"
            + "\"stationEnd\":{\"name\":\"东单\",\"location\":\"116.41,39.91\"},"
            + "\"polyline\":\"116.37,39.90;116.39,39.90;116.41,39.91\"}]}}]}]}";

    /**
     * Added to on the server's thread while the test thread counts it, hence a thread-safe list.
     */
    private final List<String> etaRequests = new CopyOnWriteArrayList<>();
    /**
     * Zero keeps polling going; the refresh test sets it to 1 so the server reports it is done.
     */
    private volatile int etaStatus;
    private volatile int status = 200;
    /**
     * JSON fragment spliced into the single lineList entry; arriveType 50 is shown as the
     * wait-to-depart message in the first test.
     */
    private volatile String line = "\"dataType\":1,\"mapRealTimeInfoList\":[{\"arriveType\":50}]";
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        // The raw path is matched together with its query mark, so only real_time_bus requests are
        // counted; all others get null.
        if (request.getPath().contains("/mapchannel/real_time_bus?")) {
            etaRequests.add(request.getRequestUrl().queryParameter("lineList"));
            return new MockResponse().setBody("{\"status\":" + status + ",\"result\":{\"etaStatus\":" + etaStatus
                    + ",\"lineList\":[{\"lineName\":\"52路\"," + line + "}]}}");
        }
        return null;
    });

    private ActivityController<TransitRouteActivity> open(TransitRoute route) {
        Activity routePage = Robolectric.buildActivity(Activity.class).setup().get();
        // West Gate and East Gate become the texts of the first and last rows.
        TransitRouteActivity.launch(routePage, route, 0, 1, "West Gate", "East Gate", false, "test", null, "",
                "transit", new ArrayList<>(), null, null);
        // The launch intent is captured rather than started, then built into a controller so the
        // test can pause, resume and destroy the screen.
        Intent intent = shadowOf(routePage).getNextStartedActivity();
        ActivityController<TransitRouteActivity> controller = Robolectric.buildActivity(TransitRouteActivity.class, intent).setup();
        // Idling lets the first arrival request finish and its answer reach the line row.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<View> rows(TransitRouteActivity activity) {
        RecyclerView list = activity.findViewById(R.id.transit_detail_recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding a holder for each position gives every row's view without
            // measuring the RecyclerView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lineShowsItsStopsAndTakesTheBusArrivalsFromTheServer() {
        TransitRoute route = new Gson().fromJson(ROUTE, TransitRoute.class);
        ActivityController<TransitRouteActivity> controller = open(route);

        List<View> rows = rows(controller.get());
        // A start row, one line row and an end row.
        assertEquals(3, rows.size());
        assertTrue(rows.get(1) instanceof TransitLineContentView);
        assertEquals("West Gate", text(rows.get(0), R.id.start_point_txt));
        assertEquals("西单", text(rows.get(1), R.id.start_station));
        assertEquals("东单", text(rows.get(1), R.id.end_station));
        assertEquals("East Gate", text(rows.get(2), R.id.end_point_txt));
        // the line's row shows the server's arrival
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.bus_eta_container).getVisibility());
        assertEquals(controller.get().getString(R.string.unity_running_status_wait_depart), text(rows.get(1), R.id.bus_eta_message));

        assertEquals(1, etaRequests.size());
        // lineList is the line title and its boarding station, joined by a comma.
        assertEquals("52路,西单", etaRequests.get(0));
        TransitLine line = route.getTransits().get(0).getTransitSegments().get(0).getTransitRoute().getTransitLines().get(0);
        // The arrival is also stored on the route's own TransitLine object, not only shown in the
        // row.
        assertEquals("52路", line.getEta().getLineName());
        // the line's start and end get their own markers
        List<LatLng> ends = new ArrayList<>();
        for (Marker marker : controller.get().getMap().getMarkers()) {
            // Only markers at z-index 198 or 199 are kept, and the expected order is start then
            // end.
            if (marker.getZIndex() == 198.0F || marker.getZIndex() == 199.0F) {
                ends.add(marker.getPosition());
            }
        }
        // LatLng takes latitude first, so 116.37,39.90 in the JSON becomes (39.90, 116.37).
        assertEquals(Arrays.asList(new LatLng(39.90, 116.37), new LatLng(39.91, 116.41)), ends);
        controller.pause().stop().destroy();
    }

    @Test
    public void arrivalsRefreshEveryFiveSecondsUntilTheServerSaysDoneAndPauseWhileHidden() {
        ActivityController<TransitRouteActivity> controller = open(new Gson().fromJson(ROUTE, TransitRoute.class));
        assertEquals(1, etaRequests.size());

        // After five seconds exactly one more request has been made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, etaRequests.size());

        controller.pause();
        // While paused, ten seconds pass with no request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, etaRequests.size());

        etaStatus = 1;
        // Resuming asks at once, and that answer with etaStatus 1 ends the cycle: ten more seconds
        // bring no further request.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, etaRequests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, etaRequests.size());
        controller.pause().stop().destroy();
    }

    @Test
    public void aBusOnItsWayShowsItsMinutesStopsAndCrowding() {
        // dataType 2 with arriveType 10 is a bus on its way: 5 minutes and 3 stations make up the
        // message, and a ratio of 0.25 shows as 25.
        line = "\"dataType\":2,\"mapRealTimeInfoList\":[{\"arriveType\":10,\"arriveMinutes\":5,\"arriveStations\":3,"
                + "\"congestionLevel\":2,\"congestionRatio\":0.25}]";
        ActivityController<TransitRouteActivity> controller = open(new Gson().fromJson(ROUTE, TransitRoute.class));

        View row = rows(controller.get()).get(1);
        assertEquals("5分钟 · 3站", text(row, R.id.bus_eta_message));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_bus_eta_status).getVisibility());
        // The percent sign is added after the formatted string resource.
        assertEquals(controller.get().getString(R.string.route_transit_congestion, "25") + "%", text(row, R.id.tv_bus_eta_status));
        controller.pause().stop().destroy();
    }

    @Test
    public void anAnswerWithStatus409EndsThePolling() {
        // With status 409 the first request is the last, even after ten seconds.
        status = 409;
        ActivityController<TransitRouteActivity> controller = open(new Gson().fromJson(ROUTE, TransitRoute.class));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, etaRequests.size());
        controller.pause().stop().destroy();
    }
}
