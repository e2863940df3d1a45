/*
 * Renders the upper part of a place card: either three preview images or a single top image, then
 * the name, a distance and address line, a star rating, a comment count, a category, a price and a
 * row of child entries. Sibling layouts hold the content, a normal loading view, a multi-card
 * loading view and an exception view. showLoading, setMultiCardFishShow and showException each
 * hide the content and show their own view. bind fills the content, hides all three loading and
 * error views and shows the content again. Card taps and child entry taps both go to one
 * CardTopListener.
 */
package com.meituan.sankuai.map.unity.lib.views.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;
import com.meituan.sankuai.map.unity.lib.utils.ImageLoader;
import com.meituan.sankuai.map.unity.lib.utils.ThreadUtil;
import com.meituan.sankuai.map.unity.lib.utils.ViewAnimator;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.GradientRatingBar;

import java.util.List;

public class CustomCardTop extends LinearLayout implements View.OnClickListener {

    private View rootView;

    private LinearLayout cardLayout;

    private CustomRoundAngleImageView imageFirst;

    private ImageView imageSecond;

    private CustomRoundAngleImageView imageThird;

    private TextView titleText;

    private TextView positionText;

    private TextView ratingText;

    private LinearLayout starsLayout;

    private GradientRatingBar ratingBar;

    private TextView commentText;

    private TextView typeText;

    private TextView priceText;

    private CustomDoor doorView;

    private LinearLayout loadingLayout;

    private LinearLayout multiCardLoadingLayout;

    private LinearLayout loadingAfterLayout;

    private TextView distanceText;

    private ExceptionView exceptionView;

    private CustomRoundAngleImageView topImage;

    private LinearLayout fishFrameLayout;

    private LinearLayout containerLayout;

    private LinearLayout contentLayout;

    private CardTopListener clickListener;

    private DynamicMapResult.PoiCard poi;

    public CustomCardTop(Context context) {
        this(context, null);
    }

    public CustomCardTop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_card, this, true);
        cardLayout = (LinearLayout) rootView.findViewById(R.id.ll_card);
        imageFirst = (CustomRoundAngleImageView) rootView.findViewById(R.id.image1);
        imageSecond = (ImageView) rootView.findViewById(R.id.image2);
        imageThird = (CustomRoundAngleImageView) rootView.findViewById(R.id.image3);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        positionText = (TextView) rootView.findViewById(R.id.tv_positioninfo);
        ratingText = (TextView) rootView.findViewById(R.id.ratingTV);
        starsLayout = (LinearLayout) rootView.findViewById(R.id.ll_stars);
        ratingBar = (GradientRatingBar) rootView.findViewById(R.id.poiRating);
        commentText = (TextView) rootView.findViewById(R.id.tv_commentnum);
        typeText = (TextView) rootView.findViewById(R.id.tv_type);
        priceText = (TextView) rootView.findViewById(R.id.tv_priceperson);
        doorView = (CustomDoor) rootView.findViewById(R.id.customdoor);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        multiCardLoadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_multicard_loading);
        loadingAfterLayout = (LinearLayout) rootView.findViewById(R.id.ll_loadingAfter);
        distanceText = (TextView) rootView.findViewById(R.id.tv_distanceToThere);
        exceptionView = (ExceptionView) rootView.findViewById(R.id.card_exception);
        topImage = (CustomRoundAngleImageView)rootView.findViewById(R.id.img_topimg);
        fishFrameLayout = (LinearLayout) rootView.findViewById(R.id.ll_multicard_fishframe_topimg);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.ll_container);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        // Only the loaded-content layout gets this class as its click handler; child entry taps
        // are wired through doorView in setOnTopClickListener.
        bindListeners();
    }

    private void bindListeners(){
        loadingAfterLayout.setOnClickListener(this);
    }

    /**
     * cardShowFlag chooses INVISIBLE over GONE for empty fields, so a shown card keeps its row
     * heights. showDistance decides whether any image row can appear. The price view is reset to
     * GONE first, because only some type ids set it again and an earlier bind may have left it
     * visible.
     */
    public void bind(@NonNull DynamicMapResult.PoiCard poi, Boolean cardShowFlag, Boolean showDistance) {
        this.poi = poi;
        // Collects the text of every visible comment count, category and price, so that their
        // combined width can be checked against the content area further down.
        String avgPrice = "";
        priceText.setVisibility(View.GONE);

        if (showDistance) {
            // poi图片
            List<String> frontImageList = poi.getFrontImage();
            // With no list or fewer than three images, the three-image row is hidden. With
            // cardShowFlag set, the single top image is shown instead; without it, the content
            // gets the top-corner background.
            if (frontImageList == null || frontImageList.size() < 3) {
                cardLayout.setVisibility(View.GONE);
                if (cardShowFlag) {
                    topImage.setVisibility(View.VISIBLE);
                }else{
                    loadingAfterLayout.setBackground(getResources().getDrawable(R.drawable.top_corner_white_bg));
                }
            } else {
                // Only the first three images are loaded, even when the list holds more, and the
                // single top image is hidden.
                loadingAfterLayout.setBackground(getResources().getDrawable(R.drawable.top_corner_white_bg));
                topImage.setVisibility(View.GONE);
                cardLayout.setVisibility(View.VISIBLE);
                //为ImageView设置图片
                ImageLoader.loadImage(imageFirst, frontImageList.get(0));
                ImageLoader.loadImage(imageSecond, frontImageList.get(1));
                ImageLoader.loadImage(imageThird, frontImageList.get(2));
            }
        }else {
            cardLayout.setVisibility(View.GONE);
            topImage.setVisibility(View.GONE);
        }

        // poiName
        if (TextUtils.isEmpty(poi.getName())) {
            if (cardShowFlag) {
                titleText.setVisibility(View.INVISIBLE);
            }else {
                titleText.setVisibility(View.GONE);
            }
        }else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(poi.getName());
        }

        // poi距离，地址
        if (TextUtils.isEmpty(poi.getDistance()) && !TextUtils.isEmpty(poi.getAddress())) {
            // The position line depends on which of distance and address are non-empty. An address
            // alone is shown as is. A distance alone is formatted by DistanceFormatter. Both
            // together are joined through the distance_position_info string. Neither hides the
            // line. Distance text is parsed with Double.parseDouble directly, so it has to be
            // numeric.
            positionText.setVisibility(View.VISIBLE);
            positionText.setText(poi.getAddress());
        }else if(!TextUtils.isEmpty(poi.getDistance()) && TextUtils.isEmpty(poi.getAddress())){
            // A zero distance with no address hides positionText, as an empty distance and
            // address do.
            if(Double.parseDouble(poi.getDistance()) == 0.0){
                // 距离为0，什么都不显示
                positionText.setVisibility(cardShowFlag ? View.INVISIBLE : View.GONE);
            }else{
                String distance = DistanceFormatter.formatDistance(Double.parseDouble(poi.getDistance()));
                positionText.setVisibility(View.VISIBLE);
                positionText.setText(distance);
            }
        }else if(!TextUtils.isEmpty(poi.getDistance()) && !TextUtils.isEmpty(poi.getAddress())){
            positionText.setVisibility(View.VISIBLE);
            // A zero distance is left out, so only the address is shown.
            if(Double.parseDouble(poi.getDistance()) == 0.0){
                positionText.setText(poi.getAddress());
            }else{
                String distance = DistanceFormatter.formatDistance(Double.parseDouble(poi.getDistance()));
                positionText.setText(getResources().getString(R.string.distance_position_info, distance, poi.getAddress()));
            }
        }else if(TextUtils.isEmpty(poi.getDistance()) && TextUtils.isEmpty(poi.getAddress())){
            if (cardShowFlag) {
                positionText.setVisibility(View.INVISIBLE);
            } else {
                positionText.setVisibility(View.GONE);
            }
        }

        // 星星显示与否，星级最高五级
        String starScore = poi.getStarScore();
        Float star;
        // An empty or non-positive score hides the stars, and a score above 5 is clamped, e.g.
        // "6.2" is shown as 5.0 with a full bar.
        if ((TextUtils.isEmpty(starScore) || Double.parseDouble(starScore) <= 0.0)) {
            starsLayout.setVisibility(View.GONE);
        } else {
            star = Float.valueOf(starScore);
            if(star > 5.0) star = 5.0F;
            starsLayout.setVisibility(View.VISIBLE);
            ratingBar.setRating(star);
            // The label uses the float's default string form, so a score of "4" is shown as "4.0".
            ratingText.setText(getResources().getString(R.string.have_star, "" + star));
        }

        // 展示评论数
        String commentNum = poi.getReviewCount();
        Double comment = 0D;
        // The lenient parseDouble turns unparsable text into 0, which hides the count. The
        // assignment inside the condition runs only for non-empty text. A count of 12.7 is shown
        // floored as 12.
        if (TextUtils.isEmpty(commentNum) || (comment = parseDouble(commentNum)) <= 0.0) {
            commentText.setVisibility(View.GONE);
        } else {
            commentText.setVisibility(View.VISIBLE);
            commentText.setText(getResources().getString(R.string.have_comment_short, (int) Math.floor(comment)));
            //计算长度
            avgPrice += getResources().getString(R.string.have_comment_short, (int) Math.floor(comment));
        }

        // 展示类别
        String poiType = poi.getCateName();
        if (TextUtils.isEmpty(poiType)) {
            typeText.setVisibility(View.GONE);
        } else {
            typeText.setVisibility(View.VISIBLE);
            typeText.setText(poiType);
            //计算长度
            avgPrice += poiType;
        }

        // 显示二级消息
        if (cardShowFlag) {
            // The child entry row is shown only when cardShowFlag is off and the poi has at least
            // one child.
            doorView.setVisibility(View.GONE);
        } else {
            if(poi.getChild() != null && poi.getChild().size()>0){
                doorView.setVisibility(View.VISIBLE);
                doorView.setItems(getContext(), poi.getChild());
            }else{
                doorView.setVisibility(View.GONE);
            }

        }

        // 展示价格
        String tagId = poi.getTypeId();
        // Only the listed type ids show an average price, and the next set of ids shows a lowest
        // price instead. Any other id leaves the price hidden by the reset at the top of the
        // method.
        if("226".equals(tagId)||"3".equals(tagId)||"2".equals(tagId)
                ||"388".equals(tagId)||"206".equals(tagId)||"600".equals(tagId)
                ||"379".equals(tagId)||"389".equals(tagId)||"1853".equals(tagId)
                ||"1861".equals(tagId)||"2327".equals(tagId)) {
            String avgString = poi.getAvgPrice();
            Double price = 0D;
            // Uses the same parse and floor rule as the comment count, e.g. "58.9" is shown as 58
            // in the price string.
            if (TextUtils.isEmpty(avgString) || (price = parseDouble(avgString)) <= 0.0) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(getResources().getString(R.string.unity_favorite_avg_price, (int) Math.floor(price)));
                //计算长度
                avgPrice += getResources().getString(R.string.unity_favorite_avg_price, (int) Math.floor(price));
            }
        }
        if("209".equals(tagId)||"1854".equals(tagId)){
            String avgString = poi.getLowestPrice();
            Double price = 0D;
            if (TextUtils.isEmpty(avgString) || (price = parseDouble(avgString)) <= 0.0) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(getResources().getString(R.string.card_lowest_price, (int) Math.floor(price)));
                avgPrice += getResources().getString(R.string.card_lowest_price, (int) Math.floor(price));
            }
        }
        if ("travel".equals(tagId)) {
            priceText.setVisibility(View.GONE);
        }
        // For these ids the stars, comment count and price are all hidden, overriding the branches
        // above. Only the category text is then counted in avgPrice.
        if ("289".equals(tagId) || "390".equals(tagId) ||
                "450".equals(tagId) || "4".equals(tagId) ||
                "1852".equals(tagId) || "2506".equals(tagId)){
            avgPrice = typeText.getVisibility() == View.VISIBLE ? poiType : "";
            starsLayout.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        }

        //判断评论、类别、价格文字是否超出内容区宽度，若超出，隐藏类别
        final float textWidth = priceText.getPaint().measureText(avgPrice)
                +DensityUtils.dp2px(getContext(), 20);
        // The check reads contentLayout's width when the runnable runs. textWidth always includes
        // the 20dp pad and is measured with priceText's paint for all three texts. A width of 0,
        // as before any layout pass, is smaller than any textWidth, so in that case the category
        // is hidden.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int layoutWidth = contentLayout.getWidth();
                if (textWidth > layoutWidth) {
                    typeText.setVisibility(View.GONE);
                }
            }
        });
        // When cardShowFlag is set and all four detail views ended up GONE, they switch to
        // INVISIBLE so the row keeps its height. The single & evaluates every comparison but gives
        // the same result as &&.
        if(cardShowFlag&&starsLayout.getVisibility() == GONE&commentText.getVisibility() == GONE
                &typeText.getVisibility() == GONE&priceText.getVisibility() == GONE){
            starsLayout.setVisibility(View.INVISIBLE);
            commentText.setVisibility(View.INVISIBLE);
            typeText.setVisibility(View.INVISIBLE);
            priceText.setVisibility(View.INVISIBLE);
        }

        // Leaves any loading or exception state: the three state views are hidden and the filled
        // content is shown.
        loadingLayout.setVisibility(GONE);
        multiCardLoadingLayout.setVisibility(GONE);
        exceptionView.setVisibility(GONE);
        loadingAfterLayout.setVisibility(VISIBLE);


   }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_loadingAfter) {
            if (clickListener != null) {
                clickListener.onCardClick();
            }
        }
    }

    public void setOnTopClickListener(CardTopListener listener){
        this.clickListener = listener;
        // The same listener is handed to doorView, so card taps and child entry taps reach one
        // object.
        this.doorView.setOnClickListener(listener);
    }

    public void setPoiRetryClickListener(ExceptionView.OnRetryClickListener listener) {
        this.exceptionView.setOnRetryClickListener(listener);
    }

    /**
     * Showing animates the distance in over 200 ms, while hiding is immediate. The text is updated
     * either way, so a hidden view still holds the latest value.
     */
    public void setDistance(Boolean show, String distance){
        if(show) {
            ViewAnimator.animateVisibility(distanceText, true, 200L);
        }else {
            distanceText.setVisibility(View.GONE);
        }
        distanceText.setText(distance);
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingAfterLayout.setVisibility(View.GONE);
        exceptionView.setVisibility(View.GONE);
    }

    public void setMultiCardFishShow(Boolean multiCardShow) {
        // With multiCardShow set, the fish frame is shown over the plain white background;
        // otherwise the frame is hidden and the container gets the rounded background. Either way
        // the multi-card loading view replaces the content and any exception view.
        if(multiCardShow){
            fishFrameLayout.setVisibility(View.VISIBLE);
            containerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
        }else {
            fishFrameLayout.setVisibility(View.GONE);
            containerLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_white_bg));
        }
        multiCardLoadingLayout.setVisibility(View.VISIBLE);
        loadingAfterLayout.setVisibility(View.GONE);
        exceptionView.setVisibility(View.GONE);
    }

    public void showException(int eventType, Boolean cardShowFlag, String cardType) {
        exceptionView.initView(eventType);
        loadingLayout.setVisibility(View.GONE);
        multiCardLoadingLayout.setVisibility(View.GONE);
        loadingAfterLayout.setVisibility(View.GONE);
        exceptionView.setVisibility(View.VISIBLE);

        // Height is fixed per mode, 238dp with cardShowFlag and 158dp without, converted to pixels
        // for the current density.
        ViewGroup.LayoutParams layoutParams = exceptionView.getLayoutParams();
        if (cardShowFlag) {
            layoutParams.height = DensityUtils.dp2px(getContext(), 238);
        }else {
            layoutParams.height = DensityUtils.dp2px(getContext(), 158);
        }
        exceptionView.setLayoutParams(layoutParams);
        // cardType "2" gets rounded corners on all sides and any other value only on the top.
        // cardType must not be null.
        if(cardType.equals("2")){
            exceptionView.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_white_bg));
        }else {
            exceptionView.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_corner_white_bg));
        }

    }


    /**
     * Returns 0 for text that fails to parse, including null, because the exception is swallowed.
     * Callers treat 0 as nothing to show.
     */
    private Double parseDouble(String numStr) {
        double num = 0.0;
        try {
            num = Double.parseDouble(numStr);
        } catch (Exception e) {

        }
        return num;
    }

    /**
     * Unlike bind, takes a distance that is already formatted and shows it as given. With
     * showDistance the line is always visible and shows the distance alone when there is no
     * address. Without it, only the address is shown, and an empty address hides the line.
     */
    public void setPositionInfo(String address, String distance, boolean showDistance) {
        // poi距离，地址
        if (showDistance) {
            if (TextUtils.isEmpty(address)) {
                positionText.setVisibility(View.VISIBLE);
                positionText.setText(distance);
            } else {
                positionText.setVisibility(View.VISIBLE);
                positionText.setText(getResources().getString(R.string.distance_position_info, distance, address));
            }
        } else {
            if (TextUtils.isEmpty(address)) {
                positionText.setVisibility(View.GONE);
            } else {
                positionText.setVisibility(View.VISIBLE);
                positionText.setText(address);
            }
        }
    }

}
