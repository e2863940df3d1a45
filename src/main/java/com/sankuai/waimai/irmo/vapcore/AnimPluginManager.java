package com.sankuai.waimai.irmo.vapcore;

import com.sankuai.waimai.irmo.vapcore.mix.MixAnimPlugin;

/**
 * The plugins of a player; the mix plugin is the only one.
 */
public class AnimPluginManager {

    private final MixAnimPlugin mixAnimPlugin = new MixAnimPlugin();

    public MixAnimPlugin getMixAnimPlugin() {
        return mixAnimPlugin;
    }
}
