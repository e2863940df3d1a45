// Stand-in for the web container's KNBConfig: list settings give back what was set, else the given default.
package com.sankuai.meituan.android.knb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KNBConfig {
    /** Hosts the web container trusts by default (the app's own domain). */
    public static final List<String> DEFAULT_ACCESS_WHITE_LIST = Collections.unmodifiableList(Arrays.asList(".app.example"));

    private static final Map<String, List<String>> LISTS = new HashMap<>();

    private KNBConfig() {
    }

    public static synchronized List<String> getStringListConfig(String key, List<String> defValue) {
        List<String> value = LISTS.get(key);
        return value != null ? new ArrayList<>(value) : defValue;
    }

    public static synchronized void setStringListConfig(String key, List<String> value) {
        if (value == null) {
            LISTS.remove(key);
        } else {
            LISTS.put(key, new ArrayList<>(value));
        }
    }

    private static final Map<String, Boolean> BOOLEANS = new HashMap<>();

    public static synchronized boolean getBooleanConfig(String key, boolean defValue) {
        Boolean value = BOOLEANS.get(key);
        return value != null ? value : defValue;
    }

    public static synchronized void setBooleanConfig(String key, Boolean value) {
        if (value == null) {
            BOOLEANS.remove(key);
        } else {
            BOOLEANS.put(key, value);
        }
    }
}
