// Stands in for the mini-program engine's environment holder: keeps what the host sets at init and gives it back;
// initBeforeMMPRun() runs the host's before-run tasks once, when the first mini-program page starts.
package com.meituan.mmp.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.mmp.lib.api.auth.PersonalizationInfoProvider;
import com.meituan.mmp.lib.api.wifi.MMPWifiManager;
import com.meituan.mmp.lib.map.LocationLoaderProvider;
import com.meituan.mmp.lib.router.AppBrandTaskSwitcherImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MMPEnvHelper {
    public static final Object INIT_LOCK = new Object();
    public static final List<Runnable> beforeRunTasks = new CopyOnWriteArrayList<>();

    private static volatile IEnvInfo envInfo;
    private static volatile boolean beforeRunDone;
    private static Object sniffer;
    private static Object catHelper;
    private static PersonalizationInfoProvider personalizationInfoProvider;
    private static LocationLoaderProvider locationLoaderProvider;
    private static int mapType;
    private static Object cityController;
    private static AppBrandTaskSwitcherImpl appBrandTaskSwitcher;
    private static IMMPUserCenter mmpUserCenter;
    private static MMPWifiManager wifiManager;

    public static boolean isInited() {
        return envInfo != null;
    }

    public static void init(IEnvInfo info) {
        envInfo = info;
    }

    public static IEnvInfo getEnvInfo() {
        return envInfo;
    }

    public static Context getContext() {
        return envInfo != null ? envInfo.getApplicationContext() : null;
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void initBeforeMMPRun() {
        List<Runnable> tasks;
        synchronized (INIT_LOCK) {
            if (beforeRunDone || envInfo == null) {
                return;
            }
            beforeRunDone = true;
            tasks = new ArrayList<>(beforeRunTasks);
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public static void setSniffer(Object value) {
        sniffer = value;
    }

    public static Object getSniffer() {
        return sniffer;
    }

    public static void setCatHelper(Object value) {
        catHelper = value;
    }

    public static Object getCatHelper() {
        return catHelper;
    }

    public static void setIPersonalizationInfo(PersonalizationInfoProvider provider) {
        personalizationInfoProvider = provider;
    }

    public static PersonalizationInfoProvider getIPersonalizationInfo() {
        return personalizationInfoProvider;
    }

    public static void setLocationLoaderProvider(LocationLoaderProvider provider) {
        locationLoaderProvider = provider;
    }

    public static LocationLoaderProvider getLocationLoaderProvider() {
        return locationLoaderProvider;
    }

    public static void setMapType(int type) {
        mapType = type;
    }

    public static int getMapType() {
        return mapType;
    }

    public static void setCityController(Object controller) {
        cityController = controller;
    }

    public static Object getCityController() {
        return cityController;
    }

    public static void setAppBrandTaskSwitcher(AppBrandTaskSwitcherImpl switcher) {
        appBrandTaskSwitcher = switcher;
    }

    public static AppBrandTaskSwitcherImpl getAppBrandTaskSwitcher() {
        return appBrandTaskSwitcher;
    }

    public static void setMMPUserCenter(IMMPUserCenter userCenter) {
        mmpUserCenter = userCenter;
    }

    public static IMMPUserCenter getMMPUserCenter() {
        return mmpUserCenter;
    }

    public static void setWifiManager(MMPWifiManager manager) {
        wifiManager = manager;
    }

    public static MMPWifiManager getWifiManager() {
        return wifiManager;
    }
}
