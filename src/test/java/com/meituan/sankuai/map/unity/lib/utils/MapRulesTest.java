/*
 * Pins the parsing and formatting rules of the map utilities: coordinate text and address parts,
 * distance text in metres, pixel-to-degree spans, and the bus keys and subway colours derived from
 * transit plans. Plans and colour tables are built from JSON with Gson, so the JSON field names
 * here must match the model fields.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.sankuai.map.unity.lib.models.base.Admin;
import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitRoute;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Coordinate text, distance text, and the transit plans' bus keys and subway colours. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @Test
    public void coordinateTextIsLongitudeFirst() {
        // Coordinate text is longitude then latitude, and a space after the comma is accepted.
        LatLng point = LatLngUtils.parseLatLng("116.4, 39.9");
        assertEquals(39.9, point.latitude, 0);
        assertEquals(116.4, point.longitude, 0);
        // A single number, or parts that are not numbers, give null instead of a point.
        assertNull(LatLngUtils.parseLatLng("116.4"));
        assertNull(LatLngUtils.parseLatLng("a,b"));
        // A difference of 1e-7 degrees counts as the same location, while a difference of 1e-4
        // does not.
        assertTrue(LatLngUtils.isSameLocation("116.4,39.9", "116.4000001,39.9"));
        assertFalse(LatLngUtils.isSameLocation("116.4,39.9", "116.4001,39.9"));
        assertFalse(LatLngUtils.isSamePosition("", "116.4,39.9"));
        // The point at 0,0 is treated as invalid.
        assertFalse(LatLngUtils.isValid(new LatLng(0, 0)));
        assertTrue(LatLngUtils.isOverseas(48.85, 2.35));
        Admin city = new Gson().fromJson("{\"name\":\"北京市\"}", Admin.class);
        Admin empty = new Gson().fromJson("{\"name\":\"\"}", Admin.class);
        Admin district = new Gson().fromJson("{\"name\":\"东城区\"}", Admin.class);
        // Names are joined with no separator, and both the empty name and the null entry are
        // skipped.
        assertEquals("北京市东城区", CoordinateUtils.formatAddrInfo(Arrays.asList(city, empty, null, district)));
    }

    @Test
    public void distanceTextBecomesMetres() {
        // Kilometre text is scaled by 1000, and the tolerance allows for floating-point rounding.
        assertEquals(1200, DistanceUtils.getDistance("1.2km"), 1e-9);
        assertEquals(350, DistanceUtils.getDistance("350m"), 0);
        // A bare number is taken to be metres.
        assertEquals(80, DistanceUtils.getDistance("80"), 0);
        // Text with no number yields Double.MAX_VALUE instead of throwing.
        assertEquals(Double.MAX_VALUE, DistanceUtils.getDistance("nearby"), 0);
        // For the status "9" the passed fallback colour 7 is returned.
        assertEquals(7, DistanceUtils.INSTANCE.getTrafficColor("9", 7));
        // At zoom 0 one pixel spans 360/256 degrees of longitude, which matches a world 256 pixels
        // wide.
        assertEquals(360.0 / 256, PixelUtils.pixelToLongitudeSpan(0, 1), 1e-12);
        // One zoom level up halves the span, and at equal zoom the latitude form gives the same
        // span as the longitude form, so the span at zoom 11 is half the one at zoom 10.
        assertEquals(PixelUtils.pixelToLongitudeSpan(10, 100) / 2, PixelUtils.pixelToLatitudeSpan(11, 100), 1e-12);
    }

    /**
     * Plan one has a walk (mode 0), a subway leg (vehicle 1) starting at 西单 with a location, and a
     * leg offering two bus lines (vehicle 2), where 1路 has no start station. Plan two has a single
     * bus leg that repeats 52路.
     */
    private static final String PLANS = "[{\"transitSegments\":["
            + "{\"mode\":0},"
            + "{\"mode\":1,\"transitRoute\":{\"transitLines\":[{\"title\":\"地铁1号线(苹果园-四惠东)\",\"vehicle\":1,"
            + "\"stationStart\":{\"name\":\"西单\",\"location\":\"116.37,39.90\"}}]}},"
            + "{\"mode\":1,\"transitRoute\":{\"transitLines\":[{\"title\":\"52路\",\"vehicle\":2,"
            + "\"stationStart\":{\"name\":\"天安门东\"}},{\"title\":\"1路\",\"vehicle\":2}]}}]},"
            + "{\"transitSegments\":[{\"mode\":1,\"transitRoute\":{\"transitLines\":[{\"title\":\"52路\",\"vehicle\":2,"
            + "\"stationStart\":{\"name\":\"天安门东\"}}]}}]}]";

    @Test
    public void plansGiveBusKeysAndSubwayColours() {
        List<Transit> transits = new Gson().fromJson(PLANS, new TypeToken<List<Transit>>() {
        }.getType());
        // Each bus line gives title,start-station, with entries separated by ';'. 1路 has no start
        // station, so its entry ends at the comma. The subway line is left out, and plan two's
        // repeat of 52路 adds nothing.
        assertEquals("52路,天安门东;1路,", TransitUtils.INSTANCE.hasBusTransit(transits));
        assertEquals("52路,天安门东;1路,", RouteKeyUtils.INSTANCE.getTransitKey(transits));
        // Plan two, which has only a bus leg, counts as a bus plan.
        assertTrue(TransitUtils.INSTANCE.isBusTransit(transits.get(1)));
        assertFalse(TransitLineUtils.Companion.needCrossRoute(transits));
        // An empty plan list calls for the cross-route case and gives an empty bus key.
        assertTrue(TransitLineUtils.Companion.needCrossRoute(transits.subList(0, 0)));
        assertEquals("", TransitUtils.INSTANCE.hasBusTransit(transits.subList(0, 0)));

        TransitRoute route = new Gson().fromJson("{\"transits\":" + PLANS + "}", TransitRoute.class);
        // The result is the first subway line's title followed by its start station's location
        // text.
        assertEquals("地铁1号线(苹果园-四惠东),116.37,39.90", LineColorUtils.getSubwayLineParams(route));

        List<SubwayColorModel> models = new Gson().fromJson("[{\"metro\":\"地铁1号线\",\"color\":\"C23A30\"},"
                + "{\"metro\":\"地铁2号线\",\"color\":\"#006098\"},{\"metro\":\"地铁4号线\",\"color\":\"bad\"}]",
                new TypeToken<List<SubwayColorModel>>() {
                }.getType());
        HashMap<String, SubwayColorModel> colors = SubwayColorUtils.toColorMap(models);
        // The lookup matches the title without its bracketed part, and a colour stored without '#'
        // comes back with the '#' added.
        assertEquals("#C23A30", LineColorUtils.getLineColor("地铁1号线(苹果园-四惠东)", null, colors));
        assertEquals(Color.parseColor("#006098"), LineColorUtils.getLineTitleColor("地铁2号线", null, colors));
        // A colour that does not parse and a line missing from the table both fall back to
        // DEFAULT_SUBWAY_COLOR.
        assertEquals(LineColorUtils.DEFAULT_SUBWAY_COLOR, LineColorUtils.getLineColor("地铁4号线", null, colors));
        assertEquals(LineColorUtils.DEFAULT_SUBWAY_COLOR, LineColorUtils.getSubwayLineColor("地铁9号线", null, colors));
    }
}
