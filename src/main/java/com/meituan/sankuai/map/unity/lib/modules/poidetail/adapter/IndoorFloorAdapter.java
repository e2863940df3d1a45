/*
 * Backs a RecyclerView of floor names built in code: each row is a centered 13sp TextView 36dp
 * tall, blue when it matches selectedPosition and label-colored otherwise. setFloors replaces the
 * list and picks the selected row. A tap moves the selection to the tapped row and reports that
 * row to the listener. Both paths rebind every row with notifyDataSetChanged, so the old highlight
 * clears. The given list is copied in, so later changes to the caller's list do not reach the
 * adapter.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 室内图楼层列表：每行一个楼层名，选中行高亮；点击回调行号
 */
public class IndoorFloorAdapter extends RecyclerView.Adapter<IndoorFloorAdapter.FloorHolder> {

    public interface FloorItemClickListener {
        void onFloorClick(int position);
    }

    private final Context context;
    private final List<String> floors = new ArrayList<>();
    /**
     * -1 means no row is selected. setFloors only ever sets a row inside the current list; a tap
     * sets the tapped adapter position.
     */
    private int selectedPosition = -1;
    private FloorItemClickListener listener;

    public IndoorFloorAdapter(Context context, List<String> floors) {
        this.context = context;
        // A null list leaves the adapter empty instead of failing.
        if (floors != null) {
            this.floors.addAll(floors);
        }
    }

    /**
     * 换一组楼层。selected 为用户此前在该楼点选的行号(字符串)，没有时按楼宇的激活楼层 activeIndex 选中；
     * 列表是楼宇楼层的倒序，所以激活楼层所在行为 size - 1 - activeIndex
     */
    public void setFloors(List<String> data, String selected, int activeIndex) {
        floors.clear();
        if (data != null) {
            floors.addAll(data);
        }
        // A non-empty selected string always wins over activeIndex, even when it does not parse.
        // Example of the fallback: with 5 floors and activeIndex 1, the row is 5 - 1 - 1 = 3.
        int position = -1;
        if (!TextUtils.isEmpty(selected)) {
            try {
                position = Integer.parseInt(selected);
            } catch (NumberFormatException e) {
                position = -1;
            }
        } else if (activeIndex >= 0) {
            position = floors.size() - 1 - activeIndex;
        }
        // An out-of-range row falls back to no selection, for example a saved "7" on a 5-floor
        // list or an activeIndex larger than the list.
        selectedPosition = position >= 0 && position < floors.size() ? position : -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setFloorItemClickListener(FloorItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The same as setFloorItemClickListener under a second name.
     */
    public void setOnFloorItemClickListener(FloorItemClickListener listener) {
        setFloorItemClickListener(listener);
    }

    @Override
    public FloorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 36)));
        return new FloorHolder(textView);
    }

    @Override
    public void onBindViewHolder(final FloorHolder holder, int position) {
        holder.textView.setText(floors.get(position));
        boolean selected = position == selectedPosition;
        holder.textView.setSelected(selected);
        holder.textView.setTextColor(context.getResources().getColor(selected ? R.color.unity_theme_blue : R.color.unity_label_text));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's position is read at tap time, not at bind time, so a row that moved
                // since binding reports where it is now. NO_POSITION means the row is no longer in
                // the adapter, and the tap is ignored.
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                // The selection changes before the listener runs, so inside onFloorClick
                // getSelectedPosition already returns the clicked row.
                selectedPosition = clicked;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFloorClick(clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return floors.size();
    }

    static class FloorHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        FloorHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
