/*
 * Hosts several place cards in a paged view and relays their events outward. Item taps and retry
 * clicks from the adapter, and page selection from the pager, go through wrapper listeners to the
 * listener fields. Those fields are read only when an event fires. They start null and are used
 * without checks, so setOnClickListener, setOnRetryClickListener and setOnPageChangeListener must
 * be called before the user can touch the cards.
 */
package com.meituan.sankuai.map.unity.lib.views.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.adapter.MultiCardViewPageAdapter;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.BaseCardView;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.views.ExceptionView;

import java.util.ArrayList;
import java.util.List;

public class CustomMultiCard extends BaseCardView {

    private MultiCardViewPageAdapter adapter;

    private View rootView;

    private CardActionListener itemListener;

    private ExceptionView.OnRetryClickListener retryListener;

    private PageSelectListener pageListener;

    private CustomViewPager viewPager;

    /**
     * Holds the list last given to setData. append and replaceItems go straight to the adapter and
     * do not update it.
     */
    private List<DynamicMapResult.PoiCard> poiList = new ArrayList<>();

    public CustomMultiCard(Context context) {
        this(context, null);
    }

    public CustomMultiCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_multicard, this, true);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpagerMulticard);
        // Pages are spaced 9dp apart, and two pages on each side of the current one stay created,
        // so nearby cards are already built when swiped to.
        viewPager.setPageMargin(DensityUtils.dp2px(getContext(), 9));
        viewPager.setOffscreenPageLimit(2);
        adapter = new MultiCardViewPageAdapter();
        viewPager.setAdapter(adapter);
        adapter.setActionListener(new CardActionListener() {
            @Override
            public void onGoHereClick(int position) {
                itemListener.onGoHereClick(position);
            }

            @Override
            public void onNavigateClick(int position) {
                itemListener.onNavigateClick(position);
            }

            @Override
            public void onCollectionClick(int position) {
                itemListener.onCollectionClick(position);
            }

            @Override
            public void onCardClick(int position) {
                itemListener.onCardClick(position);
            }
        });
        adapter.setRetryListener(new ExceptionView.OnRetryClickListener() {
            @Override
            public void onRetryClicked() {
                retryListener.onRetryClicked();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                pageListener.onSelected(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public void setData(List<DynamicMapResult.PoiCard> list, Boolean cardShowFlag) {
        // The caller's list is copied into poiList before it is handed over, so later changes to
        // the caller's list do not change poiList. list must not be null.
        poiList.clear();
        poiList.addAll(list);
        // cardShowFlag is what the adapter receives as its showDistance setting, and the flag its
        // cards are bound with.
        adapter.setShowDistance(cardShowFlag);
        adapter.setCardShowFlag(cardShowFlag);
        adapter.replaceItems(poiList);
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setShowDistance(boolean showDistance) {
        // Changes only the adapter's showDistance setting, which setData otherwise sets from
        // cardShowFlag.
        adapter.setShowDistance(showDistance);
    }

    public void setOnPageChangeListener(PageSelectListener listener){
        this.pageListener = listener;
    }

    public void append(List<DynamicMapResult.PoiCard> list) {
        if (adapter != null) {
            adapter.appendItems(list);
        }
    }

    public void replaceItems(ArrayList<DynamicMapResult.PoiCard> list) {
        if (adapter != null) {
            // Forwards to the adapter's addItems, not to the replaceItems that setData uses, and
            // leaves poiList unchanged.
            adapter.addItems(list);
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void reset() {
        if (adapter != null) {
            // Drops only the adapter's last item; poiList keeps what setData gave it.
            adapter.removeLastItem();
        }
    }

    public void setOnClickListener(CardActionListener listener){
        this.itemListener = listener;
    }

    public void setOnRetryClickListener(ExceptionView.OnRetryClickListener listener) {
        this.retryListener = listener;
    }

    /**
     * Receives the index of the newly selected page, as passed on from the pager's onPageSelected.
     */
    public interface PageSelectListener{
        void onSelected(int position);
    }

}
