/*
 * Covers two location paths. The IP location API interface is called through Retrofit against a
 * MockWebServer, to check the exact request path, query order and header and how the JSON body is
 * parsed. The load-complete wrapper is given a location, to check that it caches the location with
 * its city id and name and hands the same instance to the location store.
 */
package com.sankuai.meituan.mtmall.launcher.init.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.launcher.init.location.api.LocationApi;
import com.sankuai.meituan.mtmall.launcher.init.location.api.LocationCache;
import com.sankuai.meituan.mtmall.launcher.init.location.api.OnLoadCompleteListenerCacheWrapper;
import com.sankuai.meituan.mtmall.platform.base.constants.LocationStore;
import com.sankuai.meituan.retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void ipLocationRequestCarriesItsQueryAndParsesTheCity() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"data\":{\"ip\":\"1.2.3.4\",\"lat\":39.9,\"lng\":116.4,"
                + "\"rgeo\":{\"country\":\"中国\",\"province\":\"北京市\",\"city\":\"北京市\",\"district\":\"朝阳区\",\"adcode\":110105}}}"));
        server.start();
        try {
            // The Retrofit instance gets only the mock server's base URL; the interface supplies
            // the path, the query names and the header.
            LocationApi api = new Retrofit.Builder().baseUrl(server.url("/").toString()).build().create(LocationApi.class);
            // toBlocking().first() waits for the single emitted response.
            MTMLocation location = api.getLocation("mtmall", true, "u1", "d1", "r1").toBlocking().first();
            RecordedRequest request = server.takeRequest();
            // The query holds the five arguments in call order; the exact path string fixes both
            // the parameter names and their order.
            assertEquals("/locate/v2/ip/loc?client_source=mtmall&rgeo=true&identity_user=u1&identity_device=d1&identity_request=r1",
                    request.getPath());
            assertEquals("1", request.getHeader("X-Default-Location"));
            assertEquals("北京市", location.data.rgeo.city);
            // The region code is read as a long.
            assertEquals(110105L, location.data.rgeo.adcode);
            assertEquals(39.9, location.data.lat, 1e-9);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void locationResultIsCachedStoredAndPassedOn() {
        // The shared context singleton is initialised before the wrapper runs.
        ContextSingleton.init(RuntimeEnvironment.getApplication());
        MtLocation location = new MtLocation("mars");
        Bundle extras = new Bundle();
        // The city id is under "cityid_mt" and the city name under "city" in the location's
        // extras; the cache's getters read these two values.
        extras.putLong("cityid_mt", 10L);
        extras.putString("city", "上海");
        location.setExtras(extras);
        OnLoadCompleteListenerCacheWrapper wrapper = new OnLoadCompleteListenerCacheWrapper();
        wrapper.onLoadComplete(new Loader<>(RuntimeEnvironment.getApplication()), location);

        // assertSame shows that the cache and the store hold this exact instance.
        assertSame(location, LocationCache.getInstance().getLocation());
        assertEquals(10L, LocationCache.getInstance().getCityId());
        assertEquals("上海", LocationCache.getInstance().getCityName());
        assertSame(location, LocationStore.get());
    }
}
