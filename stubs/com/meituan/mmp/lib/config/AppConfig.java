// Stands in for the mini-program engine's per-mini-program config (its app id).
package com.meituan.mmp.lib.config;

public class AppConfig {
    private final String appId;

    public AppConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
