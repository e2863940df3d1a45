// Stands in for the web container's JSON helper (Gson).
package com.dianping.titans.service;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class Util {
    private static final Gson GSON = new Gson();

    public static Object fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }
}
