// Stand-in for the Mach engine's bundle manager: keeps the template bundles installed on this device (the host
// installs them; nothing is downloaded) and answers a load by id with the bundle, or a CacheException when the
// id is not installed. Answers come on the calling thread.
package com.sankuai.waimai.mach.manager;

import android.support.annotation.NonNull;

import com.sankuai.waimai.mach.manager.cache.BundleInfo;
import com.sankuai.waimai.mach.manager.cache.CacheException;
import com.sankuai.waimai.mach.manager.cache.c;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MachBundleManager {
    private static final MachBundleManager INSTANCE = new MachBundleManager();
    private final Map<String, c> bundles = new ConcurrentHashMap<>();

    public static MachBundleManager getInstance() {
        return INSTANCE;
    }

    public void installBundle(c bundle) {
        bundles.put(bundle.getMachId(), bundle);
    }

    public void removeBundle(String machId) {
        bundles.remove(machId);
    }

    public c getBundle(String machId) {
        return machId == null ? null : bundles.get(machId);
    }

    public void asyncLoadBundleById(String machId, String moduleId, String biz, BundleLoadCallback callback) {
        c bundle = getBundle(machId);
        if (bundle != null) {
            callback.onSuccess(bundle);
        } else {
            callback.onFailure(new CacheException("bundle not found: " + machId));
        }
    }

    public interface BundleLoadCallback {
        void onSuccess(@NonNull BundleInfo bundle);

        void onFailure(@NonNull CacheException exception);
    }
}
