/*
 * One channel tab: a text view inflated from a layout whose background, text color and optional
 * left icon follow the tab's selected state. The icon is tinted with the normal or the selected
 * color. The owner sets id, colors, icon options and icon, then calls refreshDrawable.
 * updateSelection switches the state later, and setLeftDrawable may arrive at any time.
 */
package com.meituan.sankuai.map.unity.lib.views.mapchanneltab;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

public class TabItemView extends FrameLayout implements TabItem {

    private String itemId;

    private TextView contentView;

    /**
     * Starts unselected. Only updateSelection changes it.
     */
    private boolean selected = false;

    /**
     * Controls the icon only while the tab is unselected. A selected tab shows its icon
     * regardless.
     */
    private boolean showLeftDrawable = true;
    private Drawable leftDrawable;

    @ColorInt
    private int normalColor;

    @ColorInt
    private int selectedColor;

    /**
     * 0 means the default blue indicator background is used when selected.
     */
    @DrawableRes
    private int selectedRes;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.map_channel_item_view, this);
        contentView = (TextView) findViewById(R.id.tab_item_content);
    }

    @Override
    public CharSequence getTitle() {
        return contentView.getText().toString();
    }

    @Override
    public TabItem setTitle(CharSequence text) {
        contentView.setText(text);
        return this;
    }

    @Override
    public boolean isActive() {
        return selected;
    }

    @Override
    public TabItem updateSelection(boolean selected) {
        // Unchanged state is a no-op, so selectTab's repeated deselect calls do not redraw tabs.
        if (selected == this.selected) {
            return this;
        }
        this.selected = selected;
        contentView.setBackgroundResource(selected ? (selectedRes == 0 ? R.drawable.poi_detail_tab_indicator_bg_blue : selectedRes) : R.drawable.unity_mapchannel_bg_transit);
        contentView.setTextColor(selected ? selectedColor : normalColor);
        // With no icon, any compound drawable is cleared after background and text color are
        // updated.
        if (leftDrawable == null) {
            contentView.setCompoundDrawables(null, null, null, null);
            return this;
        }
        if (selected) {
            // mutate gives this view its own drawable state, so the color filter does not affect
            // other users of the same resource.
            leftDrawable.mutate();
            // SRC_ATOP paints the icon's opaque pixels in the selected color and keeps its shape.
            leftDrawable.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
            contentView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            // 3.5dp gap between icon and text, converted to pixels.
            contentView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3.5f));
        } else if (showLeftDrawable) {
            leftDrawable.mutate();
            leftDrawable.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
            contentView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            contentView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3.5f));

        } else {
            contentView.setCompoundDrawables(null, null, null, null);
        }
        return this;
    }

    /**
     * Always applies the unselected background and normal tint, even on an active tab. Example: a
     * new tab with an icon and showLeftDrawable true shows the icon in normalColor.
     */
    protected void refreshDrawable() {
        contentView.setBackgroundResource(R.drawable.unity_mapchannel_bg_transit);
        if (leftDrawable == null) {
            contentView.setCompoundDrawables(null, null, null, null);
            return;
        }
        if (!isActive() && !showLeftDrawable) {
            contentView.setCompoundDrawables(null, null, null, null);
        } else {
            leftDrawable.mutate();
            leftDrawable.setColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP);
            contentView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            contentView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3.5f));
        }
    }

    /**
     * Must not receive null while the tab is active. An inactive tab hides the icon here even with
     * showLeftDrawable true, and it appears at the next updateSelection.
     */
    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        if (isActive()) {
            this.leftDrawable.mutate();
            this.leftDrawable.setColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);
            contentView.setCompoundDrawablesWithIntrinsicBounds(this.leftDrawable, null, null, null);
            contentView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3.5f));
        } else {
            contentView.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setColorNor(int colorNor) {
        normalColor = colorNor;
        // Text color changes at once. The selected color below is only stored and used at the next
        // selection.
        contentView.setTextColor(normalColor);
    }

    public void setColorPre(int colorPre) {
        selectedColor = colorPre;
    }

    public void setShowLeftDrawable(boolean showLeftDrawable) {
        this.showLeftDrawable = showLeftDrawable;
    }

    public void setSelectRes(int selectRes) {
        this.selectedRes = selectRes;
    }
}
