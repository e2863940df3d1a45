// Stand-in for the platform's service loader: gives back the implementations registered for an interface and key.
package com.sankuai.meituan.serviceloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceLoader {
    private static final Map<String, List<Object>> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, String key, T service) {
        String k = type.getName() + "#" + key;
        List<Object> list = SERVICES.get(k);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            SERVICES.put(k, list);
        }
        list.add(service);
    }

    public static <T> List<T> load(Class<T> type, String key) {
        List<T> result = new ArrayList<>();
        List<Object> list = SERVICES.get(type.getName() + "#" + key);
        if (list != null) {
            for (Object o : list) {
                result.add(type.cast(o));
            }
        }
        return result;
    }
}
