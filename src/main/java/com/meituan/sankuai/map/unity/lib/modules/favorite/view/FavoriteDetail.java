/*
 * Renders one saved place's card in a layout chosen by its category. initView inflates the hotel,
 * travel or default layout for the item's type id, looks up the child views and wires the close
 * and open-detail clicks. updateView then fills in the name, price, rating, image, category and
 * pre-order icon, and updateETA writes the city and business-area line. The calls must come in
 * that order: updateView uses the views found by initView, and updateETA reads the item that
 * updateView stored. Close clicks go to the listener given to setOnCloseClickListener.
 */
package com.meituan.sankuai.map.unity.lib.modules.favorite.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.PoiCollectItem;
import com.meituan.sankuai.map.unity.lib.statistics.MapEventTracker;
import com.meituan.sankuai.map.unity.lib.utils.DrawableUtils;
import com.meituan.sankuai.map.unity.lib.utils.ImageLoader;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.PoiCategoryUtils;
import com.meituan.sankuai.map.unity.lib.views.LabelsView;

@Keep
public class FavoriteDetail extends ConstraintLayout {

    /**
     * Stored by updateView. updateETA reads the city and business area from it, so updateETA needs
     * updateView to have run first.
     */
    private PoiCollectItem mMapSearchItemModel;

    private ImageView poiFrontIV;
    private TextView poiNameTV;
    private RatingBar poiRating;
    private TextView ratingTV;
    private TextView categoryTV;
    private TextView salesTV;
    private TextView priceTV;
    private View salesContainer;
    private ImageView closeIV;
    private LabelsView labelsView;
    private TextView etaTV;

    /**
     * The close icon's handler calls this without a null check, so it must be set before the card
     * can be tapped.
     */
    private View.OnClickListener onCloseClickListener;

    public FavoriteDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(final PoiCollectItem poiCollectItem) {
        if (poiCollectItem == null) {
            return;
        }
        int type = PoiCategoryUtils.getCategoryType(poiCollectItem.getTypeId() + "");
        int layout = R.layout.layout_mapsearch_poi_detail;
        // Clearing the children lets a second initView call with a different category swap the
        // layout instead of stacking a second one.
        removeAllViews();
        // 2: hotel, 1: travel
        if (type == 2) {
            layout = R.layout.layout_mapsearch_poi_detail_hotel;
        } else if (type == 1) {
            layout = R.layout.layout_mapsearch_poi_detail_travel;
        }
        // Any other category type keeps the default layout.
        inflate(getContext(), layout, this);

        poiFrontIV = findViewById(R.id.poiFrontIV);
        poiNameTV = findViewById(R.id.poiNameTV);
        poiRating = findViewById(R.id.poiRating);
        ratingTV = findViewById(R.id.ratingTV);
        salesTV = findViewById(R.id.bottom_detail_salesTV);
        priceTV = findViewById(R.id.bottom_detail_priceTV);
        // updateView null-checks salesContainer and labelsView, so a layout may leave those views
        // out.
        salesContainer = findViewById(R.id.sales_container);
        categoryTV = findViewById(R.id.bottom_detail_categoryTV);

        closeIV = findViewById(R.id.close_poi_detail);
        closeIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClickListener.onClick(view);
            }
        });

        labelsView = findViewById(R.id.labels_view);

        etaTV = findViewById(R.id.etaTV);

        // The item's URL is opened only when some activity resolves the ACTION_VIEW intent, which
        // avoids ActivityNotFoundException. The click is reported either way.
        findViewById(R.id.item_detail_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(poiCollectItem.getUrl()));
                if (!(getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty())) {
                    getContext().startActivity(intent);
                }
                MapEventTracker.reportDetailClick();
            }
        });
    }

    /**
     * 刷新信息
     */
    public void updateView(PoiCollectItem poiCollectItem) {
        int type = PoiCategoryUtils.getCategoryType(poiCollectItem.getTypeId() + "");
        this.mMapSearchItemModel = poiCollectItem;
        poiNameTV.setText(poiCollectItem.getName());
        // The average price is truncated to int, so 58.9 shows as 58. A value of zero or less
        // hides the price.
        int avgPrice = (int) poiCollectItem.getAvgPrice();
        priceTV.setVisibility(View.VISIBLE);
        priceTV.setText(getResources().getString(R.string.unity_favorite_avg_price, avgPrice));
        if (avgPrice <= 0) {
            priceTV.setVisibility(View.GONE);
        }

        // For hotels the lowest price replaces the average price. It is shown when it is above
        // zero and hidden otherwise, even if the average price was positive.
        if (PoiCategoryUtils.getCategoryType(poiCollectItem.getTypeId() + "") == 2) {
            int loweastPrice = (int) poiCollectItem.getLowestPrice();
            if (loweastPrice <= 0) {
                priceTV.setVisibility(View.GONE);
            } else {
                priceTV.setText(getResources().getString(R.string.unity_favorite_loweast_price, loweastPrice));
                priceTV.setVisibility(View.VISIBLE);
            }
        }

        // Sales are always hidden here, so the container's visibility depends on the price alone.
        salesTV.setVisibility(GONE);

        if (salesContainer != null) {
            if (priceTV.getVisibility() == GONE && salesTV.getVisibility() == GONE) {
                salesContainer.setVisibility(GONE);
            } else {
                salesContainer.setVisibility(VISIBLE);
            }
        }
        poiFrontIV.setVisibility(View.VISIBLE);
        poiFrontIV.setBackground(DrawableUtils.createRoundedDrawable(
                10,
                getContext().getResources().getColor(R.color.color_F5F5F5), true, 0));
        poiFrontIV.setImageBitmap(null);
        ImageLoader.loadImage(poiFrontIV, poiCollectItem.getFrontImg());

        float score = (float) poiCollectItem.getAvgScore();
        // Scores outside (0, 5] show zero stars and grey no-star text. A score of 4.5 shows 4.5
        // stars and "4.5分" in orange.
        if (score <= 0 || score > 5) {
            poiRating.setRating(0);
            ratingTV.setText(getContext().getString(R.string.no_star));
            ratingTV.setTextColor(getContext().getResources().getColor(R.color.color_3D000000));
        } else {
            poiRating.setRating(score);
            ratingTV.setText(score + "分");
            ratingTV.setTextColor(getContext().getResources().getColor(R.color.color_FF6200));
        }

        // Hotels show their star class and other places their category name; an empty value hides
        // the view.
        String category = type == 2 ? poiCollectItem.getHotelStar() : poiCollectItem.getBackCateName();
        categoryTV.setText(category);
        if (TextUtils.isEmpty(category)) {
            categoryTV.setVisibility(View.GONE);
        } else {
            categoryTV.setVisibility(View.VISIBLE);
        }

        if (labelsView != null) {
            labelsView.setVisibility(View.GONE);
        }
        // The name's width leaves room for three horizontal margins, the close icon and 81dp. For
        // example, a 1080px screen with 30px margins, a 48px icon and 81dp at 3x (243px) gives
        // 1080-90-48-243 = 699px.
        poiNameTV.setMaxWidth(DensityUtils.getScreenWidth()
                - getResources().getDimensionPixelSize(R.dimen.common_margin_horizontal) * 3
                - closeIV.getDrawable().getIntrinsicWidth()
                - DensityUtils.dp2px(getContext(), 81.0F));

        // Any value other than 1 clears the drawables, so a card reused for a new item does not
        // keep the old pre-order icon.
        if (poiCollectItem.getKtvStatus() == 1) {
            poiNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.unity_pre_order), null);
        } else {
            poiNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * 更新 ETA信息
     */
    public void updateETA(String bizAreaCityName, boolean isInCity) {
        String cityName = bizAreaCityName;
        // Outside the city, the item's own city name replaces the passed one. A non-empty business
        // area is appended after "·", giving for example "CityA·AreaB".
        if (!isInCity) {
            cityName = mMapSearchItemModel.getCityName();
        }
        String bizAreaName = mMapSearchItemModel.getBizAreaName();
        if (!TextUtils.isEmpty(bizAreaName)) {
            cityName += "·" + bizAreaName;
        }
        etaTV.setText(cityName);
        etaTV.setVisibility(VISIBLE);
    }

    public void setOnCloseClickListener(OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }
}
