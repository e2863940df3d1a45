/*
 * Shows the bottom card for one saved place. The constructor inflates a layout that holds a
 * FavoriteDetail. initView binds a PoiCollectItem to the navigate, favorite and close controls,
 * and each click is forwarded to the one CollectionDetailClickListener if it is set. initView must
 * run first: updateView and updateETA only reach the detail view after initView has looked it up.
 * The distance last passed to updateETA is stored and folded into the POIDetail built on each
 * navigate or favorite click.
 */
package com.meituan.sankuai.map.unity.lib.modules.favorite.view;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.POIDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.PoiCollectItem;
import com.meituan.sankuai.map.unity.lib.statistics.MapEventTracker;

@Keep
public class FavoriteBottomView extends ConstraintLayout {

    //监听事件点击
    private CollectionDetailClickListener mCollectionDetailClickListener;
    /**
     * Assigned only in initView, so before that updateView and updateETA do nothing.
     */
    private FavoriteDetail favoriteDetail;
    /**
     * Passed to toPoiDetail on every click. updateETA sets it and updateView resets it to 0.
     */
    private double distance = 0;

    public FavoriteBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_favorite_detail, this);

    }

    public void initView(final PoiCollectItem poiCollectItem) {
        if (poiCollectItem == null) {
            return;
        }
        favoriteDetail = findViewById(R.id.favorite_detail);
        favoriteDetail.initView(poiCollectItem);

        //进入导航
        findViewById(R.id.item_viewRoadTV).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MapEventTracker.reportNavigationClick();
                // The listener is read when the click happens, so a listener set after initView
                // still gets it. No start point is built; onRoadClick receives null as the start.
                if (mCollectionDetailClickListener != null)
                    mCollectionDetailClickListener.onRoadClick(null, poiCollectItem.toPoiDetail(distance));
            }
        });

        final TextView collectionTV = findViewById(R.id.my_collection);
        // Selected means saved: an item with getDel true starts unselected and shows the plain
        // label.
        collectionTV.setSelected(!poiCollectItem.getDel());
        collectionTV.setText(collectionTV.isSelected() ? getResources().getString(R.string.unity_my_collection_done) : getResources().getString(R.string.unity_my_collection));
        collectionTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                // The selection flips first and the deleted flag is written as its inverse, so the
                // item and the button stay in step. For example, selected to unselected marks the
                // item deleted, shows the plain label and reports a cancel.
                poiCollectItem.setDel(!v.isSelected());
                collectionTV.setText(collectionTV.isSelected() ? getResources().getString(R.string.unity_my_collection_done) : getResources().getString(R.string.unity_my_collection));
                if (!v.isSelected()) {
                    MapEventTracker.reportCollectionCancel();
                } else {
                    MapEventTracker.reportCollectionAdd();
                }
                //进入已经收藏
                if (mCollectionDetailClickListener != null)
                    mCollectionDetailClickListener.onCollectionToggle(v.isSelected(), poiCollectItem.toPoiDetail(distance));
            }
        });

        favoriteDetail.setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCollectionDetailClickListener != null) {
                    mCollectionDetailClickListener.onCloseClick();
                }
            }
        });
    }

    /**
     * 刷新信息
     */
    public void updateView(PoiCollectItem poiCollectItem) {
        // Reset so that a click between updateView and the next updateETA sends 0 instead of the
        // previous item's distance.
        distance = 0;
        if (favoriteDetail != null)
            favoriteDetail.updateView(poiCollectItem);
    }

    /**
     * 更新 ETA信息
     */
    public void updateETA(String bizAreaCityName, double distance, boolean isInCity) {
        this.distance = distance;
        if (favoriteDetail != null)
            favoriteDetail.updateETA(bizAreaCityName, isInCity);
    }

    /**
     * This overload takes a different parameter type from View's, so it only stores the listener
     * and never changes the view's own click handling.
     */
    public void setOnClickListener(CollectionDetailClickListener collectionDetailClickListener) {
        this.mCollectionDetailClickListener = collectionDetailClickListener;
    }

    public interface CollectionDetailClickListener {
        /**
         * 关闭按钮点击
         */
        void onCloseClick();

        /**
         * 进入导航
         */
        void onRoadClick(POIDetail poiStart, POIDetail poiEnd);

        /**
         * 已经收藏按钮
         *
         * @param selected 当前状态
         */
        void onCollectionToggle(boolean selected, POIDetail poiDetail);
    }
}
