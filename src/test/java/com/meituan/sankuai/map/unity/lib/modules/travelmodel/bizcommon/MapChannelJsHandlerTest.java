/*
 * Registers the map channel bridge and calls it through a JsHost, checking that a notification
 * with a type is stored in the DataCenter under KEY_RECEIVE_FROM_TAXI and that each call here is
 * answered with status success. setUp registers the bridge, creates a host and clears the stored
 * value, so every test starts from null. The last test checks that publish loads a javascript URL
 * into a web page fragment that targets the aggregation object and pushes the message.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dianping.titans.js.JsHost;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.StartEndInfo;
import com.sankuai.titans.base.TitansFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapChannelJsHandlerTest {
    /**
     * The bridge method name the page calls; every exec here goes through it.
     */
    private static final String METHOD = "QCS_C_FORMAP.QCSAggregationNotification";
    private JsHost host;

    @Before
    public void setUp() {
        new MapChannelJsHandler().registerBridge();
        host = new JsHost(RuntimeEnvironment.getApplication());
        // Cleared because the DataCenter instance is shared between tests, and the no-type test
        // asserts that the value stays null.
        DataCenter.getInstance().with(MapChannelJsHandler.KEY_RECEIVE_FROM_TAXI).setValue(null);
    }

    @Test
    public void pageMessageReachesRouteScreensAndIsAnswered() throws Exception {
        JSONObject answer = host.exec(METHOD, new JSONObject(
                "{\"type\":\"myStartPosition\",\"fName\":\"West Gate\",\"fLat\":39.9,\"fLng\":116.3}"));

        assertEquals("success", answer.getString("status"));
        StartEndInfo info = (StartEndInfo) DataCenter.getInstance().with(MapChannelJsHandler.KEY_RECEIVE_FROM_TAXI).getValue();
        assertEquals("myStartPosition", info.type);
        assertEquals("West Gate", info.fName);
        // fLng arrives as a double and is compared within 1e-9.
        assertEquals(116.3, info.fLng, 1e-9);
    }

    @Test
    public void messageWithoutTypeIsAnsweredButNotPassedOn() throws Exception {
        JSONObject answer = host.exec(METHOD, new JSONObject("{\"fName\":\"West Gate\"}"));

        assertEquals("success", answer.getString("status"));
        // Without a type nothing is stored, yet the page still gets success.
        assertNull(DataCenter.getInstance().with(MapChannelJsHandler.KEY_RECEIVE_FROM_TAXI).getValue());
    }

    @Test
    public void publishRunsAggregationOrQueuesInPagePool() throws Exception {
        TitansFragment page = new TitansFragment();
        StartEndInfo info = new StartEndInfo();
        info.type = "comeInTaxiTab";

        // info.toString() is parsed as JSON, so it has to yield an object that carries the type.
        new MapChannelJsHandler().publish(page, new JSONObject(info.toString()));

        String js = page.getLoadedJs().get(0);
        // The script opens with a conditional on the page's aggregation object, and the message is
        // pushed as a JSON object literal.
        assertTrue(js.startsWith("javascript:window.QCS_C_KNB_EVENT_AGGREGATION?"));
        assertTrue(js.contains(".push({\"type\":\"comeInTaxiTab\""));
    }
}
