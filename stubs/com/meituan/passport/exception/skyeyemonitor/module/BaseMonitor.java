// Stand-in for the sign-in SDK's monitor base: one named error monitor.
package com.meituan.passport.exception.skyeyemonitor.module;

public class BaseMonitor {
    private final String name;

    public BaseMonitor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
