// Stand-in for the verification SDK's plugin registry: keeps the plugins the host registers.
package com.meituan.android.yoda.plugins;

public class YodaPlugins {
    private static final YodaPlugins INSTANCE = new YodaPlugins();
    private volatile NetEnvPlugin netEnvPlugin;

    public static YodaPlugins getInstance() {
        return INSTANCE;
    }

    public void registerNetEnvPlugin(NetEnvPlugin plugin) {
        netEnvPlugin = plugin;
    }

    public NetEnvPlugin getNetEnvPlugin() {
        return netEnvPlugin;
    }
}
