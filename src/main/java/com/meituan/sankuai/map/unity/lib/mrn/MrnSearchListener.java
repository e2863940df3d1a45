package com.meituan.sankuai.map.unity.lib.mrn;

import android.content.Context;
import android.content.Intent;

/**
 * Results of the React Native address search page, as MRNSugSceneManager receives them by
 * broadcast: the page jumped on, was left with back, or completed with a result in the intent.
 */
public interface MrnSearchListener {
    void onSearchStart(Context context, Intent data);

    void onSearchCancelled(Context context, Intent data);

    void onSearchComplete(Context context, Intent data);
}
