/*
 * The channel-module map is built from one fixed array of modules, each keyed by its own
 * getChannelName. Every call builds new module instances, so separate maps never share a module or
 * its fragment. create() builds the full map first and then copies only the requested names into a
 * new one.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.bizcommon;

import com.meituan.sankuai.map.unity.lib.interfaces.bizinterface.IMapChannelModule;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.BikeNotOpenFragment;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.imp.BikeBusinessModule;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.imp.DriveBusinessModule;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.imp.TaxiBusinessModule;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.imp.TransitNotOpenModule;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.business.imp.WalkingBusinessModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the travel channels' modules, keyed by their channel name. Only the channels this app
 * carries a module for are in the map; a channel without one is absent, and callers skip it.
 */
public class BusinessModuleFactory {

    /**
     * HashMap.put replaces on equal keys, so if two modules reported the same channel name, the
     * later one in the array would win.
     */
    public Map<String, IMapChannelModule> createModules() {
        Map<String, IMapChannelModule> modules = new HashMap<>();
        for (IMapChannelModule module : allModules()) {
            modules.put(module.getChannelName(), module);
        }
        return modules;
    }

    /**
     * Unknown names are skipped, a repeated name is stored once, and no arguments give an empty
     * map. The result is a HashMap, so it does not keep the argument order. Modules that were not
     * requested are still built and then dropped.
     */
    public Map<String, IMapChannelModule> create(String... channelNames) {
        Map<String, IMapChannelModule> all = createModules();
        Map<String, IMapChannelModule> modules = new HashMap<>();
        for (String name : channelNames) {
            if (all.containsKey(name)) {
                modules.put(name, all.get(name));
            }
        }
        return modules;
    }

    private IMapChannelModule[] allModules() {
        return new IMapChannelModule[]{
                new DriveBusinessModule(),
                new WalkingBusinessModule(),
                new BikeBusinessModule(),
                new TransitNotOpenModule(),
                new BikeNotOpenFragment(),
                new TaxiBusinessModule()
        };
    }
}
