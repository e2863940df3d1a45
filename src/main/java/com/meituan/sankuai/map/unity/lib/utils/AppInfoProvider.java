/*
 * Supplies identifiers sent along with requests: a per-install uuid, the ANDROID_ID, and the
 * manifest channel. The uuid is generated once, written to private preferences, and then cached in
 * memory so later calls skip the disk. The other lookups read the system on each call and return
 * an empty string when nothing is found.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备与应用标识
 */
public final class AppInfoProvider {

    private static final String PREF_NAME = "map_channel_app_info";
    private static final String KEY_UUID = "uuid";
    private static final String META_CHANNEL = "channel";

    private static final AppInfoProvider INSTANCE = new AppInfoProvider();

    /**
     * In-memory copy of the stored uuid; it stays empty until the first getUuid call that has a
     * context.
     */
    private String uuid;

    private AppInfoProvider() {
    }

    public static AppInfoProvider getInstance() {
        return INSTANCE;
    }

    /**
     * 本机 uuid：首次生成后存入本地，之后一直相同
     */
    public synchronized String getUuid(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // Returns without caching, so a later call that does supply a context still loads or
        // creates the real uuid.
        if (context == null) {
            return "";
        }
        // Going through the application context lets any Activity or Service context reach the
        // same preferences file.
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        uuid = sp.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID is 36 characters; removing its four dashes leaves 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            // apply writes asynchronously, but the field is already set, so callers in this
            // process see the value at once.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * 设备 id(ANDROID_ID)，取不到时为空串
     */
    public String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 渠道：manifest 中 meta-data "channel" 的值，没有时为空串
     */
    public String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // meta-data values come back as Objects; String.valueOf turns, for example, an integer
            // 123 into "123".
            if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
                return String.valueOf(info.metaData.get(META_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no channel
        }
        return "";
    }

    /**
     * 随打车请求上报的应用标识(即本机 uuid)
     */
    public String getAppInfo(Context context) {
        return getUuid(context);
    }
}
