/*
 * A vertical floor picker for an indoor building: a RecyclerView of floors between two arrow
 * images. setData reverses the building's level list, hands it to the adapter with the floor last
 * chosen for that building, shows the arrows only above five floors, and may scroll the list. A
 * floor tap records its position per building ID and sets selectedByUser, which makes the next
 * setData skip its scroll. That flag is then cleared. While scrolling, the arrows switch to their
 * disabled images at either end of the list.
 */
package com.meituan.sankuai.map.unity.lib.views.unitymap;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.adapter.IndoorFloorAdapter;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.business.MaxHeightRecyclerView;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuilding;

import java.util.Collections;
import java.util.List;

/**
 * intro: 楼层信息控件
 */
public class IndoorMapFloorView extends LinearLayout {

    // 上箭头
    private ImageView topArrow;

    // 下箭头
    private ImageView bottomArrow;

    // 楼层列表
    private MaxHeightRecyclerView floorList;

    // 楼层适配器
    private IndoorFloorAdapter floorAdapter;

    // 当前所在的建筑ID
    private String buildingId;

    // 建筑对应的楼层位置
    private final ArrayMap<String, String> floorPositions = new ArrayMap<>();

    // 选中标志
    private boolean selectedByUser = false;

    // item点击事件
    private IndoorFloorAdapter.FloorItemClickListener itemClickListener;

    public IndoorMapFloorView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Every constructor inflates the layout and sets up the list, so setData and the listeners
     * work whichever one built the view.
     */
    public IndoorMapFloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IndoorMapFloorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The adapter starts with null floors and is filled later by setData. Its click callback is
     * wired here so that taps reach whichever listener is registered later.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_indoor_map_floor, this, true);
        topArrow = findViewById(R.id.iv_indoor_top_arrow);
        bottomArrow = findViewById(R.id.iv_indoor_bottom_arrow);
        floorList = findViewById(R.id.rv_indoor);
        floorList.setLayoutManager(new LinearLayoutManager(getContext()));
        floorAdapter = new IndoorFloorAdapter(getContext(), null);
        floorList.setAdapter(floorAdapter);
        floorAdapter.setFloorItemClickListener(new IndoorFloorAdapter.FloorItemClickListener() {
            @Override
            public void onFloorClick(int position) {
                // Without an outer listener, a tap is neither remembered nor flagged. The stored
                // position is keyed by the buildingId from the last setData and indexes the
                // reversed list.
                if (itemClickListener != null) {
                    selectedByUser = true;
                    floorPositions.put(buildingId, String.valueOf(position));
                    itemClickListener.onFloorClick(position);
                }
            }
        });

        // 滚动时更新上下箭头的状态
        floorList.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Same five-floor threshold as the arrow visibility in setData. When the
                        // first fully visible row is 0, the top arrow turns disabled; when the
                        // last fully visible row is the final item, the bottom arrow does.
                        if (recyclerView.getAdapter().getItemCount() > 5) {
                            LinearLayoutManager layoutManager =
                                    (LinearLayoutManager) recyclerView.getLayoutManager();
                            topArrow.setImageDrawable(
                                    layoutManager.findFirstCompletelyVisibleItemPosition() == 0
                                            ? getContext().getResources().getDrawable(R.drawable.ic_indoor_map_steps_top_unable)
                                            : getContext().getResources().getDrawable(R.drawable.ic_indoor_map_steps_top));
                            bottomArrow.setImageDrawable(
                                    layoutManager.findLastCompletelyVisibleItemPosition()
                                            == (layoutManager.getItemCount() - 1)
                                            ? getContext().getResources().getDrawable(R.drawable.ic_indoor_map_steps_bottom_unable)
                                            : getContext().getResources().getDrawable(R.drawable.ic_indoor_map_steps_bottom));
                        }
                    }
                });
    }

    public void setData(IndoorBuilding indoorBuilding) {
        buildingId = indoorBuilding.getBuildingId();
        // Collections.reverse below reorders this same list object in place, so the adapter and
        // the positions stored in floorPositions use top-floor-first order.
        List<String> data = indoorBuilding.getIndoorLevelList();
        // data需要倒过来
        Collections.reverse(data);
        floorAdapter.setFloors(data, floorPositions.get(buildingId), indoorBuilding.getActiveIndex());
        // 箭头显示
        topArrow.setVisibility(data.size() > 5 ? VISIBLE : GONE);
        bottomArrow.setVisibility(data.size() > 5 ? VISIBLE : GONE);
        // With a remembered floor, the list scrolls only when there are more than five floors.
        // Without one, it always scrolls. In both cases the scroll is skipped when this update
        // follows a user tap.
        if (floorPositions.containsKey(buildingId)) {
            // 已记录过该建筑的楼层时，仅在楼层超过5层时滚动
            if (data.size() > 5 && !selectedByUser) {
                scrollToFloor(indoorBuilding);
            }
        } else {
            if (!selectedByUser) {
                scrollToFloor(indoorBuilding);
            }
        }
        // 恢复成false
        selectedByUser = false;
    }

    public void setOnIndoorMapItemClickListener(IndoorFloorAdapter.FloorItemClickListener floorItemClickListener) {
        this.itemClickListener = floorItemClickListener;
    }


    /**
     * 滚动到已记录的楼层或当前激活楼层附近
     */
    private void scrollToFloor(IndoorBuilding indoorBuilding) {
        // Picks the row to put at the top of the view. Remembered case with 10 floors: a stored 3
        // gives 10-3=7, which is not below 5, so 10-3-5=2. A stored 8 gives 10-8=2, which is below
        // 5, so 10-8-1=1.
        int position;
        if (floorPositions.containsKey(indoorBuilding.getBuildingId())) {
            // 保持原来的楼层
            position = 0;
            // If the stored string does not parse as an int, position keeps this 0 and the list
            // scrolls to its first row.
            try {
                position = Integer.parseInt(floorPositions.get(indoorBuilding.getBuildingId()));
                position =
                        indoorBuilding.getIndoorLevelList().size() - position < 5
                                ? indoorBuilding.getIndoorLevelList().size() - position - 1
                                : indoorBuilding.getIndoorLevelList().size() - position - 5;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // Without a remembered floor, the active index sets the top row: 10 floors with active
            // index 4 give 10-3-5=2, and an active index of 0 gives 10-5=5.
            position =
                    indoorBuilding.getActiveIndex() > 0
                            ? indoorBuilding.getIndoorLevelList().size() - (indoorBuilding.getActiveIndex() - 1) - 5
                            : indoorBuilding.getIndoorLevelList().size() - 5;
        }
        linearLayoutManagerHelper(position);
    }

    /**
     * An offset of 0 aligns the item at index with the top edge of the list.
     */
    private void linearLayoutManagerHelper(int index) {
        LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) floorList.getLayoutManager();
        // 跳转位置
        linearLayoutManager.scrollToPositionWithOffset(index, 0);
    }
}
