package com.meituan.sankuai.map.unity.lib.views.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * The adapter position of a view holder at the time it is asked for, NO_POSITION when the holder
 * is no longer laid out in the list.
 */
public class ItemPositionHelper {
    protected ItemPositionHelper() {
    }

    public static int getPosition(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return RecyclerView.NO_POSITION;
        }
        if (recyclerView == null) {
            return holder.getAdapterPosition();
        }
        return recyclerView.getChildAdapterPosition(holder.itemView);
    }
}
