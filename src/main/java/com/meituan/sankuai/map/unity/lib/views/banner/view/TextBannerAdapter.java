/*
 * Builds each banner page as a single text row, with an optional leading icon and a trailing
 * arrow, instead of the image page the parent pager adapter would create. The parent maps each
 * pager position to a real item index and passes it to createItemView, and this override only
 * fills the row for that item.
 */
package com.meituan.sankuai.map.unity.lib.views.banner.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;
import com.meituan.sankuai.map.unity.lib.views.banner.UnityBannerView;

import java.util.List;

public class TextBannerAdapter extends UnityBannerViewPagerAdapter {

    public TextBannerAdapter(Context context, List<BannerItem> items, UnityBannerView.OnItemClickListener itemClickListener, int paddingStart, int paddingEnd, int cornerRadius) {
        super(context, items, itemClickListener, paddingStart, paddingEnd, cornerRadius);
    }


    @Override
    protected View createItemView(int realPosition) {
        View view = View.inflate(context, R.layout.layout_text_banner_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.item_banner_icon);
        TextView titleView = (TextView) view.findViewById(R.id.item_banner_content);
        ImageView rightIcon = (ImageView) view.findViewById(R.id.item_right_arrow);
        // Both icons start hidden, so a page whose item is missing shows only the bare row.
        icon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        BannerItem item = getItem(realPosition);
        // getItem returns null when the index is at or past the end of the list, and the page is
        // then returned with no text and no icons.
        if (item == null) {
            return view;
        }
        // The icon is shown only when a loader exists and the item has a non-empty image URL.
        if (imageLoader != null && !TextUtils.isEmpty(item.getImageUrl())) {
            icon.setVisibility(View.VISIBLE);
            imageLoader.displayImage(context, item.getImageUrl(), icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        titleView.setText(item.getTitle());
        // The arrow signals a link: an item with an empty jump URL gets a row without it.
        if (TextUtils.isEmpty(item.getJumpUrl())) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
