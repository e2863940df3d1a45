// Stands in for the MSI runtime's host environment provider.
package com.meituan.msi.provider;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.msi.location.MsiLocationLoader;

public interface EnvInfoProvider {
    MsiLocationLoader createLocationLoader(LocationLoaderFactory.LoadStrategy loadStrategy);

    String getDeviceId();

    String getUserId();
}
