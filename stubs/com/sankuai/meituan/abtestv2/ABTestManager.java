// Stand-in for the platform's AB test manager (abtestv2): gives back, per experiment key, the
// strategy (group name) set on it, null for a key never set.
package com.sankuai.meituan.abtestv2;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ABTestManager {
    private static ABTestManager instance;

    private final Map<String, String> strategies = new HashMap<>();

    private ABTestManager() {
    }

    public static synchronized ABTestManager getInstance(Context context) {
        if (instance == null) {
            instance = new ABTestManager();
        }
        return instance;
    }

    public synchronized String getStrategy(String key) {
        return strategies.get(key);
    }

    public synchronized void setStrategy(String key, String strategy) {
        if (strategy == null) {
            strategies.remove(key);
        } else {
            strategies.put(key, strategy);
        }
    }
}
