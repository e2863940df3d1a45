// Stand-in for React Native's ViewManager: makes the native view for the JS component of its registered name.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** What the host calls for each new JS component of this manager's name. */
    public final T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }
}
