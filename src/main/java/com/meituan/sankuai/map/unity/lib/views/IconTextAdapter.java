/*
 * Builds each entry of a row of icon-and-text items as one centred TextView made in code, and
 * leaves the text and icon to the subclass's bindItem. The list is given once at construction and
 * read by index both when binding and when an entry is tapped. The click listener is kept in a
 * field and read only at tap time, so it may be set before or after the items are shown.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.OnRouteItemClickListener;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.List;

/**
 * 图标在上、文案在下的一排入口，点击回调该项和位置；子类只给出每项的文案、图标
 */
public abstract class IconTextAdapter<T> extends RecyclerView.Adapter<IconTextAdapter.Holder> {

    protected final Context context;
    private final List<T> items;
    /**
     * Top and bottom padding of each entry in dp, converted to pixels for every new view;
     * FeedbackAdapter passes 8.
     */
    private final int verticalPaddingDp;
    private OnRouteItemClickListener listener;

    protected IconTextAdapter(Context context, List<T> items, int verticalPaddingDp) {
        this.context = context;
        this.items = items;
        this.verticalPaddingDp = verticalPaddingDp;
    }

    public void setOnItemClickListener(OnRouteItemClickListener listener) {
        this.listener = listener;
    }

    /** Sets the item's text, icon (and background) on its view. */
    protected abstract void bindItem(TextView textView, T item);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColor(R.color.unity_label_text));
        int padding = DensityUtils.dp2px(context, verticalPaddingDp);
        textView.setPadding(0, padding, 0, padding);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(textView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final Holder holder, int position) {
        // The click listener is set again on every bind, so a recycled holder reports the item it
        // now shows.
        bindItem(holder.textView, items.get(position));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so the item
                // reported follows later inserts or removals; NO_POSITION means the holder has
                // left the list and the tap is dropped.
                int clicked = holder.getAdapterPosition();
                if (listener != null && clicked != RecyclerView.NO_POSITION) {
                    listener.onItemClick(items.get(clicked), clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no holder is bound and items is never indexed.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView itemView) {
            super(itemView);
            // The holder's whole item view is the TextView itself, so there is no layout to
            // search.
            textView = itemView;
        }
    }
}
