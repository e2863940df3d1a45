package com.meituan.sankuai.map.unity.lib.modules.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.Address;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

/**
 * The map home's route page, opened by a mapchannel link (with the start and end as extras, or
 * as the home builds it), planning against a route server on this machine.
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

    private static MainRouteFragment page(UnityMapActivity activity) {
        return (MainRouteFragment) activity.getFragmentStack().get(0);
    }

    /** The route page opened from the link the activity sent last. */
    private static MainRouteFragment follow(Activity from) {
        Intent link = shadowOf(from).getNextStartedActivity();
        return page(MapServerRule.open(UnityMapActivity.class, link));
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 200);
    }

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

    @Test
    public void homeRowAndModeTabOpenTheRoutePageWithTheirEndAndMode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Address home = new Address();
        home.setName("望京家园");
        home.setLocation("116.47,40.0");
        MapPreferences.getInstance(RuntimeEnvironment.getApplication()).putAddress("travel_search_home", home);
        UnityMapActivity launcher = MapServerRule.open(UnityMapActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        launcher.findViewById(R.id.go_home_layout).performClick();
        MainRouteFragment toHome = follow(launcher);
        assertEquals("望京家园", toHome.destPoi.name);
        assertEquals(40.0, toHome.destPoi.latitude, 1e-9);
        assertEquals(116.47, toHome.destPoi.longitude, 1e-9);
        assertEquals(toHome.getString(R.string.my_location), toHome.originPoi.name);
        assertFalse("taxi".equals(toHome.travelMode));

        RecyclerView tabs = launcher.findViewById(R.id.map_tab_recyclerview);
        layOut(tabs);
        tabs.getChildAt(2).performClick();
        assertEquals("transit", follow(launcher).travelMode);
    }
}
