package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.content.Context;

import com.meituan.android.singleton.ContextSingleton;

/**
 * The application context for code of the map channel that has no context of its own.
 */
public class AppContextProvider {
    public static Context getContext() {
        return ContextSingleton.getContext();
    }
}
