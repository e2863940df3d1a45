package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.OnRouteItemClickListener;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TravelModeTabItem;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.List;

/**
 * 出行方式入口：图标在上、标题在下，点击回调该项和位置
 */
public class TravelModeAdapter extends RecyclerView.Adapter<TravelModeAdapter.TabHolder> {

    private final Context context;
    private final List<TravelModeTabItem> items;
    private OnRouteItemClickListener listener;

    public TravelModeAdapter(Context context, List<TravelModeTabItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnRouteItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColor(R.color.unity_label_text));
        int padding = DensityUtils.dp2px(context, 6);
        textView.setPadding(0, padding, 0, padding);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TabHolder(textView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final TabHolder holder, int position) {
        final TravelModeTabItem item = items.get(position);
        holder.textView.setText(item.getTitle());
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        holder.textView.setBackgroundResource(item.getBackgroundRes());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if (listener != null && clicked != RecyclerView.NO_POSITION) {
                    listener.onItemClick(items.get(clicked), clicked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        TabHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
