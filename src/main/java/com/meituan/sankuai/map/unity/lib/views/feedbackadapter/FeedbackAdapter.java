package com.meituan.sankuai.map.unity.lib.views.feedbackadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.OnRouteItemClickListener;
import com.meituan.sankuai.map.unity.lib.modules.route.model.FeedbackModel;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.List;

/**
 * 问题反馈项：图标在上、文案在下，点击回调该项和位置
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.Holder> {

    private final Context context;
    private final List<FeedbackModel> items;
    private OnRouteItemClickListener listener;

    public FeedbackAdapter(Context context, List<FeedbackModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnRouteItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColor(R.color.unity_label_text));
        int padding = DensityUtils.dp2px(context, 8);
        textView.setPadding(0, padding, 0, padding);
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 4));
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(textView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final Holder holder, int position) {
        FeedbackModel model = items.get(position);
        holder.textView.setText(model.text);
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, model.imageRes, 0, 0);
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

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
