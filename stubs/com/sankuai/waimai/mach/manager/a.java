// Stand-in for the Mach engine's bundle manager under its obfuscated name `a` (same installed bundles as
// MachBundleManager): a(machId, templateId, moduleId, biz, callback) loads machId, else templateId.
package com.sankuai.waimai.mach.manager;

import android.support.annotation.NonNull;

import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.c;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(String machId, String templateId, String moduleId, String biz, a_2 callback) {
        c bundle = MachBundleManager.getInstance().getBundle(machId);
        if (bundle == null) {
            bundle = MachBundleManager.getInstance().getBundle(templateId);
        }
        if (bundle != null) {
            callback.a(bundle);
        } else {
            callback.a(new CacheException("bundle not found: " + machId));
        }
    }

    public interface a_2 {
        void a(@NonNull c bundle);

        void a(@NonNull CacheException e);
    }
}
