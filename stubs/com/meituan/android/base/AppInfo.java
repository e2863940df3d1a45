// Stand-in for the platform's AppInfo: app-wide facts (version, channel, uuid) that the host fills in.
package com.meituan.android.base;

public class AppInfo {
    public static String uuid = "";
    public static String channel = "";
    public static String versionName = "";
    public static int versionCode;
    public static String deviceId = "";
    public static String utmSource = "";
    public static String utmTerm = "";
    public static String utmContent = "";

    public static String getVersionName() {
        return versionName;
    }
}
