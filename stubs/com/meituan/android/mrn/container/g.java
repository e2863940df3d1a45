// Stand-in for the React Native container's page delegate: loading a page uri keeps the page it names, asks the
// scene for its packages and starts the scene's root view on a host made from them (no JS runs).
package com.meituan.android.mrn.container;

import android.app.Activity;
import android.net.Uri;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class g {
    private final Activity activity;
    private final b scene;
    private MRNPageInfo pageInfo;
    private ReactInstanceManager reactInstanceManager;

    public g(Activity activity, b scene) {
        this.activity = activity;
        this.scene = scene;
    }

    /** Loads the page the uri names. */
    public void a(Uri uri) {
        pageInfo = uri == null ? null : new MRNPageInfo(uri);
        reactInstanceManager = new ReactInstanceManager(activity, scene.getRegistPackages());
        ReactRootView rootView = scene.getReactRootView();
        if (rootView != null) {
            rootView.startReactApplication(reactInstanceManager, scene.getMainComponentName(), scene.getLaunchOptions());
        }
    }

    /** The loaded page, or null before a page is loaded. */
    public MRNPageInfo t() {
        return pageInfo;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
