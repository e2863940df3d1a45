package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

import android.support.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * One entry of the map search filter bar as the search count answer gives it: its name and shown
 * name, its kind, whether it is chosen, the key it sends when chosen (selectkeys, with its
 * filterId), the keys of its chosen children (selectedkeys), and its children (subModels, or the
 * options of a list filter in values).
 */
@Keep
public class BaseFilter<T> {
    public String name;
    public String showName;
    public String type;
    public String modelType;
    public boolean checkedFlag;
    public JsonObject selectkeys;
    public JsonArray selectedkeys = new JsonArray();
    public List<T> subModels;
    public List<T> values;
}
