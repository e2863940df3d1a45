package com.meituan.sankuai.map.unity.lib.views.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * ItemPositionHelper under the name the home page panel calls it by.
 */
public final class RecyclerViewHelper extends ItemPositionHelper {
    private RecyclerViewHelper() {
    }

    public static int getChildPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return getPosition(recyclerView, holder);
    }
}
