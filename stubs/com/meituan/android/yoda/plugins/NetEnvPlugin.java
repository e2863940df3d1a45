// Stand-in for the verification SDK's network-environment plugin.
package com.meituan.android.yoda.plugins;

public interface NetEnvPlugin {
    int getNetEnv();
}
