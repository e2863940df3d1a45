/*
 * A pager adapter that builds one black, center-cropped ImageView per item when the pager asks for
 * it. It hands each item, whatever its type, to an ImageLoader and attaches the shared click
 * listener. Each page's key object is its view.
 */
package com.meituan.sankuai.map.unity.lib.views.imgpreview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.views.banner.loader.ImageLoader;
import com.meituan.sankuai.map.unity.lib.views.banner.loader.DefaultImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PreviewImgViewPagerAdapter extends PagerAdapter {

    protected Context context;
    /**
     * Starts as an empty list, so getCount returns 0 when the constructor returns early.
     */
    private List<Object> items = new ArrayList<>();
    private View.OnClickListener clickListener;
    /**
     * Protected, so a subclass can swap in its own loader before pages are created.
     */
    protected ImageLoader imageLoader = new DefaultImageLoader();

    public PreviewImgViewPagerAdapter(Context context, List<Object> imageItems, View.OnClickListener clickMorePicListener) {
        // On a null or empty list, context and listener stay null and the count stays 0.
        if (imageItems == null || imageItems.size() == 0) {
            return;
        }
        this.context = context;
        items = imageItems;
        clickListener = clickMorePicListener;
    }

    /**
     * 返回图片的数量
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Matches because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo maps the position into the item range. It leaves the position unchanged while
        // positions stay below the count.
        View view = createImageView(position % getCount());
        if (clickListener != null) {
            view.setOnClickListener(clickListener);
        }
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
             // Any exception during removal is printed and ignored, so paging continues.
             container.removeView((View) object);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected View createImageView(int position) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.color_FF000000));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Object object = items.get(position);
        if (imageLoader != null) {
            imageLoader.displayImage(context, object, imageView);
        }
        return imageView;
    }

}
