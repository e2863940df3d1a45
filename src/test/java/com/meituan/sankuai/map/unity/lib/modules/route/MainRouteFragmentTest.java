package com.meituan.sankuai.map.unity.lib.modules.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.dialog.ProblemFeedbackDialog;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/**
 * The map home's route page, opened by a mapchannel link with a routetype and the start and end
 * as extras, planning a drive against a route server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRouteFragmentTest {
    private final List<String> modes = new CopyOnWriteArrayList<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        String mode = request.getRequestUrl().queryParameter("mode");
        if (request.getPath().contains("/routing") && mode != null) {
            modes.add(mode);
            return new MockResponse().setBody("{\"status\":200,\"result\":[{\"distance\":1200,\"duration\":300,"
                    + "\"polyline\":\"116.40,39.90;116.41,39.91\",\"steps\":[{\"instruction\":\"向东行驶\"}]}]}");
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
        for (Polyline line : ((MapView) activity.findViewById(R.id.mv_unity)).getMap().getPolylines()) {
            drawn |= line.getPoints().contains(new LatLng(39.91, 116.41));
        }
        assertTrue(drawn);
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
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dialog.findViewById(R.id.feedback_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).contains("\"tel\":\"13800000000\""));
    }
}
