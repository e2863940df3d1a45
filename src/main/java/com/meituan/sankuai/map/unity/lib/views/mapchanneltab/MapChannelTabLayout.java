/*
 * A horizontally scrolling row of channel tabs built from a list of ChannelTab data. setTabs
 * rebuilds one TabItemView per entry inside a single container. A click goes through onClick to
 * selectTab, which deselects the other tabs, selects the matching one and notifies the registered
 * listeners with that tab's data and position. Icons come either from a drawable resource or from
 * a URL loaded asynchronously with Picasso.
 */
package com.meituan.sankuai.map.unity.lib.views.mapchanneltab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.ImageTransformer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class MapChannelTabLayout extends HorizontalScrollView implements View.OnClickListener {
    private TabContainer container;
    /**
     * Registered selection listeners, kept free of duplicates by addTabSelectedListener.
     */
    private List<MapChannelTabSelectListener> listeners = new ArrayList<>();
    /**
     * The data behind the current tab views, searched by itemId to find the notified tab and its
     * position.
     */
    private ArrayList<ChannelTab> tabs = new ArrayList<>();

    public MapChannelTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.unity_tab_layout_hor_padding);
        setHorizontalScrollBarEnabled(false);
        // The container holds every tab view and is the scroll view's single child. Horizontal
        // padding goes on it, not on the scroll view.
        container = new TabContainer(context, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.setLayoutParams(layoutParams);
        container.setPadding(padding, 0, padding, 0);
        addView(container);
    }


    public void setTabs(ArrayList<ChannelTab> tabs) {
        // A null or empty list is ignored, and the current tabs stay.
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        this.tabs = tabs;
        // Rebuilds from scratch, so new views start unselected and the previous selection is lost.
        container.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < this.tabs.size(); i++) {
            TabItemView tabItemView = new TabItemView(getContext());
            ChannelTab item = this.tabs.get(i);
            tabItemView.setTitle(item.title);
            // A resource icon takes priority over a URL. With neither, the tab has no icon.
            if (item.iconRes != 0) {
                tabItemView.setLeftDrawable(getContext().getResources().getDrawable(item.iconRes));
            } else if (!TextUtils.isEmpty(this.tabs.get(i).iconUrl)){
                // The icon arrives later through setLeftDrawable, after this loop has finished.
                loadIcon(item.iconUrl, tabItemView);
            }
            tabItemView.setShowLeftDrawable(item.showLeftDrawable);
            tabItemView.setItemId(item.itemId);
            tabItemView.setColorNor(item.colorNor);
            tabItemView.setColorPre(item.colorPre);
            if (item.selectRes != 0) {
                tabItemView.setSelectRes(item.selectRes);
            }
            tabItemView.setOnClickListener(this);
            // Runs after colors and showLeftDrawable are set because it reads them to draw the
            // unselected look.
            tabItemView.refreshDrawable();
            container.addView(tabItemView, layoutParams);
        }
    }

    private void loadIcon(String iconUrl, final TabItemView tabItemView){
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // When the load succeeds, the bitmap replaces the tab's left drawable.
                if (bitmap != null && tabItemView != null) {
                    tabItemView.setLeftDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(getContext())
                .load(iconUrl)
                .transform(ImageTransformer.create(DensityUtils.dp2px(getContext(), 18.0f)))
                .into(target);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TabItemView) {
            TabItemView tabItemView = (TabItemView) v;
            // A click passes notifyEvent false, which is the case that notifies the listeners.
            selectTab(tabItemView.getItemId(), false);
        }
    }

    /**
     * itemId must not be null, because equals is called on it. If several tabs share an id, the
     * last one in the container is the target.
     */
    public void selectTab(String itemId, boolean notifyEvent) {
        TabItemView targetTab = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = container.getChildAt(i);
            if (childAt instanceof TabItemView) {
                TabItemView tabItemView = (TabItemView) childAt;
                if (!itemId.equals(tabItemView.getItemId())) {
                    tabItemView.updateSelection(false);
                } else {
                    targetTab = tabItemView;
                }
            }
        }
        if (targetTab != null) {
            // Reselecting the active tab returns with no notification. The other tabs have already
            // been deselected by then.
            if (targetTab.isActive()) {
                return;
            }
            targetTab.updateSelection(true);
            // Listeners are told about the change only when notifyEvent is false. They always
            // receive false as the third argument.
            if (!notifyEvent) {
                // The position is the index of the first matching entry in tabs, null entries
                // counted. Example: ids a, b, c with "c" selected gives 2. With no match, data
                // stays null and no listener is called.
                int postion = 0;
                ChannelTab data = null;
                for (ChannelTab channelTab : tabs) {
                    if (channelTab != null && TextUtils.equals(channelTab.itemId, targetTab.getItemId())) {
                        data = channelTab;
                        break;
                    }
                    postion++;
                }
                for (MapChannelTabSelectListener selectListener : listeners) {
                    if(data != null) {
                        selectListener.onTabSelected(data, postion, false);
                    }
                }
            }
        }
    }


    public void addTabSelectedListener(MapChannelTabSelectListener selectListener) {
        // Adding a listener that is already present (by equals) does nothing.
        if (!listeners.contains(selectListener)) {
            listeners.add(selectListener);
        }
    }


}
