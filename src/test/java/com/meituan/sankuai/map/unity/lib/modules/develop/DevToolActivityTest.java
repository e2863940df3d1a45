/*
 * Opens the developer screen through MapServerRule, whose local server answers none of the config
 * requests. The test reads the info text, clicks the show-location switch and checks that the text
 * and ConfigManager's on/off data both now read false. A second click in finally sets the shared
 * ConfigManager value back, even when an assertion fails.
 */
package com.meituan.sankuai.map.unity.lib.modules.develop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.base.ConfigManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The developer screen's search-page switches land in the switches the map channel reads. */
@RunWith(RobolectricTestRunner.class)
public class DevToolActivityTest {
    // the channel's config requests go to a local server that has nothing
    @Rule
    public final MapServerRule host = new MapServerRule(request -> null);

    @Test
    public void showMyLocationSwitchTurnsTheSwitchOff() {
        DevToolActivity activity = MapServerRule.open(DevToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevToolActivity.class));
        TextView info = activity.findViewById(R.id.show_info);
        assertTrue(info.getText().toString().contains("我的位置：true"));

        // One click turns the show-location flag off in the text and in the config.
        activity.findViewById(R.id.isShowLocation).performClick();
        try {
            assertTrue(info.getText().toString().contains("我的位置：false"));
            assertFalse(ConfigManager.INSTANCE.getOnOffData(activity).getShow_user_loc());
        } finally {
            // A second click turns it back on, so the singleton's setting ends as it started.
            activity.findViewById(R.id.isShowLocation).performClick();
        }
    }
}
