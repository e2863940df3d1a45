/*
 * Binds each TravelModeTabItem to the IconTextAdapter's text view as a title, an icon and a
 * background.
 */
package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.content.Context;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TravelModeTabItem;
import com.meituan.sankuai.map.unity.lib.views.IconTextAdapter;

import java.util.List;

/**
 * 出行方式入口：图标在上、标题在下，点击回调该项和位置
 */
public class TravelModeAdapter extends IconTextAdapter<TravelModeTabItem> {

    public TravelModeAdapter(Context context, List<TravelModeTabItem> items) {
        super(context, items, 6);
    }

    @Override
    protected void bindItem(TextView textView, TravelModeTabItem item) {
        textView.setText(item.getTitle());
        // Passing the icon as the top compound drawable, at its intrinsic size, puts it above the
        // title text.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
        textView.setBackgroundResource(item.getBackgroundRes());
    }
}
