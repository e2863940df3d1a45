package com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon;

/**
 * Settings the travel channels share: the taxi page the travel screen opened last, and the taxi
 * page a route screen falls back to when its intent names none.
 */
public class BizCommonConfig {
    public static String taxiUrl = "";
    public static String defaultTaxiUrl = "";
}
