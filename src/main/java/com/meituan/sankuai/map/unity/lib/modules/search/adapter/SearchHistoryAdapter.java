/*
 * Lets callers register an OnItemClickListener by wrapping it in the ItemClickListener that
 * HistoryAdapter calls.
 */
package com.meituan.sankuai.map.unity.lib.modules.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.interfaces.ItemClickListener;
import com.meituan.sankuai.map.unity.lib.interfaces.OnItemClickListener;

/**
 * HistoryAdapter under the name the travel panel gives it, taking its OnItemClickListener.
 */
public class SearchHistoryAdapter extends HistoryAdapter {
    public SearchHistoryAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * An overload, not an override. Null clears the base listener; otherwise each click is
     * forwarded with the same view and position.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        super.setOnItemClickListener(onItemClickListener == null ? null : new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onItemClickListener.onItemClick(view, position);
            }
        });
    }
}
