/*
 * Shows a horizontally scrolling row of channel tabs and tracks which one is checked. setTabItems
 * builds one TabItemViewAnim per ChannelTab inside a padded container. Each item's clicks come
 * back through onClick into selectItemAnimated, the single path that changes the selection.
 * selectedItem and tabItems are shared state: the first is the checked view, and the second is
 * searched so listeners get the matching ChannelTab and its index. Only one AnimatorSet runs at a
 * time; it is ended before a new one starts and cancelled when the view leaves the window.
 */
package com.meituan.sankuai.map.unity.lib.views.mapchanneltab.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.meituan.sankuai.map.unity.lib.manager.ChannelResourceManager;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.ImageTransformer;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.MapChannelTabSelectListener;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.TabContainer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图场景频道 Tab 布局
 */
public class MapChannelTabLayoutAnim extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Holds the tab views, with 14 dp of horizontal padding on each side, set in the constructor.
     */
    private TabContainer container;
    /**
     * The view last checked; null until a selection happens, or after a merge selection whose id
     * matched no tab.
     */
    private TabItemViewAnim selectedItem;
    /**
     * Holds only the current switch animation; it is replaced on each animated switch and set to
     * null when cancelled.
     */
    private AnimatorSet animatorSet;
    private List<MapChannelTabSelectListener> listeners = new ArrayList<MapChannelTabSelectListener>();
    /**
     * Stored by reference from setTabItems, so the width and height written during selection go
     * into the caller's list; setTabs passes a copy instead.
     */
    private ArrayList<ChannelTab> tabItems = new ArrayList<>();

    public MapChannelTabLayoutAnim(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int padding = DensityUtils.dp2px(getContext(), 14.0F);
        setHorizontalScrollBarEnabled(false);
        container = new TabContainer(context, null);

        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        containerLp.gravity = Gravity.CENTER_VERTICAL;
        container.setLayoutParams(containerLp);
        container.setPadding(padding, 0, padding, 0);
        // The container is the only child of this scroll view, so the whole row scrolls as one
        // strip.
        addView(container);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a switch still in progress so its animators do not keep running once the view is
        // detached.
        cancelAnimation();
    }

    public void setTabItems(ArrayList<ChannelTab> tabItems) {
        // A null or empty list returns before anything changes, so the current tabs stay in place.
        if (tabItems == null || tabItems.size() == 0) {
            return;
        }
        this.tabItems = tabItems;
        // Old views are removed first, then one item is built per ChannelTab, in list order.
        container.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        for (int i = 0; i < this.tabItems.size(); i++) {
            TabItemViewAnim item = new TabItemViewAnim(getContext());
            ChannelTab tab = this.tabItems.get(i);
            item.setTitle(tab.title);
            // A local icon resource takes precedence; iconUrl is loaded asynchronously only when
            // no resource id is set.
            if (tab.iconRes != 0) {
                item.setLeftDrawable(getContext().getResources().getDrawable(tab.iconRes));
            } else if (!TextUtils.isEmpty(this.tabItems.get(i).iconUrl)) {
                loadIcon(tab.iconUrl, item);
            }
            // The animation path is looked up by itemId; an empty result makes the item fall back
            // to its static icon when checked.
            item.animationPath = ChannelResourceManager.getInstance().getAnimationPath(tab.itemId);
            item.setTransitionEnabled(tab.transitionEnabled);
            item.setItemId(tab.itemId);
            item.setColorNor(tab.colorNormal);
            item.setColorPre(tab.colorPressed);

            if (tab.selectedRes != 0) {
                item.setSelectRes(tab.selectedRes);
            }

            // Every item shares this click listener, which routes taps into selectItemAnimated.
            item.setOnClickListener(this);
            container.addView(item, params);
        }
    }

    /**
     * 改变选中的tab的背景
     */
    public void setCheckedItemBackground(@DrawableRes int background) {
        // Does nothing when no tab is checked.
        if (selectedItem != null) {
            selectedItem.setTitleBackground(background);
        }
    }

    /**
     * 通过 Picasso 异步获取 Tab icon
     */
    private void loadIcon(String url, final TabItemViewAnim item) {
        // Sets the icon when the bitmap arrives; a failure or placeholder callback leaves the item
        // unchanged.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null && item != null) {
                    item.setLeftDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The bitmap is transformed with an 18 dp parameter before it is delivered to the target.
        Picasso.with(getContext())
                .load(url)
                .transform(ImageTransformer.getTransformation(DensityUtils.dp2px(getContext(), 18.0F)))
                .into(target);
    }

    @Override
    public void onClick(View v) {
        // A user tap is never a merge, so it always animates and notifies the listeners.
        if (v instanceof TabItemViewAnim) {
            selectItemAnimated(((TabItemViewAnim) v).getItemId(), false, true);
        }
    }

    /**
     * Programmatic selection without animation; when merge is false, listeners are still notified.
     */
    public void selectItem(String itemId, boolean merge) {
        selectItemAnimated(itemId, merge, false);
    }

    /**
     * merge 为 true 时只直接设置选中状态，不做动画，也不通知监听
     */
    public void selectItemAnimated(String itemId, boolean merge, boolean animate) {
        // Every item is checked or unchecked by id equality, without animation, so backgrounds
        // update at once. No listener fires, and an id that matches nothing leaves all items
        // unchecked and selectedItem null. itemId must be non-null because equals is called on it.
        if (merge) {
            TabItemViewAnim selectedTab = null;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof TabItemViewAnim) {
                    final TabItemViewAnim item = (TabItemViewAnim) child;
                    if (!itemId.equals(item.getItemId())) {
                        item.setChecked(false, false);
                    } else {
                        item.setChecked(true, false);
                        selectedTab = item;
                    }
                }
            }
            selectedItem = selectedTab;

        } else {
            TabItemViewAnim item = null;
            // Finds the first item whose id equals itemId; resetting to null after each unmatched
            // child leaves item null if the loop ends without a match.
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof TabItemViewAnim) {
                    item = (TabItemViewAnim) child;
                    if (itemId.equals(item.getItemId())) {
                        break;
                    }
                }
                item = null;
            }

            if (item == null) {
                return;
            }
            // Reselecting the checked tab returns here, so no animation restarts and listeners are
            // not notified again.
            if (item.isChecked()) {
                return;
            }


            // index counts the tabItems entries before the match, null entries included; in a list
            // [a, b, c], selecting b gives index 1. The matched tab gets the view's current size,
            // which is zero before layout.
            int index = 0;
            ChannelTab selectedTab = null;
            for (ChannelTab tab : tabItems) {
                if (tab != null && TextUtils.equals(tab.itemId, item.getItemId())) {
                    tab.width = item.getWidth();
                    tab.height = item.getHeight();
                    selectedTab = tab;
                    break;
                }
                index++;
            }

            // Both setChecked calls run before animateSwitch because the animators read each
            // item's new state to choose their direction. When animate is false, setChecked
            // applies the backgrounds itself; when true, it leaves them to prepareAnimation and
            // finishAnimation.
            if (selectedItem != null) {
                selectedItem.setChecked(false, animate);
            }
            item.setChecked(true, animate);
            if (animate) {
                animateSwitch(selectedItem, item);
            }
            // Updated only after animateSwitch, which needs the previously checked item.
            selectedItem = item;

            // Listeners get nothing when the id matches a view but no entry in tabItems.
            for (MapChannelTabSelectListener listener : listeners) {
                if (selectedTab != null) {
                    listener.onTabSelected(selectedTab,  index, animate);
                }
            }
        }


    }

    /**
     * Delegates to addListener, so the same duplicate check applies.
     */
    public void addOnTabSelectListener(com.meituan.sankuai.map.unity.lib.views.mapchanneltab.OnTabSelectListener listener) {
        addListener(listener);
    }

    public void setTabs(List<? extends ChannelTab> tabs) {
        // Copies the list so size writes made during selection do not reach the caller's list;
        // null is passed through and ignored.
        setTabItems(tabs == null ? null : new ArrayList<ChannelTab>(tabs));
    }

    /** merge: select without animation or notification (see selectItemAnimated). */
    public void setCurrentTab(String itemId, boolean merge) {
        // A null id is ignored here, before it can reach the equals calls in selectItemAnimated.
        if (itemId != null) {
            selectItem(itemId, merge);
        }
    }

    public void addListener(MapChannelTabSelectListener listener) {
        // contains compares with equals, so an equal listener is registered only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Needs both items, so the first selection, which has no previous item, skips the animation.
     */
    private void animateSwitch(final TabItemViewAnim from, final TabItemViewAnim to) {
        if (from == null || to == null) {
            return;
        }

        // Title slides run 300 ms each, the outgoing color fade 250 ms and the incoming one 200
        // ms, all easing in and out.
        ValueAnimator offAnim = from.getTitleTranslationAnim();
        if (offAnim == null) {
            return;
        }
        offAnim.setDuration(300);
        offAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        ValueAnimator titleOffAnim = from.getTitleColorAnim();
        titleOffAnim.setDuration(250);
        titleOffAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        ValueAnimator onAnim = to.getTitleTranslationAnim();
        if (onAnim == null) {
            return;
        }
        onAnim.setDuration(300);
        onAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        ValueAnimator titleOnAnim = to.getTitleColorAnim();
        titleOnAnim.setDuration(200);
        titleOnAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Ending rather than cancelling a running set jumps it to its final values and runs its
        // onAnimationEnd, so the previous pair settles before the new pair starts.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        animatorSet = new AnimatorSet();
        // On start, both items reset their icon or Lottie and switch to the transit background; on
        // end, the final backgrounds are applied and the checked item plays its Lottie or shows
        // its icon.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                from.finishAnimation();
                to.finishAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                from.prepareAnimation();
                to.prepareAnimation();
            }
        });

        // The builder groups onAnim, titleOnAnim and titleOffAnim with offAnim, and after(50)
        // places a 50 ms delay before offAnim.
        animatorSet.play(offAnim)
                .with(onAnim)
                .with(titleOnAnim)
                .after(50)
                .with(titleOffAnim);
        animatorSet.start();
    }

    private void cancelAnimation() {
        // Only a running set is cancelled and dropped; a finished one stays referenced.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }
}
