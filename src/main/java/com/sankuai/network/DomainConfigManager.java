/*
 * Creates the manager lazily with double-checked locking and keeps one DomainConfig over a private
 * preferences file.
 */
package com.sankuai.network;

import android.content.Context;

/**
 * Holds the app's one network domain config, kept in the app's preferences.
 */
public class DomainConfigManager {
    /**
     * It is volatile so that a thread which reads a non-null instance also sees its domainConfig
     * fully set.
     */
    private static volatile DomainConfigManager instance;
    private final DomainConfig domainConfig;

    private DomainConfigManager(Context context) {
        // The application context keeps the singleton from holding an Activity; the context passed
        // on later calls is ignored.
        domainConfig = new DomainConfig(context.getApplicationContext()
                .getSharedPreferences("sk_network_domain_config", Context.MODE_PRIVATE));
    }

    public static DomainConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DomainConfigManager.class) {
                if (instance == null) {
                    instance = new DomainConfigManager(context);
                }
            }
        }
        return instance;
    }

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }
}
