/*
 * Opens the travel mode screen from its travelmode link, with a local server that answers only the
 * tabs request with TABS and returns null for everything else. tap() clicks a tab view inside the
 * tab layout's first child, idles the main looper and looks up the fragment by tag, failing with
 * that tag unless the fragment is present and visible. The tests check which fragment each tab
 * shows, including the not-open pages, the home page's mode list, and the taxi web page's URL and
 * the messages it receives on entering and leaving.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.BikeNotOpenFragment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.DrivingBusinessFragment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.TransitNotOpenFragment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.TravelHomePageFragment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.WalkingBusinessFragment;
import com.sankuai.titans.base.TitansFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

/**
 * The travel modes screen opened from its link: the server's tabs, and each tab's business page.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelModelActivityTest {
    /**
     * Five tabs in the order driving, transit, riding, walking, taxi; transit and riding have
     * isCityOpen 0 and show their not-open pages, and only taxi carries a url.
     */
    private static final String TABS = "{\"status\":200,\"result\":{\"tabSelectedKey\":\"walking\",\"list\":["
            + "{\"tabKey\":\"driving\",\"title\":\"Drive\",\"isCityOpen\":1},"
            + "{\"tabKey\":\"transit\",\"title\":\"Bus\",\"isCityOpen\":0},"
            + "{\"tabKey\":\"riding\",\"title\":\"Ride\",\"isCityOpen\":0},"
            + "{\"tabKey\":\"walking\",\"title\":\"Walk\",\"isCityOpen\":1},"
            + "{\"tabKey\":\"taxi\",\"title\":\"Taxi\",\"isCityOpen\":1,\"url\":\"https://taxi.local/home?from=map&channelId=9\"}]}}";

    @Rule
    public final MapServerRule host = new MapServerRule(
            request -> request.getPath().contains("/mapchannel/tabs?") ? new MockResponse().setBody(TABS) : null);

    /**
     * Depth-first search for a TextView whose text contains the given string, used to find a tab's
     * title inside its page.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Fragment tap(TravelModelActivity activity, int tab, String channelKey) {
        // The tab views sit in the first child of the tab layout, so index tab there matches the
        // tab's position in TABS.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(channelKey);
        // The tag is the assert message, so a failure names the tab.
        assertTrue(channelKey, shown != null && !shown.isHidden());
        return shown;
    }

    @Test
    public void eachTabOpensItsModePageWithTheTabsTitle() {
        Uri link = Uri.parse("imapapp://www.mapapp.example/mapchannel/travelmode?mapsource=test");
        TravelModelActivity activity = MapServerRule.open(TravelModelActivity.class, new Intent(Intent.ACTION_VIEW, link));

        Fragment driving = tap(activity, 0, "driving");
        assertTrue(driving instanceof DrivingBusinessFragment);
        assertTrue(showsText(driving.getView(), "Drive"));

        assertTrue(tap(activity, 1, "transit_not_open") instanceof TransitNotOpenFragment);
        assertTrue(tap(activity, 2, "riding_not_open") instanceof BikeNotOpenFragment);

        Fragment walking = tap(activity, 3, "walking");
        assertTrue(walking instanceof WalkingBusinessFragment);
        assertTrue(showsText(walking.getView(), "Walk"));
        // Switching tabs hides the previous page instead of removing it.
        assertTrue(driving.isHidden());
    }

    @Test
    public void homePageModeTapOpensRoutePlanningInThatMode() {
        Uri link = Uri.parse("imapapp://www.mapapp.example/mapchannel/travelmode?mapsource=test&pagetype=travelhome");
        TravelModelActivity activity = MapServerRule.open(TravelModelActivity.class, new Intent(Intent.ACTION_VIEW, link));

        // With pagetype=travelhome the home page fragment is shown under TRAVEL_HOMEPAGE.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(TravelModelActivity.TRAVEL_HOMEPAGE);
        assertTrue(home instanceof TravelHomePageFragment);
        RecyclerView modes = home.getView().findViewById(R.id.rv_list_container);
        // One mode for each of the five tabs in TABS.
        assertEquals(5, modes.getAdapter().getItemCount());
        // The mode clicked at position 2 ends up as mode=transit on the started activity's link.
        modes.getChildAt(2).performClick();

        Uri route = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("transit", route.getQueryParameter("mode"));
    }

    @Test
    public void taxiTabShowsTheTaxiPageWithItsUrlAndGetsTheTabMessages() {
        Uri link = Uri.parse("imapapp://www.mapapp.example/mapchannel/travelmode?mapsource=test");
        TravelModelActivity activity = MapServerRule.open(TravelModelActivity.class, new Intent(Intent.ACTION_VIEW, link));

        TitansFragment taxi = (TitansFragment) tap(activity, 4, "taxi");
        // channelId 9 from the tab's url is replaced by 201, and mapEngineType, map_channel and
        // qcs_channel are appended.
        assertEquals("https://taxi.local/home?from=map&channelId=201&mapEngineType=0&map_channel=aggregation_home"
                + "&qcs_channel=map_channel_travel_home_tab", taxi.getUrl());
        tap(activity, 0, "driving");
        // Leaving the taxi tab hides it; its loaded scripts then hold both the entering and the
        // leaving message.
        assertTrue(taxi.isHidden());
        String published = taxi.getLoadedJs().toString();
        assertTrue(published, published.contains("comeInTaxiTab") && published.contains("goOutTaxiTab"));
    }
}
