/*
 * Reads the current network type and the connected Wi-Fi's SSID, BSSID and signal level for search
 * requests. The Wi-Fi getters share wifiInfo, which yields null for a null context, a missing
 * WifiManager or a SecurityException, and each getter turns that null into its own fallback of an
 * empty string or -1.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前网络与 Wi-Fi 信息(随检索请求上报)；取不到时为空串或 -1
 */
public final class DevicesUtils {

    /**
     * Bucket count passed to calculateSignalLevel; 5 buckets give levels 0 to 4.
     */
    private static final int WIFI_LEVELS = 5;

    private DevicesUtils() {
    }

    private static WifiInfo wifiInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The service is fetched from the application context, so the manager is not tied to the
        // caller's activity.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getConnectionInfo can throw when the app lacks the Wi-Fi permission; that case is
        // reported as no info.
        try {
            return manager == null ? null : manager.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 已连接 Wi-Fi 的名称(去掉引号)
     */
    public static String getWIFIName(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        // Strips surrounding quotes, e.g. "Home" with quotes becomes Home; the length check keeps
        // a lone quote character from reaching substring(1, 0), which would throw.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 已连接 Wi-Fi 的 BSSID
     */
    public static String getMacAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        return bssid == null ? "" : bssid;
    }

    /**
     * 当前网络类型(ConnectivityManager.TYPE_*)，无网络时为 -1
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // An active network that is not connected yet is reported as -1, the same as no network.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /**
     * Wi-Fi 信号等级 0..4，取不到时为 -1
     */
    public static int getWifiLevel(Context context) {
        WifiInfo info = wifiInfo(context);
        if (info == null) {
            return -1;
        }
        // Maps the RSSI in dBm into one of 5 buckets, 0 weakest to 4 strongest.
        return WifiManager.calculateSignalLevel(info.getRssi(), WIFI_LEVELS);
    }
}
