package com.meituan.sankuai.map.unity.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.GuessViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The guess-you-like list: GuessViewModel asks NearbyApi, which asks the platform recommendation
 * API on a local server; the "ALL" tab also publishes the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessNearbyTest {
    @Rule
    public final MapServerRule host = new MapServerRule();
    private Lifecycle lifecycle;

    @Before
    public void setUp() throws Exception {
        LifecycleOwner owner = () -> lifecycle;
        LifecycleRegistry registry = new LifecycleRegistry(owner);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycle = registry;
    }

    @Test
    public void allTabPublishesTabsAndPoisThenErrorClearsThem() throws Exception {
        GuessViewModel viewModel = new GuessViewModel();
        host.server.enqueue(new MockResponse().setBody("{\"data\":[{\"title\":\"Noodle House\"}],\"tabList\":[{},{}]}"));
        viewModel.fetchNearbyPois("t", "", "39.9", "116.4", "1", "1", "1", "0", "ALL", "7", lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest request = host.server.takeRequest();
        assertEquals("39.9,116.4", request.getRequestUrl().queryParameter("position"));
        assertEquals("Noodle House", viewModel.getPoiListLiveData().getValue().get(0).title);
        assertEquals(2, viewModel.getTabListLiveData().getValue().size());

        host.server.enqueue(new MockResponse().setResponseCode(502));
        viewModel.fetchNearbyPois("t", "", "39.9", "116.4", "1", "1", "1", "0", "ALL", "7", lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewModel.getPoiListLiveData().getValue());
        assertNull(viewModel.getTabListLiveData().getValue());
    }
}
