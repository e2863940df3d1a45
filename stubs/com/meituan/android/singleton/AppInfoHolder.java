// Stand-in for the platform's app-info holder: hands out the shared city controller and the current city.
package com.meituan.android.singleton;

public final class AppInfoHolder {

    /** The current (home-page) city. */
    public static class CityInfo extends com.sankuai.meituan.city.CityInfo {
        public long cityId;

        public CityInfo(long cityId) {
            this.cityId = cityId;
        }

        public long getCityId() {
            return cityId;
        }
    }

    private AppInfoHolder() {
    }

    public static CityController getCityController() {
        return g.a();
    }

    /** Null while no city is set. */
    public static CityInfo getCityInfo() {
        long id = g.a().getCityId();
        return id > 0 ? new CityInfo(id) : null;
    }

    // The app's id as the host set it (0 until set).
    private static final AppInfoHolder INSTANCE = new AppInfoHolder();
    private volatile long appId;

    public static AppInfoHolder getInstance() {
        return INSTANCE;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }
}
