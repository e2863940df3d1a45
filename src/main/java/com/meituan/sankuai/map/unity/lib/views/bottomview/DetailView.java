package com.meituan.sankuai.map.unity.lib.views.bottomview;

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
import com.meituan.sankuai.map.unity.lib.models.common.CommonBottomCardModel;
import com.meituan.sankuai.map.unity.lib.statistics.Statistics;
import com.meituan.sankuai.map.unity.lib.utils.DrawableUtils;
import com.meituan.sankuai.map.unity.lib.utils.ImageLoader;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.PoiCategoryUtils;
import com.meituan.sankuai.map.unity.lib.views.LabelsView;

import java.util.HashMap;

/**
 * Shows a place's details and opens its link. initView must run first: it clears the children,
 * inflates one of two layouts chosen by category (the hotel layout for category type 2), looks up
 * the fields and wires the close and container clicks. updateView fills the name, price, image,
 * rating and category and hides the labels and ETA, and updateETA later shows the ETA text.
 * jump2Detail opens the model's URL when some activity can handle it and logs a click event
 * whether or not anything opened.
 */
@Keep
public class DetailView extends ConstraintLayout {

    private TextView categoryTV;
    private TextView priceTV;
    private TextView poiNameTV;
    private RatingBar poiRating;
    private View.OnClickListener onCloseClickListener;
    private TextView ratingTV;
    private LabelsView labelsView;
    private TextView etaTV;
    private ImageView closeIV;
    private ImageView poiFrontIV;

    /**
     * Set by updateView and read by jump2Detail; while it is null, detail clicks do nothing.
     */
    private CommonBottomCardModel itemModel;


    /**
     * No children are added here; every view comes from initView.
     */
    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void initView(CommonBottomCardModel itemModel) {
        if (itemModel == null) {
            return;
        }
        // Clearing first means a later initView call, as each bind makes, replaces the layout
        // instead of stacking a second one.
        removeAllViews();
        int categoryType = PoiCategoryUtils.getCategoryType(itemModel.typeId + "");
        int layout = R.layout.layout_mapsearch_poi_detail;
        // 类型 2 使用酒店布局
        if (categoryType == 2) {
            layout = R.layout.layout_mapsearch_poi_detail_hotel;
        }
        inflate(getContext(), layout, this);
        poiFrontIV = (ImageView) findViewById(R.id.poiFrontIV);
        poiNameTV = (TextView) findViewById(R.id.poiNameTV);
        poiRating = (RatingBar) findViewById(R.id.poiRating);
        ratingTV = (TextView) findViewById(R.id.ratingTV);
        priceTV = (TextView) findViewById(R.id.bottom_detail_priceTV);
        categoryTV = (TextView) findViewById(R.id.bottom_detail_categoryTV);
        closeIV = (ImageView) findViewById(R.id.close_poi_detail);
        closeIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read from the field at click time, so one set before or after
                // initView is used.
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClick(view);
                }
            }
        });
        labelsView = (LabelsView) findViewById(R.id.labels_view);
        etaTV = (TextView) findViewById(R.id.etaTV);
        findViewById(R.id.item_detail_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true selects the container's click event id.
                jump2Detail(true);
            }
        });
    }

    public void updateView(CommonBottomCardModel itemModel) {
        this.itemModel = itemModel;
        poiNameTV.setText(itemModel.name);
        // An empty price hides the price field.
        if (TextUtils.isEmpty(itemModel.avgPrice)) {
            priceTV.setVisibility(GONE);
        } else {
            priceTV.setText(itemModel.avgPrice);
            priceTV.setVisibility(VISIBLE);
        }
        // A rounded background with the bitmap cleared, so the previous place's image is not left
        // in the view when this one is loaded.
        poiFrontIV.setVisibility(VISIBLE);
        poiFrontIV.setBackground(DrawableUtils.createRoundRectDrawable(10, getContext().getResources().getColor(R.color.color_F5F5F5), true, 0));
        poiFrontIV.setImageBitmap(null);
        ImageLoader.loadImage(poiFrontIV, itemModel.frontImg);
        float avgScore = (float) itemModel.avgScore;
        // Scores outside (0, 5] show zero stars and the no_star text; for example a score of 4.5
        // shows 4.5 stars and the text "4.5分", in a different colour.
        if (avgScore <= 0 || avgScore > 5) {
            poiRating.setRating(0f);
            ratingTV.setText(getContext().getString(R.string.no_star));
            ratingTV.setTextColor(getContext().getResources().getColor(R.color.color_3D000000));
        } else {
            poiRating.setRating(avgScore);
            ratingTV.setText("" + avgScore + "分");
            ratingTV.setTextColor(getContext().getResources().getColor(R.color.color_FF6200));
        }
        // The category text is hidden only for category type 2 with an empty back category name;
        // other types show the field even when the name is empty.
        if (PoiCategoryUtils.getCategoryType(itemModel.typeId + "") == 2 && TextUtils.isEmpty(itemModel.backCateName)) {
            categoryTV.setVisibility(GONE);
        } else {
            categoryTV.setVisibility(VISIBLE);
            categoryTV.setText(itemModel.backCateName);

        }
        // Labels and ETA are hidden on every update, and only updateETA shows the ETA again.
        if (labelsView != null) {
            labelsView.setVisibility(GONE);
        }
        if (etaTV != null) {
            etaTV.setVisibility(GONE);
        }

        // Screen width minus three horizontal margins, the close icon's intrinsic width and 62 +
        // 19 dp; for example a 1080 px screen, 16 px margins, a 48 px icon and 243 px from the dp
        // term give 1080 - 48 - 48 - 243 = 741 px.
        int maxWidth = DensityUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.common_margin_horizontal) * 3
                - closeIV.getDrawable().getIntrinsicWidth() - DensityUtils.dp2px(getContext(), 62 + 19);

        poiNameTV.setMaxWidth(maxWidth);
    }


    /**
     * etaTV is assigned in initView, so this must follow it.
     */
    public void updateETA(String eta) {
        etaTV.setText(eta);
        etaTV.setVisibility(VISIBLE);
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * 打开详情链接并上报点击
     */
    public void jump2Detail(boolean isClickContainer) {
        // Without a model or with an empty URL nothing opens and nothing is logged.
        if (itemModel != null && !TextUtils.isEmpty(itemModel.url)) {
            Intent jumpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemModel.url));
            // The activity starts only when some activity resolves the intent, while the click
            // event below is logged in either case.
            if (!getContext().getPackageManager().queryIntentActivities(jumpIntent, 0).isEmpty()) {
                getContext().startActivity(jumpIntent);
            }
            HashMap<String, Object> event = new HashMap<>();
            event.put("poi_name", itemModel.name);
            event.put("poi_id", itemModel.poiId + "");
            // The event id depends on where the click came from: true for the container, false for
            // the card's right icon.
            Statistics.logClick(isClickContainer ? "b_ditu_z4utc3vn_mc" : "b_ditu_cn2rva9e_mc", event);
        }
    }
}
