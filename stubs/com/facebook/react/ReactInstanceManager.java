// Stand-in for React Native's ReactInstanceManager (the host, without its JS engine): makes the React context and
// asks each package for its native modules and view managers, then builds views by their registered names.
package com.facebook.react;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerRegistry;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final ViewManagerRegistry viewManagerRegistry;

    public ReactInstanceManager(Context context, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(context.getApplicationContext());
        List<ViewManager> viewManagers = new ArrayList<>();
        if (packages != null) {
            for (ReactPackage reactPackage : packages) {
                nativeModules.addAll(reactPackage.createNativeModules(reactContext));
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
        }
        viewManagerRegistry = new ViewManagerRegistry(viewManagers);
    }

    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    /** The module JS reaches by this name; a later module of the same name wins, as in the host. */
    public NativeModule getNativeModule(String name) {
        NativeModule found = null;
        for (NativeModule module : nativeModules) {
            if (module.getName().equals(name)) {
                found = module;
            }
        }
        return found;
    }

    public ViewManagerRegistry getViewManagerRegistry() {
        return viewManagerRegistry;
    }

    /** Builds a view the way the host does for a JS component of this name, themed by the given context. */
    public View createView(String className, Context themedBase) {
        return viewManagerRegistry.get(className).createView(new ThemedReactContext(reactContext, themedBase));
    }
}
