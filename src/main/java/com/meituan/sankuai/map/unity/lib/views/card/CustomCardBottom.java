/*
 * Shows the collection toggle and the go-here and navigate buttons under a place card, and routes
 * their clicks to one listener. The collection state is held only in the star icon's selected
 * flag. setData and setCollectionState write that flag, and getCollectionState reads it back. The
 * child views are inflated and wired in the two-argument constructor, which is the one Android
 * calls when this view is inflated from XML.
 */
package com.meituan.sankuai.map.unity.lib.views.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;

public class CustomCardBottom extends LinearLayout implements View.OnClickListener {

    private CardBottomListener listener;

    private View rootView;

    private LinearLayout collectionLayout;

    private TextView goHereButton;

    private TextView navigateButton;

    private TextView starIcon;

    private TextView starText;

    public CustomCardBottom(Context context) {
        super(context);
    }

    public CustomCardBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_gohere, this, true);
        collectionLayout = (LinearLayout) rootView.findViewById(R.id.ll_collection);
        goHereButton = (TextView) rootView.findViewById(R.id.btn_goHere);
        navigateButton = (TextView) rootView.findViewById(R.id.btn_navigate);
        starIcon = (TextView) rootView.findViewById(R.id.tv_star);
        starText = (TextView) rootView.findViewById(R.id.tv_txtstar);
        // All three clickable views share this object as their listener, and onClick tells them
        // apart by view id.
        collectionLayout.setOnClickListener(this);
        goHereButton.setOnClickListener(this);
        navigateButton.setOnClickListener(this);
    }

    /**
     * Clicks are dropped while no listener is set, and ids other than the three wired views are
     * ignored.
     */
    @Override
    public void onClick(View v){
        int id = v.getId();
        if (id == R.id.btn_goHere) {
            if (listener != null) {
                listener.onGoHereClick();
            }
        } else if (id == R.id.ll_collection) {
            if (listener != null) {
                listener.onCollectionClick();
            }
        } else if (id == R.id.btn_navigate) {
            if (listener != null) {
                listener.onNavigateClick();
            }
        }
    }

    public void setOnBottomClickListener(CardBottomListener listener) {
        this.listener = listener;
    }

    public boolean getCollectionVisibility(){
        return collectionLayout.getVisibility() == VISIBLE;
    }

    /**
     * Hiding uses GONE, not INVISIBLE, so the buttons take the freed space. The argument is
     * unboxed, so it must not be null.
     */
    public void setCollectVisial(Boolean visial) {
        if(visial) {
            collectionLayout.setVisibility(VISIBLE);
        }else {
            collectionLayout.setVisibility(GONE);
        }
    }

    /**
     * Derives the star's selected state and its label from the poi's collection status, so a
     * collected poi shows the done label.
     */
    public void setData(DynamicMapResult.PoiCard poi) {
        //设置收藏按钮的选中状态
        if (poi.getCollectionStatus()) {
            this.starIcon.setSelected(true);
            starText.setText(getResources().getString(R.string.unity_my_collection_done));

        } else {
            this.starIcon.setSelected(false);
            starText.setText(getResources().getString(R.string.unity_my_collection));
        }
        setCollectionState(poi.getCollectionStatus());
    }

    /**
     * A selected star pairs with the done label and an unselected star with the plain label. state
     * is unboxed, so it must not be null.
     */
    public void setCollectionState(Boolean state) {
        if (state) {
            starIcon.setSelected(true);
            starText.setText(getResources().getString(R.string.unity_my_collection_done));
        } else {
            starIcon.setSelected(false);
            starText.setText(getResources().getString(R.string.unity_my_collection));
        }
    }

    /**
     * Returns what setData or setCollectionState last wrote, and false before either has run,
     * because a view starts unselected.
     */
    public boolean getCollectionState() {
        return starIcon.isSelected();
    }


}
