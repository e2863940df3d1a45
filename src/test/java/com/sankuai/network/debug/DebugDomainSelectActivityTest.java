/*
 * Checks that the debug domain screen fills its items from the shared DomainConfig and writes
 * edits back when the activity is torn down. The API domain is set before launch and read back
 * from its item; three items are then edited and the activity destroyed, so the config asserts
 * pass only if saving happens during pause, stop or destroy.
 */
package com.sankuai.network.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sankuai.network.DomainConfig;
import com.sankuai.network.DomainConfigManager;
import com.sankuai.network.R;
import com.sankuai.network.debug.widget.DebugDomainItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DebugDomainSelectActivityTest {
    @Test
    public void showsStoredDomainsAndKeepsChangedOnes() {
        DomainConfig config = DomainConfigManager.getInstance(RuntimeEnvironment.getApplication()).getDomainConfig();
        // Set before setup so the screen reads it when it is created.
        config.setApiDomain("http://127.0.0.1:8080");
        ActivityController<DebugDomainSelectActivity> controller =
                Robolectric.buildActivity(DebugDomainSelectActivity.class).setup();
        DebugDomainSelectActivity activity = controller.get();
        assertEquals("http://127.0.0.1:8080", ((DebugDomainItem) activity.findViewById(R.id.api_item)).getText().toString());
        // A domain never set shows as empty text.
        assertEquals("", ((DebugDomainItem) activity.findViewById(R.id.pay_item)).getText().toString());

        ((DebugDomainItem) activity.findViewById(R.id.pay_item)).setText("http://127.0.0.1:9090");
        ((DebugDomainItem) activity.findViewById(R.id.config_item)).setText("http://127.0.0.1:7070");
        ((DebugDomainItem) activity.findViewById(R.id.api_item)).setText(" ");
        // Tearing the activity down is what must write the edited texts into config.
        controller.pause().stop().destroy();

        assertEquals("http://127.0.0.1:9090", config.getPayDomain());
        assertEquals("http://127.0.0.1:7070", config.getConfigDomain());
        // A blank entry of one space clears the API domain to null instead of storing the space.
        assertNull(config.getApiDomain());
    }
}
