// Stands in for the mini-program engine's host environment description, which the host app supplies at init.
package com.meituan.mmp.main;

import android.content.Context;

import com.meituan.mmp.lib.map.LocationLoader;

public interface IEnvInfo {
    Context getApplicationContext();

    String getUUID();

    String getUserID();

    String getChannel();

    String getAppVersionName();

    int getAppVersionCode();

    boolean isProdEnv();

    LocationLoader newLocationLoader();

    boolean isThirdMiniProgram(String appId);

    String getAliasAppName();

    String getAppCode();

    String getAppID();

    String getAppName();

    int getMobileAppId();

    String getWXAppId();
}
