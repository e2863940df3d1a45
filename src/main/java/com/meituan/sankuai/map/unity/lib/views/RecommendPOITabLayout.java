/*
 * Builds a horizontal tab strip where each tab is a text view with an optional category icon, and
 * one highlight indicator slides under the selected tab. Two rows are stacked in this FrameLayout.
 * indicatorRow holds one indicator cell that is a single equal share of the row wide. tabRow holds
 * each tab in its own equally weighted cell, so a tab's position times the cell width gives the
 * indicator offset. Callers set the click listener first, then call createTab and addTab for each
 * tab; a click reselects the tab and then notifies the listener. selectedTab is the shared state
 * that selection, clearing and the delayed indicator move all read or change.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.theme.ThemeManager;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendPOITabLayout extends FrameLayout {
    private Context context;

    /**
     * Must be set before createTab, because createTab attaches the internal click handler only
     * when this is non-null; tabs created earlier never react to clicks.
     */
    private OnTabClickListener onTabClickListener;

    private LinearLayout indicatorRow;
    private LinearLayout tabRow;
    private LinearLayout indicatorLayout;
    private View indicatorView;

    /**
     * The one highlighted tab, or null before any selection and after clearSelection; the posted
     * indicator move compares against it to drop stale moves.
     */
    private RecommendPOITab selectedTab;
    /**
     * Tabs in insertion order; each tab's position equals its index here, which is also the index
     * of its cell in tabRow.
     */
    private List<RecommendPOITab> tabs;

    /**
     * Padding in dp around the indicator drawable inside its cell; init converts it to pixels
     * once.
     */
    private int horizontalPadding = 12;
    private int verticalPadding = 14;

    /**
     * Theme index passed to ThemeManager for the first indicator background; setTheme maps 0 to
     * one drawable and any other value to the blue one.
     */
    private int theme = 1;

    private int dividerViewWidth;
    private int dividerViewHeight;
    @ColorRes
    private int dividerBackgroundColor;

    /**
     * Shared by every tab created while a listener is set; it updates the selection first, so the
     * listener already sees the new tab through getCurSelectedTab.
     */
    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            RecommendPOITab tab = (RecommendPOITab)v;
            setTabSelected(tab);
            onTabClickListener.onTabClick(tab);
        }
    };

    public RecommendPOITabLayout(Context context) {
        super(context);
        init(context);
    }

    public RecommendPOITabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecommendPOITabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Restyles the old and new tab at once but moves the indicator only after a post, when layout
     * has run and indicatorLayout has a width.
     */
    public void setTabSelected(final RecommendPOITab tab) {
        if (indicatorLayout != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Drops the move if another selection or clearSelection happened before this
                    // ran, so only the latest selection places the indicator.
                    if (selectedTab != tab) {
                        return;
                    }
                    if (indicatorLayout.getVisibility() != View.VISIBLE) {
                        RecommendPOITabLayout.this.setIndicatorVisibility(View.VISIBLE);
                    }
                    // Each indicator cell is one weighted share of the row, so position times its
                    // width lands under the tab; e.g. 3 tabs on a 900 px row give 300 px cells,
                    // and position 2 shifts it by 600 px.
                    indicatorLayout.setTranslationX(tab.getPosition() * indicatorLayout.getWidth());
                }
            });
        }

        // Reverts the previous tab's text colour, selected state and icon tint before styling the
        // new one; selecting the same tab again just restyles it as selected.
        if (selectedTab != null) {
            selectedTab.setTextColor(selectedTab.getTextNormalColor());
            selectedTab.setSelected(false);
            selectedTab.updateColor(false);
        }
        tab.setTextColor(tab.getTextSelectedColor());
        tab.setSelected(true);
        tab.updateColor(true);
        selectedTab = tab;
    }

    public void setTheme(int theme) {
        this.theme = theme;
        if (this.theme == 0) {
            indicatorView.setBackgroundResource(R.drawable.poi_detail_tab_indicator_bg);
        } else {
            indicatorView.setBackgroundResource(R.drawable.poi_detail_tab_indicator_bg_blue);
        }
    }

    private void init(Context context) {
        this.context = context;
        tabs = new ArrayList<>();

        indicatorRow = new LinearLayout(context);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicatorRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        // Weight 1, against a weight sum that addTab keeps equal to the tab count, makes the
        // indicator exactly one tab wide.
        LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.f);
        // Stays hidden until the first posted selection shows it.
        indicatorLayout.setVisibility(View.INVISIBLE);
        indicatorLayout.setGravity(android.view.Gravity.CENTER);
        indicatorLayout.setPadding(DensityUtils.dpToPx(context, horizontalPadding), DensityUtils.dpToPx(context, verticalPadding),
                DensityUtils.dpToPx(context, horizontalPadding), DensityUtils.dpToPx(context, verticalPadding));
        indicatorView = new View(context);
        indicatorView.setBackgroundResource(ThemeManager.getInstance().selectTheme(theme).getBackgroundRes());
        indicatorLayout.addView(indicatorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        indicatorRow.addView(indicatorLayout, indicatorLayoutParams);

        // Added after indicatorRow, so the tabs draw above the indicator.
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
        addView(tabRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setDividerViewWidth(int dividerViewWidth) {
        this.dividerViewWidth = dividerViewWidth;
    }

    public void setDividerViewHeight(int dividerViewHeight) {
        this.dividerViewHeight = dividerViewHeight;
    }

    public void setDividerBackGroundColor(int dividerBackgroundColor) {
        this.dividerBackgroundColor = dividerBackgroundColor;
    }

    public void setDivider(int dividerViewWidth, int dividerViewHeight, @ColorRes int dividerBackgroundColor) {
        this.dividerViewWidth = dividerViewWidth;
        this.dividerViewHeight = dividerViewHeight;
        this.dividerBackgroundColor = dividerBackgroundColor;
    }

    public void setIndicatorVisibility(int visibility) {
        indicatorLayout.setVisibility(visibility);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void addTab(RecommendPOITab tab, boolean select) {
        // The position is assigned before the tab is added, so it equals the tab's index in tabs
        // and in tabRow.
        tab.setPosition(tabs.size());
        tabs.add(tab);

        // Both rows use the tab count as weight sum, so the single indicator cell and each tab
        // cell get the same width.
        indicatorRow.setWeightSum(tabs.size());
        tabRow.setWeightSum(tabs.size());

        // Selecting before the tab is attached still works because the indicator move is posted.
        if (select) {
            setTabSelected(tab);
        }
        // Unselected tabs get their normal colour here, since no other step sets it.
        tab.setTextColor(select ? tab.getTextSelectedColor() :  tab.getTextNormalColor());

        // Each tab sits centred and wrap-content wide inside its own equally weighted cell, so the
        // text stays centred over the indicator.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(android.view.Gravity.CENTER);
        layout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        tabRow.addView(layout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    public int getTabCount() {
        return tabs.size();
    }

    public RecommendPOITab getCurSelectedTab() {
        return selectedTab;
    }

    /**
     * Colours are resource IDs resolved on each use; the tab is not shown until addTab is called.
     */
    public RecommendPOITab createTab(@ColorRes int textNormalColorRes, @ColorRes int textSelectedColorRes) {
        RecommendPOITab tab = new RecommendPOITab(context);
        tab.setTextNormalColor(textNormalColorRes);
        tab.setTextSelectedColor(textSelectedColorRes);
        // getDimension returns pixels, so the unit is set to pixels to avoid scaling twice.
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.poi_recommend_tab_text_size));

        if (onTabClickListener != null) {
            tab.setOnClickListener(tabClickListener);
        }

        return tab;
    }

    /**
     * Hides the indicator right away. A selection posted earlier still runs after this but leaves
     * the indicator hidden.
     */
    public void clearSelection() {
        setIndicatorVisibility(View.INVISIBLE);

        if (selectedTab != null) {
            selectedTab.setTextColor(selectedTab.getTextNormalColor());
            selectedTab.setSelected(false);
            selectedTab.updateColor(false);
            selectedTab = null;
        }
    }

    /**
     * Inner (non-static) tab view that stores colour resource IDs and a position, and tints its
     * optional left icon to match the selection state.
     */
    public class RecommendPOITab extends AppCompatTextView {
        private Context context;

        private int position;

        @ColorRes
        private int normalColorRes;
        @ColorRes
        private int selectedColorRes;

        /**
         * Null until setDrawableIcon matches a known category; updateColor skips tinting while it
         * is null.
         */
        private Drawable icon;

        public RecommendPOITab(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            this.context = context;
            setGravity(android.view.Gravity.CENTER);
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @ColorInt
        public int getTextNormalColor() {
            // Resolved from the resource ID on every call, so setTextNormalColor must have been
            // called first.
            return context.getResources().getColor(normalColorRes);
        }

        public void setTextNormalColor(@ColorRes int normalColorRes) {
            this.normalColorRes = normalColorRes;
        }

        @ColorInt
        public int getTextSelectedColor() {
            return context.getResources().getColor(selectedColorRes);
        }

        public void setTextSelectedColor(@ColorRes int selectedColorRes) {
            this.selectedColorRes = selectedColorRes;
        }

        /**
         * Null or empty names and names not listed below leave the current icon unchanged.
         */
        public void setDrawableIcon(String categoryName) {
            if(TextUtils.isEmpty(categoryName)) {
                return;
            }
            switch (categoryName) {
                case "HAPPY":
                    icon = getResources().getDrawable(R.drawable.icon_happy_nor);
                    break;
                case "FOOD":
                    icon = getResources().getDrawable(R.drawable.icon_food_nor);
                    break;
                case "TRAVEL":
                    icon = getResources().getDrawable(R.drawable.icon_travel_nor);
                    break;
                case "TRAFFIC":
                    icon = getResources().getDrawable(R.drawable.icon_traffic_nor);
                    break;
                case "SHOPPING":
                    icon = getResources().getDrawable(R.drawable.icon_shopping_nor);
                    break;
                case "HOTEL":
                    icon = getResources().getDrawable(R.drawable.icon_hotel_nor);
                    break;
            }
            if (icon != null) {
                // mutate gives this drawable its own state, so the colour filter does not tint
                // other users of the same resource.
                icon.mutate();
                // Starts with the normal colour; updateColor changes the tint when the selection
                // changes.
                icon.setColorFilter(ContextCompat.getColor(getContext(), normalColorRes), PorterDuff.Mode.SRC_ATOP);
                setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                setCompoundDrawablePadding(DensityUtils.dpToPx(context, 3.5f));
            }
        }

        /**
         * Called by the outer layout on select and deselect; it re-applies the drawable after
         * tinting, with the same 3.5 dp padding that setDrawableIcon uses.
         */
        private void updateColor(boolean isSelected) {
            int resId = isSelected ? selectedColorRes : normalColorRes;
            if (icon != null) {
                icon.setColorFilter(ContextCompat.getColor(getContext(), resId), PorterDuff.Mode.SRC_ATOP);
                setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                setCompoundDrawablePadding(DensityUtils.dpToPx(context, 3.5f));
            }
        }

    }

    /**
     * Receives the tab after it has been selected.
     */
    public interface OnTabClickListener {
        void onTabClick(RecommendPOITab tab);
    }

}
