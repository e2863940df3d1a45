// Stand-in for the yoda SDK's UIConfigManager: the host's page look (JSON); gives back what was set.
package com.meituan.android.yoda.config.ui;

import org.json.JSONObject;

public final class UIConfigManager {
    private static final UIConfigManager INSTANCE = new UIConfigManager();
    private volatile JSONObject uiConfig;

    private UIConfigManager() {
    }

    public static UIConfigManager getInstance() {
        return INSTANCE;
    }

    public JSONObject getUIConfig() {
        return uiConfig;
    }

    public void setUIConfig(JSONObject uiConfig) {
        this.uiConfig = uiConfig;
    }
}
