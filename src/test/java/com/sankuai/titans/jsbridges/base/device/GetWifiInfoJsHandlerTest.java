/*
 * Gives the shadowed WifiManager a connection with a known SSID, BSSID and RSSI, calls getWifiInfo
 * through JsHost and checks the fields under the answer's data object.
 */
package com.sankuai.titans.jsbridges.base.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dianping.titans.js.JsHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** getWifiInfo, called from a page through the web container's bridge. */
@RunWith(RobolectricTestRunner.class)
public class GetWifiInfoJsHandlerTest {
    @Test
    public void answersTheConnectedAccessPoint() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home-ap");
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setRssi(-55);
        // The shadowed WifiManager returns this info as its connection info, which the handler
        // reads.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        JSONObject answer = new JsHost(app).exec("getWifiInfo", new JSONObject());
        JSONObject data = answer.getJSONObject("data");
        // The BSSID comes back under "mac" and the RSSI under "strength".
        assertEquals("aa:bb:cc:dd:ee:ff", data.getString("mac"));
        assertEquals(-55, data.getInt("strength"));
        // A contains check allows for Android's WifiInfo returning the SSID wrapped in quotes.
        assertTrue(data.getString("ssid").contains("home-ap"));
    }
}
