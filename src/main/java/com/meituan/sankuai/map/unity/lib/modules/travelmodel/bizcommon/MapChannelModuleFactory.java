package com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon;

/**
 * The route page's name for the travel channels' module factory: the same channels and modules.
 */
public class MapChannelModuleFactory extends BusinessModuleFactory {
}
