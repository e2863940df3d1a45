/*
 * Builds a dropdown list of the menu's entries below an anchor view, each row with its label and
 * its own bubble count, and reports the summed count for the menu icon. A row tap calls the
 * listener first, then dismisses the popup, whose dismiss listener runs onDismiss; an outside tap
 * or dismiss() leads to the same action. getBadgeCount works before show, since it reads only the
 * items.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.NavigationBarItem;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.util.BadgeUtils;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.view.ItemHolderRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu's popup under its icon: one row per entry with its label and badge. A tap tells the listener and
 * closes the popup; closing runs the dismiss action.
 */
public class MoreMenuPopup {

    public interface Host {
        Context getContext();

        ItemHolderRegistry getRegistry();

        String getGSource();

        int getMode();
    }

    public interface MoreMenuItemListener {
        void onItemClick(NavigationBarItem item);
    }

    private final Host host;
    private final List<NavigationBarItem> items;
    private final View anchor;
    private final MoreMenuItemListener listener;
    private final Runnable onDismiss;
    private PopupWindow popupWindow;

    public MoreMenuPopup(Host host, List<NavigationBarItem> items, View anchor, MoreMenuItemListener listener,
                         Runnable onDismiss) {
        this.host = host;
        // A null list becomes empty, so getBadgeCount returns 0 and show opens an empty popup.
        this.items = items == null ? new ArrayList<NavigationBarItem>() : items;
        this.anchor = anchor;
        this.listener = listener;
        this.onDismiss = onDismiss;
    }

    /**
     * The sum of the entries' bubble counts.
     */
    public int getBadgeCount() {
        int count = 0;
        for (NavigationBarItem item : items) {
            // Zero and negative counts add nothing. Example: counts 3, 0, -1 and 5 give 8.
            if (item != null && item.bubbleNum > 0) {
                count += item.bubbleNum;
            }
        }
        return count;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
        Context context = host.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final NavigationBarItem item : items) {
            if (item == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.mtm_view_more_menu_item, list, false);
            ((TextView) row.findViewById(R.id.mtm_item_name)).setText(item.name);
            // Rows without a positive count leave the inflated badge as the layout sets it.
            BadgeUtils.bindBadge(context, item, row);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the dismiss, so within a tap onDismiss follows the
                    // item's handling.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            list.addView(row);
        }
        // Each show builds a new popup and overwrites the field, so dismiss and isShowing reach
        // only the latest one.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Focusable, with a background set and outside touch on, so a tap outside or the back key
        // closes the popup and fires the dismiss listener.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Before any show there is no popup, and this does nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
