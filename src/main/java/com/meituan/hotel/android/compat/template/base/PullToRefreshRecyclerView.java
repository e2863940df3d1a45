/*
 * Builds its refreshable RecyclerView itself and answers two different position questions about
 * it: isLastItemVisible looks at the adapter and layout manager, isScrolledToBottom only at
 * whether the view can still scroll down.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull-to-refresh wrapper of a RecyclerView (id android.R.id.list), able to tell whether its last
 * item is visible and whether it is scrolled to the bottom.
 */
public class PullToRefreshRecyclerView extends com.handmark.pulltorefresh.library.c<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(android.R.id.list);
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getRefreshableView().setLayoutManager(layoutManager);
    }

    public boolean isLastItemVisible() {
        RecyclerView recyclerView = getRefreshableView();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A missing or empty adapter counts as showing its last item.
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            // With 10 items the last index is 9, so a last visible position of 9 gives true; a
            // layout manager that is not a LinearLayoutManager always gives false.
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
        }
        return false;
    }

    public boolean isScrolledToBottom() {
        // Direction 1 asks about scrolling down, so this is true at the bottom or when the content
        // is too short to scroll.
        return !getRefreshableView().canScrollVertically(1);
    }
}
