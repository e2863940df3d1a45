/*
 * Builds three shared views outside any activity and checks what they show. TacticsView shows
 * single-plan time and distance text, MapChannelTabLayout sends selection callbacks, and
 * MustListTagView filters the tags it is given. Each view is created with a null attribute set and
 * inspected through its child views or fields.
 */
package com.meituan.sankuai.map.unity.lib.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.MustListTag;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.ChannelTab;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.MapChannelTabLayout;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.MapChannelTabSelectListener;
import com.meituan.sankuai.map.unity.lib.views.mustlist.MustListTagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared views inflate from the app's resources and show the data they are given.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tacticsViewShowsDurationAndDistanceOfASinglePlan() {
        TacticsView view = new TacticsView(context, null);
        // 3700 s is rounded up to whole minutes; 1500 m is shown in kilometres.
        view.initView(3700, 1500, 0, 0, true);
        TextView time = view.findViewById(R.id.tactic_item_time_single);
        assertEquals("1小时2分钟 1.5公里", time.getText().toString());
        // With these arguments only the single-plan text is shown and the multi-plan container is
        // gone.
        assertEquals(View.GONE, view.findViewById(R.id.multi_tactic_container).getVisibility());
        // 59 s still shows as 1 minute, and 800 m stays in metres.
        view.initView(59, 800, 0, 0, true);
        assertEquals("1分钟 800米", time.getText().toString());
    }

    @Test
    public void channelTabLayoutReportsANewSelectionOnce() {
        MapChannelTabLayout layout = new MapChannelTabLayout(context, null);
        ArrayList<ChannelTab> tabs = new ArrayList<>(Arrays.asList(
                new ChannelTab("驾车", "driving", 0, 0xFF333333, 0xFF385DFF),
                new ChannelTab("公交", "transit", 0, 0xFF333333, 0xFF385DFF)));
        // Tabs are laid out in list order, so child 1 of the container is the transit tab.
        layout.setTabs(tabs);
        final List<String> selected = new ArrayList<>();
        layout.addTabSelectedListener(new MapChannelTabSelectListener() {
            @Override
            public void onTabSelected(ChannelTab tab, int position, boolean isScroll) {
                selected.add(tab.itemId + "@" + position);
            }
        });
        ViewGroup container = (ViewGroup) layout.getChildAt(0);
        container.getChildAt(1).performClick();
        // Tapping the tab that is already selected reports nothing more.
        container.getChildAt(1).performClick();
        // Selecting driving by id with true adds no entry either, so only the tap's transit@1 is
        // recorded.
        layout.selectTab("driving", true);
        assertEquals(Arrays.asList("transit@1"), selected);
    }

    @Test
    public void mustListTagViewDropsEmptyAndRepeatedTags() {
        MustListTagView view = new MustListTagView(context, null);
        MustListTag food = new MustListTag("必吃榜", "#FF6633", "#FF6633", "#FFF5F0");
        // Given one valid tag, one with an empty name, a null and a duplicate of the first tag.
        view.setTags(Arrays.asList(food, new MustListTag("", null, null, null), null,
                new MustListTag("必吃榜", "#FF6633", "#FF6633", "#FFF5F0")));
        assertEquals(1, view.getTags().size());
        // Only the kept tag gets a child view in the container.
        assertEquals(1, view.childContainer.getChildCount());
        assertNotNull(view.findViewById(R.id.must_list_info));
    }
}
