/*
 * Supplies the pages of a pager of POI cards from an internal list of PoiCard models. For each
 * position, instantiateItem inflates a card and fills it in one of two ways: with real POI data
 * when the card has an id, or with a state view (no network, loading, load failed) otherwise. It
 * then adds address, distance and the collect button, and sends clicks to the action and retry
 * listeners, keyed by position. The list changes only through the append, replace, add and
 * remove-last methods, and each of them calls notifyDataSetChanged. Because getItemPosition
 * returns POSITION_NONE, every page is rebuilt after such a change, which keeps the positions
 * captured by the click handlers aligned with the list.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.MultiCardFragment;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;
import com.meituan.sankuai.map.unity.lib.views.card.CardActionListener;
import com.meituan.sankuai.map.unity.lib.views.card.CardBottomListener;
import com.meituan.sankuai.map.unity.lib.views.card.CardTopListener;
import com.meituan.sankuai.map.unity.lib.views.card.CustomCard;

import java.util.ArrayList;
import java.util.List;

public class MultiCardViewPageAdapter extends PagerAdapter {

    private final List<DynamicMapResult.PoiCard> items = new ArrayList<>();
    /**
     * Boxed flag, true unless setShowDistance changes it; passed on to setPositionInfo when a
     * distance is shown.
     */
    private Boolean showDistance = true;
    /**
     * Stays null until setCardShowFlag is called, and is read each time a page is instantiated.
     * Set it before the pages are built.
     */
    private Boolean cardShowFlag;

    public void setCardShowFlag(Boolean cardShowFlag) {
        this.cardShowFlag = cardShowFlag;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_multicard, container, false);
        final CustomCard card = (CustomCard) view.findViewById(R.id.multi_card);
        card.setBottomViewBackground(null);
        card.setTopViewMarginHorizontal(0);
        card.setBottomViewPaddingHorizontal(DensityUtils.dp2px(container.getContext(), 15.0f));
        DynamicMapResult.PoiCard poiCard = items.get(position);
        // A non-null id marks a real POI. Otherwise only CARD_TYPE_STATE cards get content, picked
        // by their card state; any other id-less card is left unbound.
        if (poiCard.getId() != null) {
            card.bind(items.get(position), true, cardShowFlag);
        } else {
            if (MultiCardFragment.CARD_TYPE_STATE.equals(poiCard.getCardType())) {
                if (MultiCardFragment.NO_NETWORK_STATE.equals(poiCard.getCardstate())) {
                    card.showException(2, cardShowFlag, "2");
                } else if (MultiCardFragment.LOADING_STATE.equals(poiCard.getCardstate())) {
                    card.setMultiCardFishShow(cardShowFlag);
                } else if (MultiCardFragment.LOADING_FAILED_STATE.equals(poiCard.getCardstate())) {
                    card.showException(18, cardShowFlag, "2");
                }
            }
        }
        // The distance arrives as a string. An empty or unparsable value leaves 0.0: for example,
        // "1250" parses to 1250.0, while "abc" is caught and stays 0.0.
        double distance = 0.0;
        try {
            if (!TextUtils.isEmpty(items.get(position).getDistance())) {
                distance = Double.parseDouble(items.get(position).getDistance());
            }
        } catch (NumberFormatException e) {
            distance = 0.0;
            e.printStackTrace();
        }

        // Address and distance are set only for a positive distance, so a card with a missing
        // distance also shows no address from here.
        if (distance > 0) {
            String distancStr = DistanceFormatter.formatDistanceKm(distance);
            card.setPositionInfo(items.get(position).getAddress(), distancStr, showDistance);
        }

        // The collect button is visible only when the card carries a non-empty MtId.
        if (TextUtils.isEmpty(poiCard.getMtId())) {
            card.setCollectVisial(false);
        } else {
            card.setCollectVisial(true);
        }

        card.setOnTopClickListener(new CardTopListener() {
            @Override
            public void onTopClick(DynamicMapResult.PoiChild child) {

            }

            @Override
            public void onTopClick() {
                // The position is captured when the page is built, and the listener field is read
                // at click time, so a listener set later is still used.
                actionListener.selectPoi(position);
            }
        });
        card.setOnBottomClickListener(new CardBottomListener() {
            @Override
            public void onTrackClick() {
                actionListener.onCardTrack(position);
            }

            @Override
            public void onRouteClick() {
                actionListener.openRouteDetail(position);
            }

            @Override
            public void onSchemeClick() {
                actionListener.openScheme(position);
            }
        });
        card.setPoiRetryClickListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                retryListener.onRetryClicked();
            }
        });


        // Per the PagerAdapter contract, the view is added to the container and returned as the
        // page key. isViewFromObject then matches it by identity.
        container.addView(view);
        return view;
    }

    /**
     * Replaces the current last entry with the new list. For example, items [A,B,X] plus list
     * [C,D] gives [A,B,C,D]; an empty adapter just receives the list.
     */
    public void appendItems(List<DynamicMapResult.PoiCard> list) {
        if (!items.isEmpty()) {
            items.remove(items.size() - 1);
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceItems(List<DynamicMapResult.PoiCard> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
    public void addItems(List<DynamicMapResult.PoiCard> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Calls notifyDataSetChanged even when the list is already empty.
     */
    public void removeLastItem() {
        if (items.size() > 0) {
            items.remove(items.size() - 1);
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private CardActionListener actionListener;
    private ExceptionView.OnRetryClickListener retryListener;

    public void setActionListener(CardActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setRetryListener(ExceptionView.OnRetryClickListener modifyLocListener) {
        this.retryListener = modifyLocListener;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    /**
     * POSITION_NONE makes the pager destroy and re-instantiate every existing page on each
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
