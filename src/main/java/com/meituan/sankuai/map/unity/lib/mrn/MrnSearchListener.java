package com.meituan.sankuai.map.unity.lib.mrn;

import android.content.Context;
import android.content.Intent;

/**
 * Results of the React Native address search page, as MRNSugSceneManager receives them by
 * broadcast: the page jumped on, was left with back, or completed with a result in the intent.
 */
public interface MrnSearchListener {
    void onSearchStart(Context context, Intent data);

    /** The route page names this onSearchCancel; either name hears the back from the search page. */
    default void onSearchCancelled(Context context, Intent data) {
        onSearchCancel(context, data);
    }

    /** The route page names this onSearchResult; either name gets the result. */
    default void onSearchComplete(Context context, Intent data) {
        onSearchResult(context, data);
    }

    default void onSearchCancel(Context context, Intent data) {
    }

    default void onSearchResult(Context context, Intent data) {
    }
}
