/*
 * Opens the map home activity with mapchannel links and checks the route fragment at the bottom of
 * its fragment stack. The routetype parameter chooses the starting mode: 1 plans a drive and 2
 * plans transit. One dispatcher answers every request. Transit routing gets a plan with two
 * preference tabs, any other mode gets a one-line drive, and the tabs path answers only once a
 * test sets tabs. Resource requests are only recorded, while the token, upload and report paths
 * answer as the route page expects. Tests act on views in the activity, then read the recorded
 * modes, transit requests, resource requests and report bodies.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.dialog.ProblemFeedbackDialog;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.titans.base.TitansFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The map home's route page, opened by a mapchannel link (with the start and end as extras, or
 * as the home builds it), planning against a route server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRouteFragmentTest {
    /**
     * This answer carries routeStrategy SUGGESTION and two tabs, which the page shows as
     * preference chips. The plan has no segments.
     */
    private static final String TRANSIT = "{\"status\":200,\"result\":[{\"routeStrategy\":\"SUGGESTION\","
            + "\"tabData\":[{\"id\":\"SUGGESTION\",\"name\":\"推荐\"},{\"id\":\"LESS_WALK\",\"name\":\"少步行\"}],"
            + "\"transits\":[{\"distance\":1500,\"duration\":1200,\"transitSegments\":[]}]}]}";
    private final List<String> modes = new CopyOnWriteArrayList<>();
    private final List<RecordedRequest> transits = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final List<RecordedRequest> resources = new CopyOnWriteArrayList<>();
    /**
     * volatile because the test thread sets it while the server's dispatcher reads it. While it is
     * null, the tabs path gets no answer from that branch.
     */
    private volatile String tabs;
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        String mode = request.getRequestUrl().queryParameter("mode");
        // Transit is checked before the general routing branch, so transit requests land in
        // transits and never in modes.
        if (request.getPath().contains("/routing") && "TRANSIT".equals(mode)) {
            transits.add(request);
            return new MockResponse().setBody(TRANSIT);
        }
        if (request.getPath().contains("/routing") && mode != null) {
            modes.add(mode);
            return new MockResponse().setBody("{\"status\":200,\"result\":[{\"distance\":1200,\"duration\":300,"
                    + "\"polyline\":\"116.40,39.90;116.41,39.91\",\"steps\":[{\"instruction\":\"向东行驶\"}]}]}");
        }
        // The path check includes the question mark, so only the tabs path followed by a query
        // matches.
        if (tabs != null && request.getPath().contains("/mapchannel/tabs?")) {
            return new MockResponse().setBody(tabs);
        }
        // There is no return here. Resource requests are recorded, then fall through the later
        // checks and end with null.
        if (request.getPath().contains("/get_resource_niche")) {
            resources.add(request);
        }
        if (request.getPath().contains("/venus/token")) {
            return new MockResponse().setBody("{\"expireTime\":1700000000,\"authorization\":\"auth-1\"}");
        }
        if (request.getPath().startsWith("/extrastorage/travelfeedback")) {
            return new MockResponse().setBody("{\"data\":{\"originalLink\":\"http://img.local/1.jpg\"}}");
        }
        if (request.getPath().contains("/mapchannel/feed_back")) {
            reports.add(request.getBody().readUtf8());
            return new MockResponse().setBody("{\"status\":200}");
        }
        return null;
    });

    /**
     * The fragment at index 0 of the activity's stack is taken as the route page.
     */
    private static MainRouteFragment page(UnityMapActivity activity) {
        return (MainRouteFragment) activity.getFragmentStack().get(0);
    }

    /** The route page on the transit tab, opened by a route link with the start and end as extras. */
    private static UnityMapActivity openTransit() {
        // routetype=2 opens on transit. The start and end travel as extras under the route
        // activity's keys, built with the shared poi helper.
        return MapServerRule.open(UnityMapActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imapapp://www.mapapp.example/mapchannel?mapsource=test&routetype=2"))
                .putExtra(MainRouteActivity.POI_DETAILS_ORIGIN, MainRouteActivityTest.poi("西单", 39.90, 116.40))
                .putExtra(MainRouteActivity.POI_DETAILS, MainRouteActivityTest.poi("东单", 39.91, 116.41)));
    }

    /** The route page opened from the link the activity sent last. */
    private static MainRouteFragment follow(Activity from) {
        // The activity under test started UnityMapActivity with a link. That captured intent is
        // opened as a new activity, and its route page is returned.
        Intent link = shadowOf(from).getNextStartedActivity();
        return page(MapServerRule.open(UnityMapActivity.class, link));
    }

    /**
     * An exact 1080 by 200 spec makes a RecyclerView create its rows, so they can be counted and
     * clicked.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 200);
    }

    /** The route page on the driving tab, opened by a route link with the start and end as extras. */
    private static UnityMapActivity open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("imapapp://www.mapapp.example/mapchannel?mapsource=test&routetype=1"))
                .putExtra(MainRouteActivity.POI_DETAILS_ORIGIN, MainRouteActivityTest.poi("西单", 39.90, 116.40))
                .putExtra(MainRouteActivity.POI_DETAILS, MainRouteActivityTest.poi("东单", 39.91, 116.41));
        return MapServerRule.open(UnityMapActivity.class, intent);
    }

    @Test
    public void routeLinkOpensTheRoutePageAndPlansTheDrive() {
        UnityMapActivity activity = open();

        assertTrue(activity.getFragmentStack().get(0) instanceof MainRouteFragment);
        assertTrue(modes.toString(), modes.contains("DRIVING"));
        boolean drawn = false;
        // Any polyline containing the end point counts, so drawn stays true once one line matches.
        for (Polyline line : ((MapView) activity.findViewById(R.id.mv_unity)).getMap().getPolylines()) {
            drawn |= line.getPoints().contains(new LatLng(39.91, 116.41));
        }
        assertTrue(drawn);
    }

    @Test
    public void detailEntryAsksForTheResourceOfThePagesCity() {
        open();
        // the page has no city yet (-1); the entry asks with the city the page holds
        assertEquals("-1", resources.get(0).getRequestUrl().queryParameter("cityId"));
    }

    @Test
    public void homeRowAndModeTabOpenTheRoutePageWithTheirEndAndMode() {
        // Coarse location is granted before the launcher opens. The origin name asserted below is
        // the my_location string.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Address home = new Address();
        home.setName("望京家园");
        // The location text is longitude first, so the checks below expect latitude 40.0 and
        // longitude 116.47.
        home.setLocation("116.47,40.0");
        // The address is stored under travel_search_home before the launcher opens, so the home
        // row has an end to use.
        MapPreferences.getInstance(RuntimeEnvironment.getApplication()).putAddress("travel_search_home", home);
        UnityMapActivity launcher = MapServerRule.open(UnityMapActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        launcher.findViewById(R.id.go_home_layout).performClick();
        MainRouteFragment toHome = follow(launcher);
        assertEquals("望京家园", toHome.destPoi.name);
        assertEquals(40.0, toHome.destPoi.latitude, 1e-9);
        assertEquals(116.47, toHome.destPoi.longitude, 1e-9);
        assertEquals(toHome.getString(R.string.my_location), toHome.originPoi.name);
        // The home row must open a route mode other than taxi.
        assertFalse("taxi".equals(toHome.travelMode));

        RecyclerView tabs = launcher.findViewById(R.id.map_tab_recyclerview);
        layOut(tabs);
        // The third mode tab sends a link that opens the route page in transit mode.
        tabs.getChildAt(2).performClick();
        assertEquals("transit", follow(launcher).travelMode);
    }

    @Test
    public void transitPreferencesAndDepartureTimeShowAndTheChosenPreferenceGoesOut() {
        UnityMapActivity activity = openTransit();
        // The first transit plan goes out with strategy SUGGESTION.
        assertEquals("SUGGESTION", transits.get(0).getRequestUrl().queryParameter("strategy"));
        View bar = activity.findViewById(R.id.go_time_and_preference);
        assertTrue(bar.isShown());
        RecyclerView chips = bar.findViewById(R.id.recycler_preference);
        layOut(chips);
        assertEquals(2, chips.getChildCount());
        assertEquals("少步行", ((TextView) chips.getChildAt(1)).getText().toString());

        // Tapping the LESS_WALK chip replans. Idling lets that request go out before the last
        // transit request is checked.
        chips.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LESS_WALK", transits.get(transits.size() - 1).getRequestUrl().queryParameter("strategy"));

        bar.findViewById(R.id.ll_go_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The confirm button's grandparent holds the pickers. Its second child's first child is
        // the day picker set below.
        ViewGroup content = (ViewGroup) picker.findViewById(R.id.route_time_confirm).getParent().getParent();
        ((NumberPicker) ((ViewGroup) content.getChildAt(1)).getChildAt(0)).setValue(1); // the day: tomorrow
        // Confirming shows 明天 and replans. The strategy chosen earlier must survive the time
        // change, so it is still LESS_WALK.
        picker.findViewById(R.id.route_time_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) bar.findViewById(R.id.tv_go_time)).getText().toString();
        assertTrue(shown, shown.contains("明天"));
        assertEquals("LESS_WALK", transits.get(transits.size() - 1).getRequestUrl().queryParameter("strategy"));
    }

    @Test
    public void departureTimeTappedOnOneRoutePageDoesNotOpenThePickerOnTheNext() {
        UnityMapActivity first = openTransit();
        first.findViewById(R.id.ll_go_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Cancelling closes the picker. A second route page must not show a picker of its own, so
        // the latest dialog stays the cancelled one.
        picker.findViewById(R.id.route_time_cancel).performClick();

        // The second page opens fresh through a new link with the same extras.
        openTransit();
        assertSame(picker, ShadowDialog.getLatestDialog());
    }

    @Test
    public void problemTapOpensFeedbackAndTheReportCarriesTheContactPhone() {
        UnityMapActivity activity = open();
        activity.findViewById(R.id.tv_route_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((ViewGroup) activity.findViewById(R.id.iv_bottom_flow_list).findViewById(R.id.rv_list_container)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProblemFeedbackDialog && dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.feedback_phone)).setText("13800000000");
        // AsyncTasks run inline, so the report is sent during the submit tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dialog.findViewById(R.id.feedback_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports.size());
        // The typed phone must go out under the tel key of the report JSON.
        assertTrue(reports.get(0), reports.get(0).contains("\"tel\":\"13800000000\""));
    }

    @Test
    public void taxiTabLoadsTheUrlTheRoutePageBuilt() {
        // This tabs answer selects taxi and gives its url. It is set before opening so the
        // dispatcher serves it when the page asks.
        tabs = "{\"status\":200,\"result\":{\"tabSelectedKey\":\"taxi\",\"list\":[{\"tabKey\":\"driving\",\"title\":\"驾车\","
                + "\"isCityOpen\":1},{\"tabKey\":\"taxi\",\"title\":\"打车\",\"isCityOpen\":1,\"url\":\"https://taxi.local/home?from=map\"}]}}";
        UnityMapActivity activity = MapServerRule.open(UnityMapActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imapapp://www.mapapp.example/mapchannel?mapsource=test&routetype=5"))
                .putExtra(MainRouteActivity.POI_DETAILS_ORIGIN, MainRouteActivityTest.poi("西单", 39.90, 116.40))
                .putExtra(MainRouteActivity.POI_DETAILS, MainRouteActivityTest.poi("东单", 39.91, 116.41)));
        TitansFragment taxi = null;
        // Keeps the last TitansFragment among the route page's child fragments, and null stays if
        // there is none.
        for (Fragment fragment : page(activity).getChildFragmentManager().getFragments()) {
            taxi = fragment instanceof TitansFragment ? (TitansFragment) fragment : taxi;
        }
        String url = taxi.getUrl();
        // The page keeps the tab url with its own query first and appends channelId, mapEngineType
        // and map_channel. It adds startEndInfo later in the url.
        assertTrue(url, url.startsWith("https://taxi.local/home?from=map&channelId=201&mapEngineType=0&map_channel=aggregation_route"));
        assertTrue(url, url.contains("&startEndInfo="));
    }
}
