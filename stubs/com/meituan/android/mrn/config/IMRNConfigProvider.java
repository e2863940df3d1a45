// Stand-in for the React Native container's per-biz config provider: the packages a biz adds and the metrics tags
// for a loaded bundle.
package com.meituan.android.mrn.config;

import com.facebook.react.ReactPackage;

import java.util.List;
import java.util.Map;

public abstract class IMRNConfigProvider {
    public abstract List<ReactPackage> getBusinessReactPackage();

    public abstract Map<String, String> getBusinessMetricsTag(String bundleName);

    public abstract String getBizName();
}
