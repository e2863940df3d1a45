/*
 * POIDetailActivity is opened through MapServerRule.open with a POI id, name and city id as
 * extras. The rule's dispatcher answers each request by its path and records every requested URL
 * in paths. sent matches a substring against those URLs, so an assertion holds only if the client
 * writes its query parameters in the order the expected text gives. tearDown signs out after each
 * test, ending the session that the collecting test starts.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.passport.UserCenter;
import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.MapTypeConfig;
import com.meituan.sankuai.map.unity.lib.dialog.LoginDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * The POI detail screen as POIDetailActivity.launch opens it: the POI's data comes from the POI
 * server on this machine, and collecting it asks a signed-out user to sign in first.
 */
@RunWith(RobolectricTestRunner.class)
public class POIDetailActivityTest {
    /**
     * isCollection is 0, so the POI starts out not collected.
     */
    private static final String DETAIL = "{\"status\":200,\"result\":{\"isCollection\":0,\"poi\":"
            + "{\"id\":4321,\"name\":\"西湖茶馆\",\"addr\":\"湖滨路8号\",\"latitude\":30.25,\"longitude\":120.16}}}";
    /**
     * The dispatcher appends to this list on the server's thread while the test reads it, so both
     * sides lock on the list.
     */
    private final List<String> paths = new ArrayList<>();
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        String path = request.getRequestUrl().encodedPath();
        synchronized (paths) {
            paths.add(request.getRequestUrl().toString());
        }
        if (path.endsWith("/poi_detail")) {
            return new MockResponse().setBody(DETAIL);
        }
        if (path.endsWith("/add_poi_store")) {
            return new MockResponse().setBody("{\"status\":200,\"result\":\"ok\"}");
        }
        return new MockResponse().setBody("{\"status\":200}");
    });

    @After
    public void tearDown() throws Exception {
        // Ends the user-77 session that collectingAsksASignedOutUserToSignInAndSendsItOnceSignedIn
        // opens, even when that test fails.
        UserCenter.getInstance(RuntimeEnvironment.getApplication()).logout();
    }

    private Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), POIDetailActivity.class);
        intent.putExtra(POIDetailActivity.KEY_POI_ID, "4321");
        intent.putExtra(POIDetailActivity.KEY_POI_NAME, "茶馆");
        // This city id shows up as cityId=50 in the detail URL checked below.
        intent.putExtra(POIDetailActivity.KEY_CITY_ID, 50);
        return MapServerRule.open(POIDetailActivity.class, intent);
    }

    private String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersPoiOnTheCard() throws Exception {
        Activity page = open();

        assertEquals("西湖茶馆", text(page, R.id.poi_detail_name));
        assertEquals("湖滨路8号", text(page, R.id.poi_detail_address));
        // The expected text places poiId right after the path, so it must be the first query
        // parameter.
        assertTrue(sent("/mapchannel/poi_detail?poiId=4321"));
    }

    @Test
    public void collectingAsksASignedOutUserToSignInAndSendsItOnceSignedIn() throws Exception {
        Activity page = open();

        page.findViewById(R.id.poi_detail_collect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        // While signed out, the click shows the dialog only, and nothing is sent to add_poi_store.
        assertFalse(sent("add_poi_store"));
        // the dialog's sign-in button starts the sign-in flow
        int loginRequests = UserCenter.getInstance(page).getLoginRequestCount();
        dialog.findViewById(R.id.login_confirm).performClick();
        assertEquals(loginRequests + 1, UserCenter.getInstance(page).getLoginRequestCount());

        // Signed in as user 77, the same click now sends the add request with userid=77 and marks
        // the button as selected.
        UserCenter.getInstance(page).login(77L, "token");
        page.findViewById(R.id.poi_detail_collect).performClick();
        // Lets the add response be handled on the main looper before the URL and the selected
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sent("add_poi_store?poiId=4321&userid=77"));
        assertTrue(page.findViewById(R.id.poi_detail_collect).isSelected());
    }

    /**
     * True when any recorded URL contains the text, so a prefix of the query string is enough.
     */
    private boolean sent(String part) {
        synchronized (paths) {
            for (String url : paths) {
                if (url.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void detailCarriesTheCityAndMapTypeAndTheEtaStartsAtTheUser() throws Exception {
        // The user's fix, 30.27, 120.15, is sent as userPoint in longitude-then-latitude order
        // with the comma encoded: 120.15%2C30.27.
        MapServerRule.knownFix(30.27, 120.15);
        open();

        // This is an exact substring, so the parameter order is part of the check. The map type is
        // read from MapTypeConfig when the test runs.
        assertTrue(sent("/mapchannel/poi_detail?poiId=4321&os=Android&sdkVersion=4.3.2.140&version=v1&key=YOUR_SEARCH_KEY"
                + "&cityId=50&mapType=" + MapTypeConfig.mapType));
        assertTrue(sent("/mapchannel/poi_road_info?poiId=4321&userPoint=120.15%2C30.27"));
    }
}
