/*
 * Looks up the four views of one inflated title bar entry by id and loads the item's icon into it,
 * with a placeholder chosen by the item's type.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.NavigationBarItem;
import com.sankuai.meituan.mtmall.platform.container.mach.util.ImageLoader;

/**
 * Views of one title bar icon: the whole entry (containerView), the icon frame (rootView) with its picture and
 * badge, and the label (nameView).
 */
public class ItemHolder {
    public final View containerView;
    public final View rootView;
    public final ImageView iconView;
    public final TextView badgeView;
    public final TextView nameView;
    public final NavigationBarItem item;

    /**
     * Both arguments must be non-null, because the item's type is read at once and the views are
     * found through containerView.
     */
    public ItemHolder(View containerView, NavigationBarItem item) {
        this.containerView = containerView;
        this.item = item;
        rootView = containerView.findViewById(R.id.mtm_item_root);
        iconView = containerView.findViewById(R.id.mtm_item_icon);
        badgeView = containerView.findViewById(R.id.mtm_item_badge);
        nameView = containerView.findViewById(R.id.mtm_item_name);
        // Message items fall back to the message drawable and menu items to the more drawable.
        // Every other type, order included, falls back to the order drawable.
        int placeholder = item.isMessage() ? R.drawable.mtm_icon_message_new
                : item.isMenu() ? R.drawable.mtm_icon_more_new : R.drawable.mtm_icon_order_new;
        if (TextUtils.isEmpty(item.imageUrl)) {
            iconView.setImageResource(placeholder);
        } else {
            // The placeholder is given both for the wait and for an error, so a failed load still
            // shows the type's drawable.
            ImageLoader.getInstance().with(containerView.getContext()).load(item.imageUrl).placeholder(placeholder)
                    .error(placeholder).into(iconView);
        }
    }
}
