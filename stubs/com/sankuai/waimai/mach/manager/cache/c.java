// Stand-in for the Mach engine's bundle under its obfuscated name `c` (g() gives the version).
package com.sankuai.waimai.mach.manager.cache;

public class c extends BundleInfo {
    public c(String machId, String version) {
        super(machId, version);
    }

    public String g() {
        return getVersion();
    }
}
