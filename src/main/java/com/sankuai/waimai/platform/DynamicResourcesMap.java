/*
 * Supplies a map from string keys to lists of dialog show conditions; the map is created empty
 * once in the static initializer, and getResourceMap returns that same shared instance to every
 * caller.
 */
package com.sankuai.waimai.platform;

import com.sankuai.waimai.dyres.DialogShowCondition;
import com.sankuai.waimai.dyres.DynamicResourceMapProvider;

import java.util.HashMap;
import java.util.List;

public final class DynamicResourcesMap implements DynamicResourceMapProvider {
    public static final HashMap<String, List<DialogShowCondition>> resMap;

    @Override
    public HashMap<String, List<DialogShowCondition>> getResourceMap() {
        return resMap;
    }

    static {
        resMap = new HashMap<>();
    }
}
