/*
 * Opens the point selector from a mappoint selector link through MapServerRule.open, moves the map
 * camera, and checks both the reverse-geocode request and the result intent. The rule's handler
 * records the location parameter of each regeo request and answers it with a fixed address and one
 * city entry; every other request gets a bare status 200 body. After the camera move the main
 * looper is idled so the lookup for the new centre has run before the confirm button is clicked.
 */
package com.meituan.sankuai.map.unity.lib.modules.selectpoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;

/**
 * The point selector as a map channel link opens it: after the map is moved, the point under the
 * map's centre is reverse-geocoded by the server on this machine and returned to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPointSelectorActivityTest {
    /**
     * Written on the server's thread and read on the test thread, hence volatile; holds only the
     * latest regeo location.
     */
    private volatile String lastLocation;
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        if (request.getRequestUrl().encodedPath().endsWith("/regeo")) {
            lastLocation = request.getRequestUrl().queryParameter("location");
            // formatted_address becomes the name extra and the single addr_info entry becomes the
            // cityname extra, as the final checks show.
            return new MockResponse().setBody("{\"status\":200,\"result\":{\"formatted_address\":\"朝阳区建国路88号\","
                    + "\"addr_info\":[{\"name\":\"北京市\",\"admin_level\":\"5\"}],\"pois\":[]}}");
        }
        return new MockResponse().setBody("{\"status\":200}");
    });

    @Test
    public void returnsThePointUnderTheMapCentreAfterACameraMove() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "imapapp://www.mapapp.example/mapchannel/mappoint/selector?mapsource=test&latitude=39.90&longitude=116.40&zoomlevel=16"));
        intent.setClass(RuntimeEnvironment.getApplication(), MapPointSelectorActivity.class);
        Activity page = MapServerRule.open(MapPointSelectorActivity.class, intent);

        ((BaseMapActivity) page).getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.95, 116.45)));
        // Idling lets the work started by the camera move finish before lastLocation is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the point under the centre was reverse-geocoded ("longitude,latitude")
        String[] asked = lastLocation.split(",");
        // The location parameter is longitude then latitude, so the first value is 116.45.
        assertEquals(116.45, Double.parseDouble(asked[0]), 1e-6);
        assertEquals(39.95, Double.parseDouble(asked[1]), 1e-6);

        page.findViewById(R.id.point_selector_select_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // Result coordinates are compared within 1e-4, looser than the 1e-6 used for the request.
        assertEquals(39.95, result.getDoubleExtra("latitude", 0), 1e-4);
        assertEquals(116.45, result.getDoubleExtra("longitude", 0), 1e-4);
        assertEquals("朝阳区建国路88号", result.getStringExtra("name"));
        assertEquals("北京市", result.getStringExtra("cityname"));
    }
}
