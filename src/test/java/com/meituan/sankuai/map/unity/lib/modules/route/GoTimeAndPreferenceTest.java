/*
 * Checks the route page's departure-time and preference bar inside one Robolectric activity. The
 * test feeds it two tabs parsed from JSON and lays the chip list out by hand so its rows exist. It
 * then taps a chip and the time row, and reads what each tap posted to the shared DataCenter
 * channels.
 */
package com.meituan.sankuai.map.unity.lib.modules.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.models.route.PreferenceTab;
import com.meituan.sankuai.map.unity.lib.modules.route.view.GoTimeAndPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import java.util.List;

/**
 * The departure time and preference bar of the route page, inflated from the app's resources.
 */
@RunWith(RobolectricTestRunner.class)
public class GoTimeAndPreferenceTest {

    @Test
    public void preferencesAndDepartureTimeShowAndReportClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bar is built straight from code with an empty attribute set, so it inflates its own
        // layout rather than coming from an activity layout.
        GoTimeAndPreference bar = new GoTimeAndPreference(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(bar);
        List<PreferenceTab> tabs = new Gson().fromJson("[{\"id\":\"SUGGESTION\",\"name\":\"推荐\"},{\"id\":\"LESS_WALK\",\"name\":\"少步行\"}]",
                new TypeToken<List<PreferenceTab>>() { }.getType());
        bar.updatePreferences(tabs, "SUGGESTION");
        RecyclerView list = bar.findViewById(R.id.recycler_preference);
        // A RecyclerView creates no child rows until it is measured and laid out, so without these
        // two calls getChildCount would be 0. A width of 1080 leaves room for both chips.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);

        assertEquals(2, list.getChildCount());
        TextView second = (TextView) list.getChildAt(1);
        assertEquals("少步行", second.getText().toString());
        // The selected id passed above is SUGGESTION, which is the id of the first tab, so row 0
        // is the one marked selected.
        assertTrue(list.getChildAt(0).isSelected());
        second.performClick();
        // assertSame requires the click to post the very tab object from the list given to
        // updatePreferences, not an equal copy.
        assertSame(tabs.get(1), DataCenter.getInstance().with("preference_click").getValue());

        TextView goTime = bar.findViewById(R.id.tv_go_time);
        // With false and a time one hour ahead, the row shows a time text containing 出发, and
        // getGoTimeContent reports false.
        bar.updateGoTime(false, System.currentTimeMillis() + 3600_000L);
        assertFalse(bar.getGoTimeContent());
        assertTrue(goTime.getText().toString(), goTime.getText().toString().contains("出发"));
        bar.findViewById(R.id.ll_go_time).performClick();
        // The click posts the row's current text on the gotime_click channel, so the value must
        // equal what the TextView shows.
        assertEquals(goTime.getText().toString(), DataCenter.getInstance().with("gotime_click").getValue());
        // Passing true with a time of 0 flips getGoTimeContent to true; the text is not checked
        // after this call.
        bar.updateGoTime(true, 0);
        assertTrue(bar.getGoTimeContent());
    }
}
