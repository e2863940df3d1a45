// Stand-in for the Mach engine's template bundle: the template's id and version (the engine's template code is
// not run here).
package com.sankuai.waimai.mach.manager.cache;

public class BundleInfo {
    private final String machId;
    private final String version;

    public BundleInfo(String machId, String version) {
        this.machId = machId;
        this.version = version;
    }

    public String getMachId() {
        return machId;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "BundleInfo{" + machId + "@" + version + "}";
    }
}
