package com.meituan.sankuai.map.unity.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.modules.poidetail.viewmodel.GuessViewModel;
import com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The guess-you-like list: GuessViewModel asks NearbyApi, which asks the platform recommendation
 * API on a local server; the "ALL" tab also publishes the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessNearbyTest {
    private MockWebServer server;
    private Lifecycle lifecycle;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty(MapHosts.HOST_PROPERTY, server.url("/").toString());
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        LifecycleOwner owner = () -> lifecycle;
        LifecycleRegistry registry = new LifecycleRegistry(owner);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        lifecycle = registry;
    }

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        System.clearProperty(MapHosts.HOST_PROPERTY);
        server.shutdown();
    }

    @Test
    public void allTabPublishesTabsAndPoisThenErrorClearsThem() throws Exception {
        GuessViewModel viewModel = new GuessViewModel();
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"title\":\"Noodle House\"}],\"tabList\":[{},{}]}"));
        viewModel.fetchNearbyPois("t", "", "39.9", "116.4", "1", "1", "1", "0", "ALL", "7", lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        RecordedRequest request = server.takeRequest();
        assertEquals("39.9,116.4", request.getRequestUrl().queryParameter("position"));
        assertEquals("Noodle House", viewModel.getPoiListLiveData().getValue().get(0).title);
        assertEquals(2, viewModel.getTabListLiveData().getValue().size());

        server.enqueue(new MockResponse().setResponseCode(502));
        viewModel.fetchNearbyPois("t", "", "39.9", "116.4", "1", "1", "1", "0", "ALL", "7", lifecycle);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(viewModel.getPoiListLiveData().getValue());
        assertNull(viewModel.getTabListLiveData().getValue());
    }
}
