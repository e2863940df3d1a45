/*
 * Row view that inflates its layout into itself and keeps the icon and title views it finds;
 * bind() then fills them from a BikeItem, loading the icon url through Picasso.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.BikeItem;
import com.squareup.picasso.Picasso;

/**
 * One bike service row of the riding page: its icon and title.
 */
public class BikeItemView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;

    public BikeItemView(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's views to the row, which is why the
        // findViewById calls just below can find them.
        inflate(context, R.layout.item_travel_bike, this);
        iconView = findViewById(R.id.iv_bike_icon);
        titleView = findViewById(R.id.tv_bike_title);
    }

    public void bind(BikeItem item) {
        titleView.setText(item.title);
        // An empty or null url skips the load, so a reused row keeps whatever icon it showed
        // before.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            Picasso.with(getContext()).load(item.iconUrl).into(iconView);
        }
    }
}
