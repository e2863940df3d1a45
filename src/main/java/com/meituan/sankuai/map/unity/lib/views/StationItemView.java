package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;

/**
 * One passed station in a transit line's expanded station list: a dot and the station's name.
 */
public class StationItemView extends LinearLayout {
    private final TextView nameView;

    public StationItemView(Context context) {
        this(context, null);
    }

    public StationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.unity_station_item_view, this);
        nameView = findViewById(R.id.station_item_name);
    }

    public void setData(String name) {
        nameView.setText(name);
    }
}
