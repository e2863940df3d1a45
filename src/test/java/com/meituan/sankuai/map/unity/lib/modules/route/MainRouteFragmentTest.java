package com.meituan.sankuai.map.unity.lib.modules.route;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The map home's route page, opened by a mapchannel link with a routetype and the start and end
 * as extras, planning a drive against a route server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRouteFragmentTest {
    private MockWebServer server;
    private final List<String> modes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String mode = request.getRequestUrl().queryParameter("mode");
                if (request.getPath().contains("/routing") && mode != null) {
                    modes.add(mode);
                    return new MockResponse().setBody("{\"status\":200,\"result\":[{\"distance\":1200,\"duration\":300,"
                            + "\"polyline\":\"116.40,39.90;116.41,39.91\",\"steps\":[{\"instruction\":\"向东行驶\"}]}]}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty(MapHosts.HOST_PROPERTY, server.url("/").toString());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        System.clearProperty(MapHosts.HOST_PROPERTY);
        server.shutdown();
    }

    private static POIDetail poi(String name, double lat, double lng) {
        POIDetail poi = new POIDetail();
        poi.name = name;
        poi.latitude = lat;
        poi.longitude = lng;
        return poi;
    }

    @Test
    public void routeLinkOpensTheRoutePageAndPlansTheDrive() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("imapapp://www.mapapp.example/mapchannel?mapsource=test&routetype=1"))
                .putExtra(MainRouteActivity.POI_DETAILS_ORIGIN, poi("西单", 39.90, 116.40))
                .putExtra(MainRouteActivity.POI_DETAILS, poi("东单", 39.91, 116.41));
        UnityMapActivity activity = Robolectric.buildActivity(UnityMapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getFragmentStack().get(0) instanceof MainRouteFragment);
        assertTrue(modes.toString(), modes.contains("DRIVING"));
        boolean drawn = false;
        for (Polyline line : ((MapView) activity.findViewById(R.id.mv_unity)).getMap().getPolylines()) {
            drawn |= line.getPoints().contains(new LatLng(39.91, 116.41));
        }
        assertTrue(drawn);
    }
}
