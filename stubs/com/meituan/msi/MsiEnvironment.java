// Stands in for the MSI runtime's environment: keeps the context and the host's env-info provider set at init.
package com.meituan.msi;

import android.content.Context;

import com.meituan.msi.provider.EnvInfoProvider;

public class MsiEnvironment {
    private static volatile Context context;
    private static volatile EnvInfoProvider envInfoProvider;

    public static void init(Context ctx, EnvInfoProvider provider) {
        context = ctx != null && ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        envInfoProvider = provider;
    }

    public static Context getContext() {
        return context;
    }

    public static EnvInfoProvider getEnvInfoProvider() {
        return envInfoProvider;
    }
}
