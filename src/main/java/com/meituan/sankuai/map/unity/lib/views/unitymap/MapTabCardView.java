/*
 * Shows the five travel modes (taxi, driving, transit, riding, walking) as a single row of tabs
 * and reports the chosen mode key to one TabClickListener. Four parallel arrays built in initView
 * hold titles, mode keys, icons and backgrounds in the same order, so a clicked position indexes
 * all of them. Clicks that arrive within 500 ms of the last accepted click are dropped.
 */
package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.OnRouteItemClickListener;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.TravelModeTabItem;

import java.util.ArrayList;
import java.util.List;

public class MapTabCardView extends RelativeLayout {
    private RecyclerView recyclerView;
    private List<TravelModeTabItem> tabItems = new ArrayList<>();
    /**
     * titleResIds, tabTypes, tabIconResIds and tabBackgroundResIds must keep equal length and the
     * same order, because one position reads all four.
     */
    private int[] titleResIds;
    private String[] tabTypes;
    private int[] tabIconResIds;
    private int[] tabBackgroundResIds;
    private TabClickListener tabClickListener;
    /**
     * Time of the last accepted click; it starts at 0, so the first click always passes the 500 ms
     * check.
     */
    private long lastClickTime;
    public MapTabCardView(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public MapTabCardView(Context context) {
        this(context, null);
    }

    public MapTabCardView(Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.map_tab_card_view_layout, this, true);
        setBackgroundResource(R.drawable.map_bottom_cardview_bg);
        recyclerView = findViewById(R.id.map_tab_recyclerview);
        titleResIds = new int[]{R.string.unity_travel_mode_taxi,
                R.string.unity_travel_mode_driving,
                R.string.unity_travel_mode_transit,
                R.string.unity_travel_mode_ridding,
                R.string.unity_travel_mode_walking};
        tabTypes = new String[]{"taxi", "driving", "transit", "riding", "walking"};
        // 图标资源
        tabIconResIds = new int[]{
                R.drawable.ic_travel_homepage_item_taxi,
                R.drawable.ic_travel_homepage_item_driving,
                R.drawable.ic_travel_homepage_item_transit,
                R.drawable.ic_travel_homepage_item_ridding,
                R.drawable.ic_travel_homepage_item_walking};
        // 背景资源
        tabBackgroundResIds = new int[]{
                R.drawable.map_home_driving_tab_bg,
                R.drawable.map_home_driving_tab_bg,
                R.drawable.map_home_transit_tab_bg,
                R.drawable.map_home_transit_tab_bg,
                R.drawable.map_home_transit_tab_bg};
        recyclerView.setHasFixedSize(true);
        // The span count equals the number of tabs, so all five sit side by side in one row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(titleResIds.length,
                StaggeredGridLayoutManager.VERTICAL));
        for (int i = 0; i < titleResIds.length; i++) {
            tabItems.add(new TravelModeTabItem(getResources().getString(titleResIds[i]), tabIconResIds[i], tabBackgroundResIds[i]));
        }
        TravelModeAdapter adapter = new TravelModeAdapter(getContext(), tabItems);
        adapter.setOnItemClickListener(tabItemListener);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private OnRouteItemClickListener tabItemListener = new OnRouteItemClickListener() {
        @Override
        public void onItemClick(Object obj, int position) {
            // Debounce: with accepted clicks at 1000 ms, a click at 1300 ms is dropped (300 is not
            // over 500) and one at 1600 ms goes through (600 is over 500).
            long currTimeMillis = System.currentTimeMillis();
            if(currTimeMillis - lastClickTime > 500){
                if(tabClickListener != null){
                    if(tabItems != null && tabItems.size() > 0 && tabClickListener != null){
                        // The mode key, not the displayed title, is passed on, so receivers
                        // compare against strings like "taxi".
                        tabClickListener.onTabSelected(tabTypes[position]);
                    }
                    // The time is recorded only when a listener is set, so clicks before
                    // setTabViewClickListener do not start the 500 ms window.
                    lastClickTime = currTimeMillis;
                }
            }
        }
    };

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setTabViewClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface TabClickListener {
        public void onTabSelected(String type);
    }
}
