/*
 * Drives the route activity end to end under Robolectric, with the rule's dispatcher standing in
 * for every server path the page calls. Each test stores a canned body per server mode in answers
 * before calling open, because the assertions right after open expect the plan already made. The
 * dispatcher picks its reply by path. Routing calls are logged in routings and answered from
 * answers, or with an empty result. The token path returns a fixed authorization, feedback reports
 * land in reports as text, and photo uploads land in uploads. Tests then read views, the map's
 * polylines and these recorded requests.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.dialog.ProblemFeedbackDialog;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.PhotoDetailLayout;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteDataStore;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.titans.widget.MediaPickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The route page opened with a start and an end the way other screens open it, planning each
 * mode against a route server on this machine and drawing the route on the map stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRouteActivityTest {
    /**
     * Three longitude,latitude pairs joined by semicolons. The first and last pairs are the start
     * and end that drawn looks for, turned around into LatLng's latitude-first order.
     */
    private static final String LINE = "116.40,39.90;116.405,39.905;116.41,39.91";
    /**
     * One walking or riding result of 900, which the single-plan summary is expected to show as
     * 900米, while DRIVE's 1200 shows as 1.2公里.
     */
    private static final String RIDE = "{\"status\":200,\"result\":[{\"distance\":900,\"duration\":600,\"polyline\":\"" + LINE
            + "\",\"steps\":[{\"instruction\":\"沿长安街向东\"}]}]}";
    private static final String DRIVE = "{\"status\":200,\"result\":[{\"distance\":1200,\"duration\":300,\"polyline\":\"" + LINE
            + "\",\"steps\":[{\"instruction\":\"向东行驶\",\"road\":\"长安街\"}]}]}";
    /**
     * One transit plan with one bus segment whose line title 52路 must appear in the bound list
     * row.
     */
    private static final String TRANSIT = "{\"status\":200,\"result\":[{\"startPoint\":\"116.40,39.90\",\"endPoint\":\"116.41,39.91\","
            + "\"transits\":[{\"distance\":1500,\"duration\":1200,\"walkDistance\":300,\"totalStops\":4,\"transitSegments\":[{\"mode\":1,"
            + "\"transitRoute\":{\"transitLines\":[{\"title\":\"52路\",\"stationCount\":4,\"stationStart\":{\"name\":\"西单\"},"
            + "\"polyline\":\"" + LINE + "\"}]}}]}]}]}";

    /**
     * Keyed by the mode query parameter the server receives. The collections are concurrent
     * because the dispatcher may run on the server's thread while the test thread reads them.
     */
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> routings = new CopyOnWriteArrayList<>();
    private final List<RecordedRequest> uploads = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        String mode = request.getRequestUrl().queryParameter("mode");
        if (request.getPath().contains("/routing") && mode != null) {
            routings.add(request);
            MockResponse answer = answers.get(mode);
            // A mode with no stored answer gets an empty result list, the same body the no-route
            // test sets on purpose.
            return answer != null ? answer : new MockResponse().setBody("{\"status\":200,\"result\":[]}");
        }
        if (request.getPath().contains("/venus/token")) {
            return new MockResponse().setBody("{\"expireTime\":1700000000,\"authorization\":\"auth-1\"}");
        }
        if (request.getPath().contains("/mapchannel/feed_back")) {
            // The body is read as UTF-8 text here, so tests can search the report for the links
            // and fields it carried.
            reports.add(request.getBody().readUtf8());
            return new MockResponse().setBody("{\"status\":200}");
        }
        if (request.getPath().startsWith("/extrastorage/travelfeedback")) {
            uploads.add(request);
            return new MockResponse().setBody("{\"data\":{\"originalLink\":\"http://img.local/1.jpg\"}}");
        }
        return null;
    });

    /**
     * Package-visible so the fragment test reuses it for its link extras. It sets only the name
     * and the coordinates.
     */
    static POIDetail poi(String name, double lat, double lng) {
        POIDetail poi = new POIDetail();
        poi.name = name;
        poi.latitude = lat;
        poi.longitude = lng;
        return poi;
    }

    /**
     * launchForResult is called on a plain caller the way other screens open the page, with 西单 as
     * the start, 东单 as the end and mode as the trip mode. The intent it started is taken from the
     * caller's shadow and opened through the rule.
     */
    private MainRouteActivity open(String mode) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MainRouteActivity.launchForResult(caller, poi("西单", 39.90, 116.40), poi("东单", 39.91, 116.41), 0, "test",
                false, mode, "", "", "");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return MapServerRule.open(MainRouteActivity.class, intent);
    }

    /**
     * Returns true only when one polyline holds both the start point and the end point. A line
     * that reaches only one of the two does not count.
     */
    private static boolean drawn(MainRouteActivity activity) {
        for (Polyline line : activity.getTextureMapView().getMap().getPolylines()) {
            if (line.getPoints().contains(new LatLng(39.91, 116.41)) && line.getPoints().contains(new LatLng(39.90, 116.40))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The exception view is looked up inside the fragment container, where the route page puts its
     * content.
     */
    private static View exception(MainRouteActivity activity) {
        return activity.findViewById(R.id.frag_container).findViewById(R.id.route_exception);
    }

    /**
     * tripMode is the page's lowercase mode, serverMode the mode the server must receive, and
     * distance the text the summary must show. For example, DRIVING answered with DRIVE's 1200
     * must read 1.2公里.
     */
    private void planned(String tripMode, String serverMode, String answer, String distance) {
        answers.put(serverMode, new MockResponse().setBody(answer));
        MainRouteActivity activity = open(tripMode);
        android.widget.TextView summary = activity.findViewById(R.id.frag_container)
                .findViewById(R.id.tactics_single).findViewById(R.id.tactic_item_time_single);
        assertTrue(String.valueOf(summary.getText()), summary.getText().toString().contains(distance));
        // The newest routing request is checked in case the page sent more than one while opening.
        RecordedRequest request = routings.get(routings.size() - 1);
        assertEquals(serverMode, request.getRequestUrl().queryParameter("mode"));
        // The coordinates of the POIs go out in the path, so 116.4 shows that a start or end
        // longitude was sent.
        assertTrue(request.getPath(), request.getPath().contains("116.4"));
        assertTrue(tripMode + " route drawn", drawn(activity));
        // A successful plan keeps the exception view hidden.
        assertEquals(View.GONE, exception(activity).getVisibility());
    }

    @Test
    public void drivingRouteIsPlannedAndDrawn() {
        planned("driving", "DRIVING", DRIVE, "1.2公里");
    }

    @Test
    public void walkingRouteIsPlannedAndDrawn() {
        planned("walking", "WALKING", RIDE, "900米");
    }

    @Test
    public void ridingRouteIsPlannedAndDrawn() {
        planned("riding", "RIDING", RIDE, "900米");
    }

    @Test
    public void transitPlansAreListedWithTheirLines() {
        answers.put("TRANSIT", new MockResponse().setBody(TRANSIT));
        MainRouteActivity activity = open("transit");
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.frag_container).findViewById(R.id.recycler_view);
        assertNotNull(list.getAdapter());
        // Row 0 is created and bound directly through the adapter, so the list needs no layout
        // pass before its text is read.
        android.support.v7.widget.RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        String lines = ((android.widget.TextView) row.itemView.findViewById(R.id.transit_route_lines)).getText().toString();
        assertTrue(lines, lines.contains("52路"));
    }

    @Test
    public void switchingTabsPlansTheNewMode() {
        answers.put("DRIVING", new MockResponse().setBody(DRIVE));
        answers.put("WALKING", new MockResponse().setBody(RIDE));
        MainRouteActivity activity = open("driving");
        activity.changeTab("walking");
        // The tab change plans in the background. Idling the main looper lets the walking answer
        // arrive and be drawn before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WALKING", routings.get(routings.size() - 1).getRequestUrl().queryParameter("mode"));
        assertTrue(drawn(activity));
    }

    @Test
    public void noRouteAndNetworkErrorShowTheExceptionView() {
        answers.put("DRIVING", new MockResponse().setBody("{\"status\":200,\"result\":[]}"));
        MainRouteActivity empty = open("driving");
        assertEquals(View.VISIBLE, exception(empty).getVisibility());
        // An empty result must show the exception view and leave no line with both ends on the
        // map.
        assertTrue(!drawn(empty));

        // DISCONNECT_AT_START drops the connection before any answer, so this second open meets a
        // network failure rather than an empty result. The same exception view must show.
        answers.put("DRIVING", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        MainRouteActivity offline = open("driving");
        assertEquals(View.VISIBLE, exception(offline).getVisibility());
    }

    @Test
    public void feedbackPhotoIsUploadedWithAFetchedToken() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        final List<List<String>> results = new CopyOnWriteArrayList<>();
        // The upload task is built directly with one 4 by 4 bitmap. The callback collects each
        // list of links the task hands back.
        com.meituan.sankuai.map.unity.lib.models.asynctask.ImgUploadTask task =
                new com.meituan.sankuai.map.unity.lib.models.asynctask.ImgUploadTask(app, "token",
                        new com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.VenusViewModel(app),
                        java.util.Collections.<Object>singletonList(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)),
                        results::add);
        task.execute();
        // get blocks until the background work ends. Idling the main looper then runs the result
        // delivery that calls the callback.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();

        // One image means exactly one upload. It must carry the authorization returned by the
        // token path as its Authorization header.
        assertEquals(1, uploads.size());
        assertEquals("auth-1", uploads.get(0).getHeader("Authorization"));
        assertEquals("POST", uploads.get(0).getMethod());
        // The originalLink from the upload answer comes back as the single link in the callback's
        // list.
        assertEquals(java.util.Collections.singletonList("http://img.local/1.jpg"), results.get(0));
    }

    /** Taps the route page's problem button and the first problem type. */
    private static Dialog problemDialog(MainRouteActivity activity) {
        activity.findViewById(R.id.frag_container).findViewById(R.id.tv_route_feedback).performClick();
        // Advances the main looper by 500 ms, so anything the tap posted with a delay up to that
        // has run before the problem types are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup types = activity.findViewById(R.id.iv_bottom_flow_list).findViewById(R.id.rv_list_container);
        // Tapping the first problem type opens a dialog, and the latest dialog the shadow tracks
        // is returned as that dialog.
        types.getChildAt(0).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void eachProblemLocationPickHandsOnTheRouteWithItsEndsOnce() {
        answers.put("DRIVING", new MockResponse().setBody(DRIVE));
        MainRouteActivity activity = open("driving");
        Dialog dialog = problemDialog(activity);
        // The location option is tapped twice. The size check below shows that the second tap did
        // not add the route's points again: three line points plus the start and the end make 5,
        // and a repeat would push the count past that.
        dialog.findViewById(R.id.feedback_location).performClick();
        dialog.findViewById(R.id.feedback_location).performClick();
        // the route's three points with the start ahead and the end behind
        assertEquals(5, ((List<?>) RouteDataStore.getInstance().get("line_points")).size());
        // The route must still be on the map after the picks.
        assertTrue(drawn(activity));
    }

    @Test
    public void problemTapOpensFeedbackAndAPickedPhotoIsUploadedWithTheReport() throws Exception {
        answers.put("DRIVING", new MockResponse().setBody(DRIVE));
        MainRouteActivity activity = open("driving");
        Dialog dialog = problemDialog(activity);
        assertTrue(dialog instanceof ProblemFeedbackDialog && dialog.isShowing());

        // the dialog's empty photo slot opens the media picker, which answers with the picked file
        shadowOf(activity.getApplication()).grantPermissions(activity.imgLoadPermission);
        List<Object> images = ((PhotoDetailLayout) dialog.findViewById(R.id.feedback_photos)).getImgPath();
        int shot = images.size();
        // The first empty slot sits at index shot among img1 to img3, so with no photos yet, shot
        // is 0 and img1 is tapped.
        dialog.findViewById(new int[]{R.id.img1, R.id.img2, R.id.img3}[shot]).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built from the captured intent. It starts its own activity, and the result
        // of that activity is fed back below as the temp file's URI.
        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // A three-byte temp file is enough to serve as the picked photo's file.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // The picker's result code and intent are handed back to the route activity as the answer
        // to pick, which must add one entry to the images list.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(shot + 1, images.size());

        // AsyncTasks run inline on the calling thread from here, so the uploads and the report
        // finish within the submit tap and the idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dialog.findViewById(R.id.feedback_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each photo in the dialog is uploaded once, and the single report carries the uploaded
        // link.
        assertEquals(shot + 1, uploads.size());
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("img.local"));
    }
}
