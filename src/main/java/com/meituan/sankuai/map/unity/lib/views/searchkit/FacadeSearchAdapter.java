/*
 * Builds every row of a search list in code and binds it from a SearchListItem. The view type is
 * chosen per item: the header flag wins, then a missing poi makes a category row, otherwise a
 * place row. Creation and binding share one layout rule: the title is child 0 and the detail text
 * or the icon is child 1. Taps report the holder's position at tap time to the click function or,
 * for a category icon, to the item's icon event.
 */
package com.meituan.sankuai.map.unity.lib.views.searchkit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.BaseMapActivity;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The facade search list: the "my location" row, category title rows and place rows (results and
 * history). A tap on a header or place row goes to the click function with the row's position; a
 * tap on a category row's icon goes to that row's own event.
 */
public class FacadeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_POI = 2;

    private final Context context;
    private final Function1<Integer, Unit> onClick;
    private List<SearchListItem> items;
    private BaseMapActivity activity;

    public FacadeSearchAdapter(Context context, List<SearchListItem> items, Function1<Integer, Unit> onClick) {
        this.context = context;
        this.items = items == null ? new ArrayList<SearchListItem>() : items;
        this.onClick = onClick;
    }

    public void setActivity(BaseMapActivity activity) {
        this.activity = activity;
    }

    /**
     * The list is not notified here, so the caller must refresh it after replacing the items.
     */
    public void setItems(List<SearchListItem> items) {
        this.items = items == null ? new ArrayList<SearchListItem>() : items;
    }

    @Override
    public int getItemViewType(int position) {
        SearchListItem item = items.get(position);
        // An item marked as header is always the my-location row, whatever its poi.
        if (item.hasHeader) {
            return TYPE_HEADER;
        }
        return item.poi == null ? TYPE_CATEGORY : TYPE_POI;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        // Place rows stack title over detail; the others put the title beside an optional icon.
        row.setOrientation(viewType == TYPE_POI ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        row.setGravity(viewType == TYPE_POI ? Gravity.START : Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(context, 12);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        // Text sizes are in sp: 12 for category titles, 14 otherwise.
        title.setTextSize(viewType == TYPE_CATEGORY ? 12 : 14);
        title.setTextColor(viewType == TYPE_CATEGORY ? 0xFF999999 : 0xFF222222);
        // In a horizontal row the title gets zero width and weight 1, so it fills the space the
        // icon leaves; in a place row it takes the full width.
        row.addView(title, new LinearLayout.LayoutParams(viewType == TYPE_POI ? ViewGroup.LayoutParams.MATCH_PARENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, viewType == TYPE_POI ? 0 : 1));
        if (viewType == TYPE_POI) {
            TextView detail = new TextView(context);
            detail.setTextSize(12);
            detail.setTextColor(0xFF999999);
            row.addView(detail);
        } else if (viewType == TYPE_CATEGORY) {
            ImageView icon = new ImageView(context);
            int size = DensityUtils.dp2px(context, 20);
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SearchListItem item = items.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        TextView title = (TextView) row.getChildAt(0);
        // Built for each bind; the position is read when tapped, and a tap on a holder no longer
        // in the list is dropped.
        View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && onClick != null) {
                    onClick.invoke(pos);
                }
            }
        };
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                title.setText(R.string.my_location);
                row.setOnClickListener(rowClick);
                break;
            case TYPE_CATEGORY:
                title.setText(item.cateName);
                ImageView icon = (ImageView) row.getChildAt(1);
                // A resource id of 0 means no icon: it is hidden and its listener cleared so a
                // recycled row keeps no earlier handler.
                if (item.cateIconID != 0) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(item.cateIconID);
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION && item.getCateIconEvent() != null) {
                                item.getCateIconEvent().onCateIconClick(pos);
                            }
                        }
                    });
                } else {
                    icon.setVisibility(View.GONE);
                    icon.setOnClickListener(null);
                }
                // Category rows themselves are not clickable; clearing also undoes a handler left
                // from a recycled row.
                row.setOnClickListener(null);
                break;
            default:
                POI poi = item.poi.poi;
                // The matched name is preferred over the place's own name; with neither, the title
                // is empty.
                String name = TextUtils.isEmpty(item.poi.matchedName) ? (poi == null ? "" : poi.getName()) : item.poi.matchedName;
                // Html.fromHtml renders markup in the name instead of showing the tags.
                title.setText(Html.fromHtml(name == null ? "" : name));
                TextView detail = (TextView) row.getChildAt(1);
                detail.setText(poi == null ? "" : detailOf(poi));
                row.setOnClickListener(rowClick);
                break;
        }
    }

    /**
     * The distance (metres as the server or the history gives it) before the address.
     */
    private String detailOf(POI poi) {
        // Example: distance 350 and address River Road give the formatted 350 followed by " |
        // River Road"; a distance of abc is appended as it is.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(poi.getDistance())) {
            try {
                // Parsed as a number for DistanceFormatter; a value that is not a number falls to
                // the catch and is shown as given.
                builder.append(DistanceFormatter.format(Double.parseDouble(poi.getDistance())));
            } catch (NumberFormatException e) {
                builder.append(poi.getDistance());
            }
        }
        if (!TextUtils.isEmpty(poi.getAddress())) {
            // The separator appears only when both parts exist; with neither, the result is empty.
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(poi.getAddress());
        }
        return builder.toString();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
