/*
 * Renders a bottom card for one map-search result. initView must run first: it picks a default,
 * hotel or travel layout from the result's category, binds the child views and wires the close and
 * detail taps. updateView then fills title, sales, price, image, rating, category and labels.
 * Depending on the business type id, it also appends either tag rows or up to three deal rows to
 * tagContainer. Taps on the card or on a deal row go to the ShowResultListener, with deal rows
 * passing a new SearchItem built from the tapped deal's business data.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.adapter.ShowResultListener;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.AbstractInfo;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.BusinessInfo;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.DescriptionInfo;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.GeoItem;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.SearchItem;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.TagInfo;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;
import com.meituan.sankuai.map.unity.lib.statistics.Analytics;
import com.meituan.sankuai.map.unity.lib.statistics.MapSearchStatistics;
import com.meituan.sankuai.map.unity.lib.utils.DrawableUtils;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.ImageLoader;
import com.meituan.sankuai.map.unity.lib.utils.PoiCategoryUtils;
import com.meituan.sankuai.map.unity.lib.views.LabelsView;
import com.meituan.sankuai.map.unity.lib.views.RoundCornerTextView;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class BottomPoiDetailView extends ConstraintLayout {

    private View.OnClickListener onCloseClickListener;
    private ShowResultListener onMapSearchResultItemListener;
    private View detail;
    private ImageView takeoutIV;
    private TextView poiNameTV;
    private ImageView poiFrontIV;
    private RatingBar poiRating;
    private TextView ratingTV;
    private TextView categoryTV;
    private TextView salesTV;
    private LabelsView labelsView;
    private TextView priceTV;
    private TextView roadInfoTV;
    private View fishFrame;
    /**
     * The item shown by updateView; it is read by the click handlers, analytics calls and
     * createNewModel.
     */
    private SearchItem mMapSearchItemModel;
    private LinearLayout tagContainer;
    private ImageView closeIV;
    private TextView etaTV;
    private View salesContainer;

    public BottomPoiDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns before touching any view when the item lacks business or display data, so the
     * previously inflated layout and bound views stay in place. query is captured by the detail
     * tap handler for analytics.
     */
    public void initView(SearchItem item, final String query) {
        if(item == null || item.getBusiness()==null || item.getDisplay() == null){
            return ;
        }
        int categoryType = PoiCategoryUtils.getCategoryType(item.getBusiness().getTypeId());
        // Clears the previous layout so repeated calls swap layouts instead of stacking them; this
        // is also the only place tagContainer's appended rows are removed.
        removeAllViews();
        int viewId= R.layout.layout_mapsearch_poi_detail;
        // Category type 2 picks the hotel layout, type 1 the travel layout, and anything else the
        // default one.
        if(categoryType == 2){
            viewId = R.layout.layout_mapsearch_poi_detail_hotel;
        }else if(categoryType == 1){
            viewId = R.layout.layout_mapsearch_poi_detail_travel;
        }
        inflate(getContext(), viewId, this);
        poiFrontIV = (ImageView) findViewById(R.id.poiFrontIV);
        poiNameTV = (TextView) findViewById(R.id.poiNameTV);
        takeoutIV = (ImageView) findViewById(R.id.takeoutIV);
        poiRating = (RatingBar) findViewById(R.id.poiRating);
        ratingTV = (TextView) findViewById(R.id.ratingTV);
        salesTV = (TextView) findViewById(R.id.bottom_detail_salesTV);
        priceTV = (TextView) findViewById(R.id.bottom_detail_priceTV);
        // salesContainer, tagContainer and labelsView are null-checked in updateView, so a layout
        // may omit those ids without crashing it.
        salesContainer = findViewById(R.id.sales_container);
        roadInfoTV  = (TextView) findViewById(R.id.roadInfoTV);
        fishFrame = findViewById(R.id.item_fish_frame);
        detail = findViewById(R.id.item_detail);
        categoryTV = (TextView) findViewById(R.id.bottom_detail_categoryTV);
        tagContainer = (LinearLayout)findViewById(R.id.tags_container);
        closeIV = (ImageView)findViewById(R.id.close_poi_detail);
        closeIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClickListener.onClick(v);
                MapSearchStatistics.logEvent("关闭按钮", mMapSearchItemModel);
            }
        });
        labelsView = (LabelsView)findViewById(R.id.labels_view);
        etaTV = (TextView)findViewById(R.id.etaTV);
        findViewById(R.id.item_detail_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail click is logged with the category id and query only when the query is
                // non-empty and the item has business data.
                onMapSearchResultItemListener.onResultItemClick(v,mMapSearchItemModel);

                //发送anylitics事件
                if (mMapSearchItemModel != null && mMapSearchItemModel.getBusiness() != null && !TextUtils.isEmpty(query)) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("cate_id", mMapSearchItemModel.getBusiness().getCates());
                    hashMap.put("mapsearchquery", query);
                    Analytics.logClick("b_ditu_3f6frg9g_mc", hashMap);
                }
                MapSearchStatistics.logEvent("详情", mMapSearchItemModel);
            }
        });
    }

    public void updateView(SearchItem searchItem) {
        // The item is stored before the display checks, so the click handlers still report it even
        // when nothing is drawn.
        this.mMapSearchItemModel = searchItem;
        if(searchItem.getDisplay() == null){
            return ;
        }
        GeoItem geoItem = searchItem.getDisplay().getGeoItemA();
        if(geoItem == null){
            return ;
        }
        poiNameTV.setText(geoItem.getTitle());
        salesTV.setText(geoItem.getSales());
        if(TextUtils.isEmpty(geoItem.getSales())){
            salesTV.setVisibility(GONE);
        } else {
            salesTV.setVisibility(VISIBLE);
        }
        priceTV.setText(geoItem.getPrice());
        if(TextUtils.isEmpty(geoItem.getPrice())){
            priceTV.setVisibility(GONE);
        } else {
            priceTV.setVisibility(VISIBLE);
        }
        // The container is hidden only when both sales and price are hidden; one of them being
        // present keeps it visible.
        if (salesContainer != null){
            if(priceTV.getVisibility() == GONE && salesTV.getVisibility() == GONE){
                salesContainer.setVisibility(GONE);
            } else {
                salesContainer.setVisibility(VISIBLE);
            }
        }
        poiFrontIV.setVisibility(View.VISIBLE);
        // A rounded placeholder background is set and the old bitmap cleared, so the previous
        // item's picture is not shown while the new URL loads.
        poiFrontIV.setBackground(DrawableUtils.createRoundBackground(10, getContext().getResources().getColor(R.color.color_F5F5F5), true,0));
        poiFrontIV.setImageBitmap(null);
        ImageLoader.load(poiFrontIV,geoItem.getImageUrl());
        float rating = geoItem.getReviewScore();
        // Only scores in (0, 5] are shown. For example, 4.5 gives 4.5 stars and the text "4.5"
        // plus a suffix, while 0 or 6 gives zero stars, the no_star text and a grey colour.
        if(rating <= 0 || rating > 5){
            poiRating.setRating(0);
            ratingTV.setText(getContext().getString(R.string.no_star));
            ratingTV.setTextColor(getContext().getResources().getColor(R.color.color_3D000000));
        }else{
            poiRating.setRating(rating);
            ratingTV.setText(rating+"分");
            ratingTV.setTextColor(getContext().getResources().getColor(R.color.color_FF6200));
        }
        categoryTV.setText(geoItem.getSubtitle());
        if(TextUtils.isEmpty(geoItem.getSubtitle())){
            categoryTV.setVisibility(View.GONE);
        }else {
            categoryTV.setVisibility(View.VISIBLE);
        }
        String typeId = searchItem.getBusiness().getTypeId();
        // Type id 217 shows tag rows; types 209 and 2327 show no rows; every other type shows deal
        // abstracts when there are any.
        if("217".equals(typeId)){
            if(geoItem.getTags() != null && geoItem.getTags().length>0){
                for (int i=0;i<geoItem.getTags().length;i++) {
                    TagInfo tag = geoItem.getTags()[i];
                    // Tags with no colour resource for their type are skipped, but the original
                    // array index is still passed as the position, so logged positions can have
                    // gaps.
                    if(tag == null || PoiCategoryUtils.getTagColorRes(tag.getType()) == 0){
                        continue;
                    }
                    addTagItem(i,tag);
                }
            }
        } else if(!"209".equals(typeId) && !"2327".equals(typeId) && geoItem.getAbstracts() !=null && geoItem.getAbstracts().length>0){
            // At most the first three abstracts are shown, and the last one hides its divider. For
            // example, 5 abstracts give size 3, and index 2 is the last.
            int size = geoItem.getAbstracts().length <=3 ? geoItem.getAbstracts().length : 3;
            for (int i=0;i<size;i++) {
                AbstractInfo abstractInfo = geoItem.getAbstracts()[i];
                if(abstractInfo == null){
                    continue;
                }
                addAbstractItem(abstractInfo,i,i==(size-1));
            }
            Analytics.logView("b_ditu_s3ytm9j0_mv", (HashMap) null);
        }

        // An empty container for an ordinary type becomes a full-width 9dp spacer; for the three
        // special types an empty container is removed with GONE.
        if(tagContainer!=null && tagContainer.getChildCount() == 0 && !TextUtils.equals(typeId,"217") && !TextUtils.equals(typeId,"209") && !TextUtils.equals(typeId,"2327")){
            ViewGroup.LayoutParams lps = tagContainer.getLayoutParams();
            lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lps.height = DensityUtils.dpToPx(getContext(), 9);
            tagContainer.setLayoutParams(lps);
        } else if(tagContainer!=null && tagContainer.getChildCount() == 0){
            tagContainer.setVisibility(GONE);
        }
        if(geoItem.getDescriptions() != null && geoItem.getDescriptions().length>0){
            ArrayList<String> labels = new ArrayList<>();
            DescriptionInfo[] infos= geoItem.getDescriptions();
            // Each description becomes one label, in array order.
            for (DescriptionInfo info : infos) {
                labels.add(info.getText());
            }
            if(labelsView!=null) {
                labelsView.setLabels(labels);
                labelsView.setVisibility(View.VISIBLE);
            }
        } else {
            if(labelsView!=null) {
                labelsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The text is set before the visibility check. It is hidden when empty or when distance or
     * duration is negative, and etaInfo itself must be non-null.
     */
    public void updateETA(ETAInfo etaInfo){
        etaTV.setText(etaInfo.etaInfo);
        if(etaInfo.etaInfo == null || etaInfo.etaInfo.isEmpty() || etaInfo.distance<0 || etaInfo.duration<0){
            etaTV.setVisibility(GONE);
        }else {
            etaTV.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds one tag row with HTML content and a label whose text and colour come from the tag
     * type, then appends it and logs an exposure with a fixed deal value.
     */
    private void addTagItem(int position, TagInfo item){
        View view = View.inflate(getContext(),R.layout.layout_tag_item,null);
        ImageView iconIV = (ImageView) view.findViewById(R.id.item_tag_icon);
        TextView contentTV = (TextView)view.findViewById(R.id.item_tag_content);
        contentTV.setText(Html.fromHtml(item.getMessage()));
        RoundCornerTextView labelTV = (RoundCornerTextView)view.findViewById(R.id.item_tag_label);
        labelTV.setText(PoiCategoryUtils.getTagLabel(item.getType()));
        labelTV.setColor(ContextCompat.getColor(getContext(),PoiCategoryUtils.getTagColorRes(item.getType())));

        labelTV.setCorner(2);
        // The no-op listener makes the row clickable, so it consumes its own taps.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        tagContainer.addView(view);
        if(mMapSearchItemModel !=null && mMapSearchItemModel.getBusiness()!=null) {
            MapSearchStatistics.logItemExpose(mMapSearchItemModel.getBusiness().getId() + "", position + "", "-999");
        }
    }

    /**
     * Rows with a non-empty icon use the coupon layout with a coloured type label; the rest use
     * the abstract layout with price, struck-through original price, title and sales text. Both
     * layouts must contain item_btn and divide_line.
     */
    private void addAbstractItem(final AbstractInfo info, final int position , boolean lastItem){
        View view;
        TextView itemBtn;
        if(info.getIcon() != null && !"".equals(info.getIcon())){
            view = View.inflate(getContext(),R.layout.layout_group_coupon_item,null);

            ImageView iconIV = (ImageView) view.findViewById(R.id.item_tag_icon);
            TextView contentTV = (TextView)view.findViewById(R.id.item_tag_content);
            itemBtn = (TextView)view.findViewById(R.id.item_btn);

            RoundCornerTextView labelTV = (RoundCornerTextView)view.findViewById(R.id.item_tag_label);
            labelTV.setText(PoiCategoryUtils.getTagLabel(info.getType()));
            int colorRes = PoiCategoryUtils.getTagColorRes(info.getType());
            // A colour resource of 0 means none is defined for the type, so the label keeps its
            // layout colour.
            if(colorRes != 0){
                labelTV.setColor(ContextCompat.getColor(getContext(),colorRes));
            }
            labelTV.setCorner(2);
            contentTV.setText(Html.fromHtml(info.getMessage()));
        } else {
            view = View.inflate(getContext(),R.layout.layout_group_abstract_item,null);

            TextView priceTV = (TextView) view.findViewById(R.id.item_price);
            TextView discountTV = (TextView)view.findViewById(R.id.item_discount);
            TextView titleTV = (TextView)view.findViewById(R.id.item_tag_content);
            TextView salesTV = (TextView)view.findViewById(R.id.item_sales);
            itemBtn = (TextView)view.findViewById(R.id.item_btn);

            priceTV.setText(info.getPrice());

            discountTV.setText(info.getOriginPrice());
            discountTV.getPaint().setColor(getResources().getColor(R.color.color_6D000000));
            discountTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            titleTV.setText(Html.fromHtml(info.getMessage()));
            salesTV.setText(info.getRefInfoA());
        }
        View divideView = view.findViewById(R.id.divide_line);
        divideView.setVisibility(lastItem?GONE:VISIBLE);

        // Only "pay" and "group" types change the button text; other types keep the layout's
        // default.
        if("pay".equals(info.getType())){
            itemBtn.setText(R.string.mapsearch_item_pay);
        } else if("group".equals(info.getType())){
            itemBtn.setText(R.string.mapsearch_item_purchase);
        }

        if(mMapSearchItemModel !=null && mMapSearchItemModel.getBusiness()!=null) {
            MapSearchStatistics.logItemExpose(mMapSearchItemModel.getBusiness().getId() + "", position + "", info.getDealId() + "");
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Long dealId = info.getDealId();
                // The listener receives a new item describing the tapped deal, not the card's own
                // item.
                onMapSearchResultItemListener.onResultItemClick(v, createNewModel(String.valueOf(dealId)));
                Analytics.logClick("b_ditu_s3ytm9j0_mc",null);

                if(mMapSearchItemModel !=null && mMapSearchItemModel.getBusiness()!=null) {
                    MapSearchStatistics.logItemClick(mMapSearchItemModel.getBusiness().getId() + "", position + "", dealId + "");
                }
            }
        });
        tagContainer.addView(view);
    }
    /**
     * Looks up the deal's BusinessInfo in the current item's dealBusiness map. A missing entry
     * returns a SearchItem with no business set. Otherwise the fields are copied into a fresh
     * BusinessInfo, and only business is set on the returned item, not display data.
     */
    private SearchItem createNewModel(String dealId){
        SearchItem item = new SearchItem();
        if(mMapSearchItemModel !=null  && mMapSearchItemModel.getBusiness()!=null){
            BusinessInfo info = mMapSearchItemModel.getBusiness().getDealBusiness().get(String.valueOf(dealId));
            if(info == null){
                return item;
            }
            BusinessInfo businessInfo = new BusinessInfo();
            businessInfo.setId(info.getId());
            businessInfo.setLocation(info.getLocation());
            businessInfo.setCates(info.getCates());
            businessInfo.setChannel(info.getChannel());
            if(info.getDealBusiness() != null && info.getDealBusiness().size() > 0){
                // The new object's deal map is cleared and refilled only when the source map has
                // entries.
                businessInfo.getDealBusiness().clear();
                businessInfo.getDealBusiness().putAll(info.getDealBusiness());
            }
            businessInfo.setIUrl(info.getIUrl());
            businessInfo.setModelType(info.getModelType());
            businessInfo.setShowType(info.getShowType());
            businessInfo.setTypeId(info.getTypeId());

            item.setBusiness(businessInfo);
        }
        return item;
    }


    /**
     * The close and detail tap handlers call these listeners directly, so both must be set before
     * the card can be tapped.
     */
    public void setOnCloseClickListener(OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnMapSearchResultItemListener(ShowResultListener onMapSearchResultItemListener) {
        this.onMapSearchResultItemListener = onMapSearchResultItemListener;
    }
}
