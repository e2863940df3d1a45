/*
 * Lists the areas given to setData as single-line text rows and reports a tapped area to the
 * callback passed in the constructor. The adapter never changes an area's checkedFlag itself, so a
 * highlight moves only after the owner updates the flags and calls setData, which redraws every
 * row.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.AdvancedArea;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The areas of one category in the landmark dialog: each row shows the area's name, highlighted
 * while chosen; a tap picks it.
 */
public class AdvancedAreaAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final Function1<AdvancedArea, Unit> onItemClick;
    /**
     * Never null: setData swaps null for an empty list, so getItemCount and onBindViewHolder need
     * no null check.
     */
    private List<AdvancedArea> data = new ArrayList<>();

    public AdvancedAreaAdapter(Context context, Function1<AdvancedArea, Unit> onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;
    }

    public void setData(List<AdvancedArea> data) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // only after the next notify or setData.
        this.data = data == null ? new ArrayList<AdvancedArea>() : data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a TextView built in code, 44dp tall and padded at the start only; there is a
        // single view type.
        TextView row = new TextView(context);
        row.setPadding(context.getResources().getDimensionPixelSize(R.dimen.FacadeSearchRetryHorizontalMargin), 0, 0, 0);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        row.setTextSize(12);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 44)));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AdvancedArea area = data.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(area.showName);
        row.setSelected(area.checkedFlag);
        row.setTextColor(ContextCompat.getColor(context, area.checkedFlag ? R.color.color_5486FF : R.color.color_D6000000));
        // The listener is set again on every bind so a recycled row reports the area now bound to
        // it; with a null callback taps do nothing.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.invoke(area);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
