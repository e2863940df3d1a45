/*
 * Supplies the child points of a place to an AdapterView, each shown as a single-line label with a
 * label background and the child's name. Rows are built in code rather than inflated.
 */
package com.meituan.sankuai.map.unity.lib.views.card;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.List;

/**
 * 子点(门)网格：每项显示子点名称
 */
public class DoorAdapter extends BaseAdapter {

    private final Context context;
    private final List<DynamicMapResult.PoiChild> items;

    public DoorAdapter(Context context, List<DynamicMapResult.PoiChild> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not called for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public DynamicMapResult.PoiChild getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the child.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; all styling is applied again on
        // every call, so a reused view looks the same as a fresh one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding of 6 dp on all four sides.
        int padding = DensityUtils.dp2px(context, 6);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(context.getResources().getColor(R.color.unity_label_text));
        textView.setBackgroundResource(R.drawable.unity_label_bg);
        textView.setText(getItem(position).getName());
        return textView;
    }
}
