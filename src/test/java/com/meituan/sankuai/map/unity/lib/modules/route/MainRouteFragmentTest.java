package com.meituan.sankuai.map.unity.lib.modules.route;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        String mode = request.getRequestUrl().queryParameter("mode");
        if (request.getPath().contains("/routing") && mode != null) {
            modes.add(mode);
            return new MockResponse().setBody("{\"status\":200,\"result\":[{\"distance\":1200,\"duration\":300,"
                    + "\"polyline\":\"116.40,39.90;116.41,39.91\",\"steps\":[{\"instruction\":\"向东行驶\"}]}]}");
        }
        return null;
    });

    @Test
    public void routeLinkOpensTheRoutePageAndPlansTheDrive() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("imapapp://www.mapapp.example/mapchannel?mapsource=test&routetype=1"))
                .putExtra(MainRouteActivity.POI_DETAILS_ORIGIN, MainRouteActivityTest.poi("西单", 39.90, 116.40))
                .putExtra(MainRouteActivity.POI_DETAILS, MainRouteActivityTest.poi("东单", 39.91, 116.41));
        UnityMapActivity activity = MapServerRule.open(UnityMapActivity.class, intent);

        assertTrue(activity.getFragmentStack().get(0) instanceof MainRouteFragment);
        assertTrue(modes.toString(), modes.contains("DRIVING"));
        boolean drawn = false;
        for (Polyline line : ((MapView) activity.findViewById(R.id.mv_unity)).getMap().getPolylines()) {
            drawn |= line.getPoints().contains(new LatLng(39.91, 116.41));
        }
        assertTrue(drawn);
    }
}
