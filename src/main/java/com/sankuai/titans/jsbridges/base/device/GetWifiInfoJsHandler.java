/*
 * Answers a JavaScript bridge call at once with the current Wi-Fi connection's SSID, BSSID and
 * signal strength, read from the Android WifiManager obtained through the host's application
 * context, or with a not-supported error when no connection info is returned.
 */
package com.sankuai.titans.jsbridges.base.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.sankuai.titans.protocol.jsbridge.DeprecatedJsBridge;
import com.sankuai.titans.protocol.jsbridge.JsHandlerResultInfo;
import com.sankuai.titans.protocol.jsbridge.RespResult;

public class GetWifiInfoJsHandler extends DeprecatedJsBridge {

    @Override
    public boolean isSync(Object data) {
        // Synchronous whatever the call's data.
        return true;
    }

    @Override
    public RespResult doExecSync(Object data) {

        WifiManager wifiManager = (WifiManager) jsHost().getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return new RespResult.Builder<>().setResultInfo(JsHandlerResultInfo.Error_7_FuncNotSupport.code(),
                    "no wifi connected")
                    .create();
        } else {
            // The access point's BSSID is sent under the key "mac", and strength is the raw RSSI
            // value in dBm.
            return new RespResult.Builder<>().append("ssid", wifiInfo.getSSID())
                    .append("mac", wifiInfo.getBSSID()).append("strength", wifiInfo.getRssi())
                    .create();
        }
    }
}
