/*
 * Gives each item of a list the same four offsets, which setSpacing can change at any time.
 */
package com.meituan.sankuai.map.unity.lib.views.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around every item of one list: left, right, top and bottom offsets in pixels.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final RecyclerView recyclerView;
    private int left;
    private int right;
    private int top;
    private int bottom;

    public ItemSpacingDecoration(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSpacing(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        // The list is only asked to recompute offsets when it holds at least one decoration;
        // before that the new values are simply used at its first layout.
        if (recyclerView != null && recyclerView.getItemDecorationCount() > 0) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets apply to every item alike, so between two stacked items the gap is bottom
        // plus top, e.g. 4 and 4 px give 8 px.
        outRect.set(left, top, right, bottom);
    }
}
