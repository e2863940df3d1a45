/*
 * Builds a food point-of-interest card by inflating a fixed layout into itself. Taps on its close,
 * collection, route, discounts and card areas are routed to listeners the host supplies. bindCard
 * must run first: it recreates the child views and caches the card, share and collection views
 * that addItemView, setShareClickListener and getCollectionView later use. Most listeners are kept
 * in fields and read only at tap time, so they can be set before or after binding and they survive
 * a rebind. setEtaText picks the travel-time text to show from a two-entry map keyed 0 and 1.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.model.MapSearchItem;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.ETAInfo;

import java.util.HashMap;

public class FoodPOICardView extends ConstraintLayout {


    /**
     * Root of the inflated card that addItemView appends to, so it stays null until bindCard runs.
     */
    private RelativeLayout cardLayout;
    private TextView shareView;
    /**
     * This and the other listener fields below are read only when their area is tapped, so each
     * must be set before the matching tap.
     */
    private View.OnClickListener closeListener;
    private TextView collectionView;
    private View.OnClickListener collectionListener;
    private View.OnClickListener routeListener;
    private View.OnClickListener discountsListener;
    private View.OnClickListener cardClickListener;

    public FoodPOICardView(Context context) {
        super(context);
    }

    public FoodPOICardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindCard(MapSearchItem mapSearchItem, String typeId) {
        if (mapSearchItem == null) {
            return;
        }
        // Clearing first means a second bind replaces the previous card instead of stacking a
        // second copy of the layout.
        removeAllViews();
        inflate (getContext(), R.layout.food_poicard_view, this);
        cardLayout = (RelativeLayout) findViewById(R.id.food_poicard_layout);
        // Forwards to whatever closeListener holds at tap time, not at bind time, so a later
        // setter call still takes effect.
        findViewById(R.id.food_poicard_close).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                closeListener.onClick(v);
            }
        });

        shareView = (TextView) findViewById(R.id.bottom_btn_container_share);
        collectionView = (TextView) findViewById(R.id.bottom_btn_container_collection);
        collectionView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                collectionListener.onClick(v);
            }
        });

        findViewById(R.id.bottom_btn_container_route).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                routeListener.onClick(v);
            }
        });

        findViewById(R.id.bottom_btn_container_dicounts).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                discountsListener.onClick(v);
            }
        });

        cardLayout.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                cardClickListener.onClick(v);
            }
        });

    }



    /**
     * Falls back to a lookup when bindCard has not cached the view; findViewById returns null if
     * the layout was never inflated.
     */
    public TextView getCollectionView() {
        if (collectionView == null) {
           collectionView= (TextView) findViewById(R.id.bottom_btn_container_collection);
        }
        return collectionView;
    }

    public void addItemView(MapSearchItem mapSearchItem, FoodListItemInterface itemInterface) {
        if (itemInterface == null) {
            return ;
        }
        // cardLayout is set by bindCard, so call this only after binding; the item interface
        // builds the view for the item's index with the card as its parent.
        View view = itemInterface.getSingleView(mapSearchItem.getIndex(), cardLayout);
        if (view != null) {
            cardLayout.addView(view);
        }
    }

    public void setEtaText(MapSearchItem item, final HashMap<Integer, ETAInfo> etaMap, FoodListItemInterface itemInterface) {
        if (itemInterface == null || item == null) {
            return ;
        }
        // Any exception inside, such as one from a null etaMap, is caught and ignored, leaving the
        // view as far as it got.
        try {
            final TextView etaView =
                itemInterface.getSingleViewText(item.getIndex());
            if (etaView != null) {
                // Hidden first so that missing or empty text leaves no stale value showing.
                etaView.setVisibility(GONE);
                // With both entries present, both texts must be non-empty or the view stays
                // hidden; the placeholder map from FoodPOICardViewModel.postEmptyEta lands here
                // and keeps it hidden.
                if (etaMap.get(0) != null
                    && etaMap.get(1) != null) {
                    if (TextUtils.isEmpty(etaMap.get(0).etaInfo)
                        || TextUtils.isEmpty(etaMap.get(1).etaInfo)) {
                        return;
                    }
                    etaView.setVisibility(VISIBLE);
                    // For example "12 min" and "3 km" are shown as "12 min|3 km".
                    etaView.setText(String.format("%s"
                        + "|"
                        + "%s", etaMap.get(0).etaInfo, etaMap.get(1).etaInfo));
                    // Fall back to the first entry only when both don't fit on one line
                    etaView.post(new Runnable() {
                        // Posted so this runs after the text is laid out; before layout
                        // getLayout() is null and the line count is unknown.
                        @Override public void run() {
                            if (etaView.getLayout() != null && etaView.getLayout().getLineCount() > 1) {
                                etaView.setText(etaMap.get(0).etaInfo);
                            }
                        }
                    });
                } else if (etaMap.get(0) != null
                    && !TextUtils.isEmpty(etaMap.get(0).etaInfo)) {
                    etaView.setText(etaMap.get(0).etaInfo);
                    etaView.setVisibility(VISIBLE);
                } else if (etaMap.get(1) != null
                    && !TextUtils.isEmpty(etaMap.get(1).etaInfo)) {
                    etaView.setText(etaMap.get(1).etaInfo);
                    etaView.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * shareView exists only after bindCard, and a rebind replaces it, so call this again after
     * each bind; a call made before binding does nothing.
     */
    public void setShareClickListener(OnClickListener shareClickListener) {
        if (shareView != null) {
            shareView.setOnClickListener(shareClickListener);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOnCollectionClick(View.OnClickListener collectionListener) {
        this.collectionListener = collectionListener;
    }

    public void setOnRouteClick(View.OnClickListener routeListener) {
        this.routeListener = routeListener;
    }

    public void setOndiscountsClick(View.OnClickListener discountsListener) {
        this.discountsListener = discountsListener;
    }

    public void setOnCardViewClick(View.OnClickListener clickListener) {
        this.cardClickListener = clickListener;
    }
}
