// Stand-in for React Native's ViewManagerRegistry: finds a view manager by the name JS asks for.
package com.facebook.react.uimanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewManagerRegistry {
    private final Map<String, ViewManager> viewManagers = new HashMap<>();

    public ViewManagerRegistry(List<ViewManager> viewManagerList) {
        for (ViewManager viewManager : viewManagerList) {
            viewManagers.put(viewManager.getName(), viewManager);
        }
    }

    public ViewManager get(String className) {
        ViewManager viewManager = viewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalViewOperationException("No ViewManager defined for class " + className);
        }
        return viewManager;
    }
}
