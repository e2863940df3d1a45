package com.meituan.sankuai.map.unity.lib.views.mapsearchheaderfilter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.BaseFilter;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.HotFilter;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The chips of the map search filter bar: one per filter, showing its shown name (else its name),
 * highlighted while it is chosen; a tap hands the filter to the bar (a plain hot filter is chosen or
 * unchosen by the tap).
 */
public class MapSearchHeaderFilterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final Function1<T, Unit> onItemClick;
    private List<Object> data = new ArrayList<>();

    public MapSearchHeaderFilterAdapter(Context context, Function1<T, Unit> onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;
    }

    public void setData(List<Object> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<Object> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView chip = new TextView(context);
        int padding = DensityUtils.dp2px(context, 10);
        chip.setPadding(padding, 0, padding, 0);
        chip.setGravity(Gravity.CENTER);
        chip.setTextSize(13);
        chip.setSingleLine(true);
        chip.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(chip) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Object item = data.get(position);
        TextView chip = (TextView) holder.itemView;
        if (item instanceof BaseFilter) {
            BaseFilter<?> filter = (BaseFilter<?>) item;
            chip.setText(!TextUtils.isEmpty(filter.showName) ? filter.showName : filter.name);
            chip.setSelected(filter.checkedFlag);
            chip.setTextColor(filter.checkedFlag ? ContextCompat.getColor(context, R.color.color_5486FF) : 0xFF222222);
        }
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain hot filter (no menu, not the calendar) is chosen or unchosen by the tap
                // itself; the bar reads its new state.
                if (item instanceof HotFilter && (((HotFilter) item).subModels == null || ((HotFilter) item).subModels.isEmpty())
                        && !"hotelCalendar".equals(((HotFilter) item).modelType)) {
                    ((HotFilter) item).checkedFlag = !((HotFilter) item).checkedFlag;
                    notifyDataSetChanged();
                }
                if (onItemClick != null) {
                    onItemClick.invoke((T) item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
