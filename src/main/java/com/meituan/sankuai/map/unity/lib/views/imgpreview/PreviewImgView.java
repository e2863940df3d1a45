/*
 * A frame layout that pages through a list of images and shows an "index of count" label. show()
 * checks the list, makes the view visible and builds an adapter whose page click hides the view
 * again. setupPager then attaches the adapter, a page listener and the start page. The listener
 * reads the adapter field on each page change, so the label always uses the latest list's count.
 */
package com.meituan.sankuai.map.unity.lib.views.imgpreview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;

import java.util.List;

public class PreviewImgView extends FrameLayout {

    private ViewPager viewPager;

    private TextView indexText;

    private PreviewImgViewPagerAdapter adapter;

    /**
     * Inflates the layout into this view and finds the pager and label, which show() and the page
     * listener depend on.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_preview_img_view, this);
        viewPager = (ViewPager) findViewById(R.id.unity_preview_img_view_pager);
        indexText = (TextView) findViewById(R.id.unity_preview_img_index);
    }

    public PreviewImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Returns without any change for a null or empty list or an index past the end. Example: 3
     * items with selectedIndex 3 are ignored.
     */
    public void show(List<Object> itemList, int selectedIndex) {
        if (itemList == null || itemList.size() == 0 || selectedIndex >= itemList.size()) {
            return;
        }
        setVisibility(VISIBLE);
        // A tap on any page hides the whole preview. The pager keeps its adapter until the next
        // show().
        adapter = new PreviewImgViewPagerAdapter(getContext(), itemList, new OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewImgView.this.setVisibility(GONE);
            }
        });
        setupPager(adapter, selectedIndex);
    }

    private void setupPager(PreviewImgViewPagerAdapter adapter, int selectedIndex) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        // The listener is reset on each call, so repeated show() calls leave exactly one listener
        // on the pager.
        setViewPagerListener(viewPager);
        viewPager.setCurrentItem(selectedIndex);
        // The label is set here directly instead of waiting for a page-change callback. Example:
        // index 0 of 5 passes "1" and "5" to the format string.
        indexText.setText(getContext().getString(R.string.img_pre_view_index, (selectedIndex + 1) + "", this.adapter.getCount() + ""));
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
    }

    private void setViewPagerListener(ViewPager viewPager) {
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (indexText != null && adapter != null) {
                    indexText.setText(getContext().getString(R.string.img_pre_view_index, (position + 1) + "", adapter.getCount() + ""));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
