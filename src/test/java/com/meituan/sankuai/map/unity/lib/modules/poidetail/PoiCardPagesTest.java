package com.meituan.sankuai.map.unity.lib.modules.poidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseUnityMapFragment;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * The map home's POI card pages, opened as the home opens them: the keyword result pages through
 * its POIs, and a long press shows the reverse-geocoded address of the pressed point. Answers come
 * from a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiCardPagesTest {
    private final List<String> requests = new ArrayList<>();
    @Rule
    public final MapServerRule host = new MapServerRule(request -> {
        String path = request.getRequestUrl().encodedPath();
        synchronized (requests) {
            requests.add(request.getRequestUrl().toString());
        }
        if (path.endsWith("/geo_dynamic_search")) {
            return new MockResponse().setBody(pois());
        }
        if (path.endsWith("/mars_loc")) {
            String location = request.getRequestUrl().queryParameter("location");
            return new MockResponse().setBody("{\"status\":200,\"result\":{\"" + location
                    + "\":{\"cityId\":1,\"cityName\":\"北京\"}}}");
        }
        if (path.endsWith("/regeo")) {
            return new MockResponse().setBody("{\"status\":200,\"result\":{\"formatted_address\":\"东城区长安街1号\","
                    + "\"addr_info\":[{\"name\":\"北京市\",\"admin_level\":\"5\"}]}}");
        }
        return null;
    });

    private static String pois() {
        StringBuilder pois = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            pois.append(i == 0 ? "" : ",").append("{\"id\":\"p").append(i).append("\",\"mtId\":\"m").append(i)
                    .append("\",\"name\":\"咖啡店").append(i).append("\",\"address\":\"长安街").append(i)
                    .append("号\",\"location\":\"116.4").append(i).append(",39.9").append(i).append("\"}");
        }
        // the layer of the result's POIs: one point feature per POI, keyed by its id
        StringBuilder features = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            features.append(i == 0 ? "" : ",").append("{\"type\":\"Feature\",\"id\":\"p").append(i).append("\",\"geometry\":{\"type\":\"Point\",")
                    .append("\"coordinates\":[116.4").append(i).append(",39.9").append(i).append("]},")
                    .append("\"properties\":{\"role\":\"0\",\"icon-name\":\"pitch\",\"rank\":1,\"marker_level\":\"1\"}}");
        }
        return "{\"status\":200,\"result\":{\"count\":5,\"pois\":[" + pois + "],"
                + "\"dynamicMap\":{\"type\":\"FeatureCollection\",\"features\":[" + features + "]}}}";
    }

    private static UnityMapActivity start(String uri) {
        return MapServerRule.open(UnityMapActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static BaseUnityMapFragment top(UnityMapActivity activity) {
        List<BaseUnityMapFragment> stack = activity.getFragmentStack();
        return stack.get(stack.size() - 1);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private boolean requested(String part) {
        synchronized (requests) {
            for (String url : requests) {
                if (url.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void keywordResultPagesThroughItsPois() {
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=2"
                + "&keyword=%E5%92%96%E5%95%A1&latitude=39.9&longitude=116.4");
        BaseUnityMapFragment page = top(activity);
        assertTrue(page instanceof MultiCardFragment);
        assertTrue(requested("geo_dynamic_search"));

        RecyclerView list = page.getView().findViewById(R.id.surroundRecyclerView);
        layout(list);
        assertEquals("咖啡店0", ((TextView) list.getChildAt(0).findViewById(R.id.poi_list_item_name)).getText().toString());
        // a row opens the card pager at that POI
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pager = page.getView().findViewById(R.id.custom_multicard);
        assertEquals(View.VISIBLE, pager.getVisibility());

        ViewPager cards = pager.findViewById(R.id.viewpagerMulticard);
        layout(cards);
        cards.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // the paged-to POI is the one selected on the map: its detail layer is asked for
        assertTrue(requested("dynamic_search?poiId=p1"));
        cards.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requested("dynamic_search?poiId=p2"));
    }

    @Test
    public void longPressShowsTheAddressOfThePressedPoint() {
        UnityMapActivity activity = start("imapapp://www.mapapp.example/mapchannel?mapsource=test&pagetype=0");
        top(activity).onMapLongClick(new LatLng(39.91, 116.41));
        shadowOf(Looper.getMainLooper()).idle();

        BaseUnityMapFragment card = top(activity);
        assertTrue(card instanceof MapLongClickCardFragment);
        assertTrue(requested("mars_loc"));
        assertTrue(requested("/regeo"));
        TextView address = card.getView().findViewById(R.id.tv_distanceToThere);
        assertEquals(activity.getString(R.string.address_text, "东城区长安街1号"), address.getText().toString());
    }
}
