package com.sankuai.meituan.mtmall.main.mainpositionpage.title.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.NavigationBarItem;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.view.ItemHolder;

/**
 * The red count badge on title bar icons: hidden at 0, "99+" above 99.
 */
public class BadgeUtils {

    /**
     * Shows the item's own bubble count, when it has one, on the badge inside root; otherwise the badge keeps the
     * count it was given (a menu icon shows its entries' sum).
     */
    public static void bindBadge(Context context, NavigationBarItem item, View root) {
        if (root == null || item == null || item.bubbleNum <= 0) {
            return;
        }
        show((TextView) root.findViewById(R.id.mtm_item_badge), item.bubbleNum);
    }

    public static void updateBadge(ItemHolder holder, int count) {
        if (holder == null) {
            return;
        }
        show(holder.badgeView, count);
    }

    private static void show(TextView badge, int count) {
        if (badge == null) {
            return;
        }
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
