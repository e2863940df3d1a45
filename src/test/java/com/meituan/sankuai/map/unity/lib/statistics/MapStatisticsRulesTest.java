/*
 * Checks the events that the map channel's statistics helpers record: their type, channel, page
 * key and params. The recorded events are cleared before each test, so indexes start at zero. The
 * route test relies on a click being filed under the page of the page view written just before it.
 */
package com.meituan.sankuai.map.unity.lib.statistics;

import static org.junit.Assert.assertEquals;

import com.meituan.android.common.statistics.Statistics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How the map channel's statistics helpers write their events to the "ditu" channel.
 */
@RunWith(RobolectricTestRunner.class)
public class MapStatisticsRulesTest {

    @Before
    public void setUp() {
        Statistics.clearEvents();
    }

    @Test
    public void bidSuffixDecidesViewOrClick() {
        ExposureStatistics.reportEvent("page", "mthome", 2, "b_ditu_feiffmh0_mv", "c_home");
        ClickStatistics.reportEvent("page", "mthome", "b_ditu_70jb5wn4_mc", "c_home");
        List<Statistics.Event> events = Statistics.getEvents();
        assertEquals("view", events.get(0).type);
        // The number passed to the exposure helper is recorded in the params as poi_source.
        assertEquals(2, events.get(0).params.get("poi_source"));
        assertEquals("click", events.get(1).type);
        assertEquals("ditu", events.get(1).channel);
        // The page view of ClickStatistics is written only for a page set by init.
        ClickStatistics.init(null);
        ClickStatistics.report();
        ClickStatistics.init("home");
        ClickStatistics.report();
        // Three events in all: the report made with a null page added none, and the report after
        // init("home") added one.
        assertEquals(3, Statistics.getEvents().size());
        assertEquals("home", Statistics.getEvents().get(2).pageInfoKey);
    }

    @Test
    public void routePageEventsGoUnderThePageOfItsLastPageView() {
        // Static route state set before the page view is copied into its params as markertype and
        // map-render.
        RouteStatState.markerType = 2;
        RouteStatState.setMapRender("vector");
        Statistics2.INSTANCE.writePageView("c_route", "routePage", "mthome", 1);
        Map<String, Object> values = new HashMap<>();
        values.put("routetype", "4");
        // The click is written through sharedInstance after a page view written through INSTANCE,
        // yet it takes that page's key and cid.
        Statistics2.sharedInstance.writeClick("b_ditu_ve8lwfuf_mc", values);

        List<Statistics.Event> events = Statistics.getEvents();
        assertEquals("pv", events.get(0).type);
        assertEquals(2, events.get(0).params.get("markertype"));
        assertEquals("vector", events.get(0).params.get("map-render"));
        assertEquals("routePage", events.get(1).pageInfoKey);
        assertEquals("c_route", events.get(1).cid);
    }
}
