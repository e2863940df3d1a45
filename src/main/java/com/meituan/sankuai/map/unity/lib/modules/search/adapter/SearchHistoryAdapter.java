package com.meituan.sankuai.map.unity.lib.modules.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.interfaces.OnItemClickListener;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The route search history, newest first. A record is "start-->end-->..." as the route pages save
 * it, shown as "start → end"; the list's first entry (index 0) is the clear entry, shown last.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView recyclerView;
    private List<String> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SearchHistoryAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(recyclerView.getContext());
        int padding = DensityUtils.dp2px(recyclerView.getContext(), 12);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(14);
        row.setTextColor(0xFF222222);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        String record = data.get(data.size() - position - 1);
        String[] fields = record.split("-->", -1);
        ((TextView) holder.itemView).setText(fields.length > 1 && !TextUtils.isEmpty(fields[1])
                ? fields[0] + " \u2192 " + fields[1] : fields[0]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
