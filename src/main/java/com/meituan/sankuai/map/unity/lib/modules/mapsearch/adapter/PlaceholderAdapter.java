/*
 * Shows a fixed number of identical skeleton rows: each row is built in code from two bars drawn
 * with the same drawable, and binding sets nothing, so rows look alike wherever they are recycled.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

/**
 * 加载中的骨架列表：固定条数的占位行，每行一条标题占位和一条较短的描述占位
 */
public class PlaceholderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int count;

    public PlaceholderAdapter(Context context, int count) {
        this.context = context;
        // A negative count is clamped to zero, so getItemCount never goes below zero; for example
        // -3 gives an empty list.
        this.count = Math.max(count, 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(context, 12);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View title = new View(context);
        title.setBackgroundResource(R.drawable.unity_placeholder_bar);
        row.addView(title, bar(ViewGroup.LayoutParams.MATCH_PARENT, 16));
        View desc = new View(context);
        desc.setBackgroundResource(R.drawable.unity_placeholder_bar);
        // The description bar is a fixed 160dp wide and sits 8dp under the full-width title bar.
        LinearLayout.LayoutParams second = bar(DensityUtils.dp2px(context, 160), 12);
        second.topMargin = DensityUtils.dp2px(context, 8);
        row.addView(desc, second);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    /**
     * Only the height is converted from dp; the width is passed as given, so callers supply pixels
     * or a LayoutParams constant such as MATCH_PARENT.
     */
    private LinearLayout.LayoutParams bar(int width, int heightDp) {
        return new LinearLayout.LayoutParams(width, DensityUtils.dp2px(context, heightDp));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The rows carry no data.
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
