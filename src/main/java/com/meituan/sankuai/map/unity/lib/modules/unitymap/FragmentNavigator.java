package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.os.Bundle;

/**
 * Page stack operations a page asks of the fragment that hosts it.
 */
public interface FragmentNavigator {
    /** Hides the top page and adds next above it. */
    void jumpToFragment(UnityLifecycleFragment next);

    /** Replaces the top page with next. */
    void pushFragment(UnityLifecycleFragment next);

    /** Pops the top page and hands bundle to the page uncovered. */
    void backToPrevious(Bundle bundle);
}
