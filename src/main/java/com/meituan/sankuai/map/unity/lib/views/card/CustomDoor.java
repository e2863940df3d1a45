/*
 * Shows a poi's child entries as a single-row grid whose width grows with the entry count, and
 * reports a tap on an entry to a CardTopListener.
 */
package com.meituan.sankuai.map.unity.lib.views.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.List;

public class CustomDoor extends LinearLayout {

    private GridView gridView;

    private CardTopListener listener;

    public CustomDoor(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_door2, this, true);
        gridView = (GridView) this.findViewById(R.id.gridView);
    }

    public CustomDoor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_door2, this, true);
        gridView = (GridView) this.findViewById(R.id.gridView);
    }

    public void setItems(Context context, final List<DynamicMapResult.PoiChild> items) {
        this.gridView.setNumColumns(items.size());
        // Each column is a third of the screen width minus 36dp, using integer division, so three
        // entries fill that width and more make the grid wider than the screen. For example, a
        // 1080px screen at density 3 gives (1080 - 108) / 3 = 324px per entry. The grid's params
        // are cast to RelativeLayout params, so its parent in the layout must be a RelativeLayout.
        int width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(context, 36)) / 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.gridView.getLayoutParams();
        layoutParams.width = width * items.size();
        this.gridView.setLayoutParams(layoutParams);
        DoorAdapter gridviewAdapter = new DoorAdapter(context, items);
        this.gridView.setAdapter(gridviewAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at tap time, so one set after setItems still receives taps.
                // position indexes the list passed to this call.
                if (listener != null) {
                    listener.onChildClick(items.get(position));
                }
            }
        });
    }

    public void setOnClickListener(CardTopListener listsner) {
        this.listener = listsner;
    }
}
