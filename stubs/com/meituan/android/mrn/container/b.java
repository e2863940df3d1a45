// Stand-in for the React Native container's page scene interface: what a page that hosts React Native gives the
// container (its root view, bundle and component names, launch options, packages and back handler).
package com.meituan.android.mrn.container;

import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.List;

public interface b {
    View getErrorView();

    boolean c();

    boolean b();

    long d();

    DefaultHardwareBackBtnHandler getDefaultHardwareBackBtnHandler();

    String getMainComponentName();

    String getJSBundleName();

    Bundle getLaunchOptions();

    ReactRootView getReactRootView();

    void g();

    List<ReactPackage> getRegistPackages();

    void e();

    void ad_();
}
