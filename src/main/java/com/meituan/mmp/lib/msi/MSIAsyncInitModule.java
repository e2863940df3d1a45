/*
 * Sets up the MSI environment. It registers an EnvInfoProvider that supplies an MMP location
 * loader, a device id and the logged-in user id, then gives MSI's network utilities the shared
 * "defaultnvnetwork" NV network instance. The start and the elapsed time in milliseconds are
 * written to MsiLog.
 */
package com.meituan.mmp.lib.msi;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.base.AppInfo;
import com.meituan.android.base.common.util.net.DeviceIdSource;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.singleton.DeviceIdSourceSingleton;
import com.meituan.android.singleton.NVNetworkSingleton;
import com.meituan.mmp.lib.api.location.MMPLocationLoader;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.init.MsiModuleInit;
import com.meituan.msi.location.MsiLocationLoader;
import com.meituan.msi.log.MsiLog;
import com.meituan.msi.provider.EnvInfoProvider;
import com.meituan.msi.util.NetworkUtils;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

public class MSIAsyncInitModule implements MsiModuleInit {

    @Override
    public void init(final Context context) {
        MsiLog.log("msi_init start ");
        long startTime = System.currentTimeMillis();

        // The provider's methods read current app state each time they are called, rather than
        // capturing values during init.
        MsiEnvironment.init(context, new EnvInfoProvider() {
            @Override
            public MsiLocationLoader createLocationLoader(LocationLoaderFactory.LoadStrategy loadStrategy) {
                return new MMPLocationLoader(loadStrategy);
            }

            @Override
            public String getDeviceId() {
                // The cached AppInfo.deviceId is preferred; only when it is null or empty is the
                // DeviceIdSource singleton asked.
                if (!TextUtils.isEmpty(AppInfo.deviceId)) {
                    return AppInfo.deviceId;
                }
                DeviceIdSource service = DeviceIdSourceSingleton.getInstance();
                // With no DeviceIdSource, this returns AppInfo.deviceId, which here is already
                // known to be null or empty.
                return service != null ? service.getDeviceId() : AppInfo.deviceId;
            }

            @Override
            public String getUserId() {
                User user = UserCenter.getInstance(context).getUser();
                // A logged-out state gives an empty string. Otherwise the numeric id is
                // concatenated with "" to turn it into a string.
                return user != null ? user.id + "" : "";
            }
        });

        NetworkUtils.setNetwork(NVNetworkSingleton.getInstance("defaultnvnetwork"));

        MsiLog.log("msi_init cost: " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
