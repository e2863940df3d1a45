/*
 * Presents the wrapped adapter's items unchanged at positions 0 to n-1 and the footer views after
 * them, so item positions are the same in both adapters. Changes in the wrapped adapter are
 * relayed by an observer registered in the constructor. Footer view types are the base plus the
 * footer's index, and view creation and binding for real items go straight to the wrapped adapter.
 */
package com.meituan.sankuai.map.unity.lib.views.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows footer views after its items. Changes of the wrapped adapter
 * reach the list through this one.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View types of footers start here, above the wrapped adapter's types. */
    private static final int TYPE_FOOTER_BASE = 0x10000;

    private final RecyclerView.Adapter inner;
    private final List<View> footers = new ArrayList<>();

    public WrapperAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is relayed as a full refresh rather than as a single move.
                notifyDataSetChanged();
            }
        });
    }

    /** Adds a footer once; a view already added is not added again. */
    public void addFooter(View footer) {
        if (footer == null || footers.contains(footer)) {
            return;
        }
        footers.add(footer);
        // The new footer's position is the wrapped count plus its index: with 5 items, the first
        // footer lands at 5.
        notifyItemInserted(inner.getItemCount() + footers.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        int count = inner.getItemCount();
        if (position >= count) {
            // With 5 items, position 6 is the second footer and gets type 0x10001; the wrapped
            // adapter's own types must stay below the base.
            return TYPE_FOOTER_BASE + position - count;
        }
        return inner.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER_BASE && viewType - TYPE_FOOTER_BASE < footers.size()) {
            View footer = footers.get(viewType - TYPE_FOOTER_BASE);
            // A view can have only one parent, so the footer is detached from any earlier one
            // before a new holder wraps it.
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind.
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + footers.size();
    }
}
