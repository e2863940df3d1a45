/*
 * Feeds a ViewPager with banner pages for a looping carousel. With two or more items it adds one
 * extra page at each end, holding a copy of the last item before the first and a copy of the first
 * after the last. instantiateItem maps each pager position to a real item index, asks the
 * overridable createItemView for the page, tags the page with the item's image URL and index, and
 * attaches the click listener. getItemPosition later reads those tags to decide whether a page
 * survives a data change, and setItems replaces the shared item list.
 */
package com.meituan.sankuai.map.unity.lib.views.banner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;
import com.meituan.sankuai.map.unity.lib.views.RoundImageView;
import com.meituan.sankuai.map.unity.lib.views.banner.UnityBannerView;
import com.meituan.sankuai.map.unity.lib.views.banner.loader.DefaultImageLoader;
import com.meituan.sankuai.map.unity.lib.views.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UnityBannerViewPagerAdapter extends PagerAdapter {

    protected Context context;
    /**
     * Set to the default loader in the constructor and read by subclasses to load item images.
     */
    protected ImageLoader imageLoader;
    private UnityBannerView.OnItemClickListener itemClickListener;
    private List<BannerItem> items;
    private int paddingStart;
    private int paddingEnd;
    private int cornerRadius;

    public UnityBannerViewPagerAdapter(Context context, List<BannerItem> items, UnityBannerView.OnItemClickListener itemClickListener, int paddingStart, int paddingEnd, int cornerRadius) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        imageLoader = new DefaultImageLoader();
        // setItems turns a null list into an empty one, so getCount and getRealCount can call size
        // without a null check.
        setItems(items);
        this.cornerRadius = cornerRadius;
    }


    @Override
    public int getCount() {
        // With 0 or 1 items no wrap pages are added; with n of 2 or more the count is n + 2, so 3
        // items give pager positions 0 to 4.
        return items.size() <= 1 ? items.size() : items.size() + 2;
    }

    /**
     * Returns null for an index at or past the list size instead of throwing, which
     * getItemPosition and TextBannerAdapter rely on.
     */
    public BannerItem getItem(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key is its own view, because instantiateItem returns the view it adds.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With 3 items, position 0 maps to index 2, positions 1 to 3 map to indexes 0 to 2, and
        // position 4 maps to index 0; with one item getCount is 1, so only position 0 occurs and
        // it maps to index 0.
        int realPosition;
        // 第一张显示最后一张
        if (position == 0) {
            realPosition = getRealCount() - 1;
        }
        // 最后一张显示第一张
        else if (position == getRealCount() + 1) {
            realPosition = 0;
        }

        else {
            realPosition = position - 1;
        }
        View view = createItemView(realPosition);
        // The plain tag holds the image URL and the keyed tag holds the real index, and
        // getItemPosition compares both against the current list.
        view.setTag(items.get(realPosition).getImageUrl());
        view.setTag(R.string.tag_position_key, realPosition);
        // 点击事件
        if (itemClickListener != null) {
            // Clicks report the real index, so a wrap copy reports the same item as the page it
            // mirrors.
            final int finalRealPosition = realPosition;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(items.get(finalRealPosition), finalRealPosition);
                }
            });
        }
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    // 图片地址变化时重新创建该页
    @Override
    public int getItemPosition(Object object) {
        // A page is kept only if an item still exists at its stored index and has the same image
        // URL (TextUtils.equals treats two nulls as equal); otherwise the pager destroys the page
        // and builds it again after notifyDataSetChanged.
        if (object instanceof View) {
            View view = (View) object;
            String imageUrl = (String) view.getTag();
            int oldPosition = (int) view.getTag(R.string.tag_position_key);
            BannerItem currentItem = getItem(oldPosition);
            if (currentItem == null || !TextUtils.equals(imageUrl, currentItem.getImageUrl())) {
                return PagerAdapter.POSITION_NONE;
            } else {
                return PagerAdapter.POSITION_UNCHANGED;
            }
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added to the container.
        container.removeView((View) object);
    }

    /**
     * Number of items without the two wrap pages.
     */
    public int getRealCount() {
        return items.size();
    }


    /**
     * Default page: a rounded image stretched with FIT_XY, with horizontal padding only.
     */
    protected View createItemView(int realPosition) {
        RoundImageView view = new RoundImageView(context);
        view.setRadius(cornerRadius);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setPadding(paddingStart, 0, paddingEnd, 0);
        BannerItem item = items.get(realPosition);
        if (imageLoader != null) {
            imageLoader.displayImage(context, item.getImageUrl(), view);
        }
        return view;
    }

    /**
     * The given list is stored by reference, so later changes to it change what getCount and
     * getItem see.
     */
    public void setItems(List<BannerItem> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }
}
