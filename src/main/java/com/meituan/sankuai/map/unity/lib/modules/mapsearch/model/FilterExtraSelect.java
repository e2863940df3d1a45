package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * The extra options of the food filter.
 */
@Keep
public class FilterExtraSelect {
    public List<SelectItem> selectList;
    public JsonArray selectedKeys;
}
