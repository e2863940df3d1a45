// Stand-in for the React Native container's custom package registry: packages registered for a component and entry.
package com.meituan.android.mrn.config;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class k {
    private static final Map<String, List<ReactPackage>> PACKAGES = new ConcurrentHashMap<>();

    public static void register(String componentName, String entryName, ReactPackage reactPackage) {
        String key = componentName + "#" + entryName;
        List<ReactPackage> list = PACKAGES.get(key);
        if (list == null) {
            list = new ArrayList<>();
            PACKAGES.put(key, list);
        }
        list.add(reactPackage);
    }

    /** The packages registered for this component and entry, or null when there are none. */
    public static List<ReactPackage> a(String componentName, String entryName) {
        List<ReactPackage> list = PACKAGES.get(componentName + "#" + entryName);
        return list == null ? null : new ArrayList<>(list);
    }
}
