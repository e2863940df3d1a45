/*
 * Builds one place card from a top part, which shows the poi details and its loading and error
 * states, and a bottom part, which holds the collection control and two action buttons. Nearly
 * every method forwards to one of the two children. showLoading, setMultiCardFishShow and
 * showException also hide the bottom part, and bind is the only call here that shows it again.
 * initView runs in the constructor, and it has to, because the forwarding methods use the two
 * child fields straight away.
 */
package com.meituan.sankuai.map.unity.lib.views.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseCardView;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;

public class CustomCard extends BaseCardView {



    /**
     * Both children are looked up once in initView and kept for the card's lifetime; only
     * setCollectVisial checks for null before using one.
     */
    CustomCardTop topCard;

    CustomCardBottom bottomCard;

    public CustomCard(Context context) {
        this(context, null);
    }

    public CustomCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // attachToRoot is true, so the inflated views become children of this card before
        // findViewById looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_card, this, true);
        topCard = (CustomCardTop) this.findViewById(R.id.custom_card_top);
        bottomCard = (CustomCardBottom) this.findViewById(R.id.custom_card_bottom);
    }

    /**
     * Fills both halves from the same poi and makes the bottom visible again, undoing the GONE
     * left by the loading, fish-frame and exception states.
     */
    public void bind(@NonNull DynamicMapResult.PoiCard poi, Boolean cardShowFlag, Boolean showDistance) {
        topCard.bind(poi, cardShowFlag, showDistance);
        bottomCard.setData(poi);
        bottomCard.setVisibility(VISIBLE);
    }

    /** Shows poi on the card, the same as bind. */
    public void setPoiCard(@NonNull DynamicMapResult.PoiCard poi, Boolean cardShowFlag, Boolean showDistance) {
        bind(poi, cardShowFlag, showDistance);
    }

    public void setOnTopClickListener(CardTopListener listener){
        topCard.setOnTopClickListener(listener);
    }

    public void setPoiRetryClickListener(ExceptionView.OnRetryClickListener listener) {
        topCard.setPoiRetryClickListener(listener);
    }

    public void setCollectionState(Boolean state){
        bottomCard.setCollectionState(state);
    }

    public void setDistance(Boolean show, String distance){
        topCard.setDistance(show, distance);
    }

    public void showLoading() {
        topCard.showLoading();
        bottomCard.setVisibility(GONE);
    }

    public void setMultiCardFishShow(Boolean multiCardShow) {
        topCard.setMultiCardFishShow(multiCardShow);
        bottomCard.setVisibility(GONE);
    }

    public void showException(int eventType, Boolean cardShowFlag, String cardType) {
        topCard.showException(eventType, cardShowFlag, cardType);
        bottomCard.setVisibility(GONE);
    }

    public void setPositionInfo(String address, String distance, boolean showDistance) {
        topCard.setPositionInfo(address, distance, showDistance);
    }

    /**
     * Reflects whichever of bind or setCollectionState last wrote the bottom part's star state.
     */
    public boolean getCollectionState(){
        return bottomCard.getCollectionState();
    }

    public void setOnBottomClickListener(CardBottomListener listener){
        bottomCard.setOnBottomClickListener(listener);
    }

    public boolean getCollectionVisibility(){
        return bottomCard.getCollectionVisibility();
    }

    public void setCollectVisial(Boolean visial){
        if (bottomCard != null) {
            bottomCard.setCollectVisial(visial);
        }
    }

    public void setTopViewMarginHorizontal(int margin) {
        // The margins are applied only when the top part's params are LinearLayout params, and the
        // call does nothing otherwise. setLayoutParams is what makes the new margins take effect
        // in the next layout.
        ViewGroup.LayoutParams layoutParams = topCard.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).leftMargin = margin;
            ((LinearLayout.LayoutParams) layoutParams).rightMargin = margin;
            topCard.setLayoutParams(layoutParams);
        }
    }

    public void setBottomViewPaddingHorizontal(int margin) {
        // Keeps the current vertical padding and replaces only the sides, e.g. margin 16 gives
        // padding (16, top, 16, bottom).
        int paddingTop = bottomCard.getPaddingTop();
        int paddingBottom = bottomCard.getPaddingBottom();
        bottomCard.setPadding(margin, paddingTop, margin, paddingBottom);
    }

    public void setBottomViewBackground(Drawable background) {
        bottomCard.setBackground(background);
    }

}
