/*
 * Drives BannerPresenter against the mock server from MapServerRule and records what it reports to
 * its page callback. Three responses are queued and consumed in order by three loadBanners calls.
 * The main looper is idled after each call so that the result reaches the callback before the next
 * step. The first request's path and query are checked, then one success and two failures are
 * expected.
 */
package com.meituan.sankuai.map.unity.lib.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.TransitViewModel;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The transit banner presenter asks a banner server on this machine and tells its page what came.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerPresenterTest {
    /**
     * Supplies the mock server whose queued responses answer the presenter's requests.
     */
    @Rule
    public final MapServerRule host = new MapServerRule();
    private LifecycleRegistry registry;
    /**
     * Each callback appends one entry, so the list's string form shows both the order and the kind
     * of results.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The lambda reads the registry field only when it is called, so assigning the field on
        // the next line is enough.
        LifecycleOwner owner = () -> registry;
        registry = new LifecycleRegistry(owner);
        // The registry is resumed before any presenter is built, so the owner handed to it is
        // already active.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    private BannerPresenter presenter() {
        BannerCallback page = new BannerCallback() {
            @Override
            public void onLoadSuccess(List<BannerItem> banners) {
                // Reads the first banner, so this relies on success being reported only with a
                // non-empty list, which the second queued response checks.
                told.add(banners.size() + ":" + banners.get(0).getJumpUrl());
            }

            @Override
            public void onLoadFailed() {
                told.add("failed");
            }
        };
        return new BannerPresenter(page, new TransitViewModel((Application) RuntimeEnvironment.getApplication()), () -> registry);
    }

    @Test
    public void bannersReachThePageAndNoneIsAFailure() throws Exception {
        host.server.enqueue(new MockResponse().setBody("{\"status\":200,\"result\":{\"banners\":"
                + "[{\"imageUrl\":\"http://127.0.0.1/b.png\",\"title\":\"bus card\",\"jumpUrl\":\"imeituan://bus\"}]}}"));
        // An empty banner list, which the final assertion expects to be reported as a failure.
        host.server.enqueue(new MockResponse().setBody("{\"status\":200,\"result\":{\"banners\":[]}}"));
        // A server error, which is also expected to be reported as a failure.
        host.server.enqueue(new MockResponse().setResponseCode(500));
        BannerPresenter presenter = presenter();
        presenter.setBannerType(1);
        presenter.loadBanners("116.40,39.90", "116.41,39.91");
        shadowOf(Looper.getMainLooper()).idle();

        // takeRequest returns the first request the server received, which is the one made by the
        // first load.
        RecordedRequest request = host.server.takeRequest();
        assertTrue(request.getPath(), request.getPath().contains("/mapchannel/banner?"));
        assertEquals("1", request.getRequestUrl().queryParameter("type"));
        assertEquals("116.40,39.90", request.getRequestUrl().queryParameter("origin"));

        presenter.loadBanners("116.40,39.90", "116.41,39.91");
        shadowOf(Looper.getMainLooper()).idle();
        presenter.loadBanners("116.40,39.90", "116.41,39.91");
        shadowOf(Looper.getMainLooper()).idle();
        // One banner with its jump URL, then the empty list and the 500 response, each reported as
        // failed.
        assertEquals("[1:imeituan://bus, failed, failed]", told.toString());
    }
}
