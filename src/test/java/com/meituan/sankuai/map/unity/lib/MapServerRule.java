package com.meituan.sankuai.map.unity.lib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.meituan.sankuai.map.unity.lib.network.httpmanager.MapHosts;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The map hosts on this machine for one test: a local server answering each request as the test
 * says (or from its queue), named by the map host setting, with Rx IO work run at once; all undone
 * after the test.
 */
public class MapServerRule extends ExternalResource {
    /** The answer to one request; null is a 404. */
    public interface Answer {
        MockResponse answer(RecordedRequest request);
    }

    public final MockWebServer server = new MockWebServer();
    private boolean immediateIo = true;

    /** Answers from the server's queue. */
    public MapServerRule() {
    }

    public MapServerRule(Answer answer) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = answer.answer(request);
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
    }

    /** Leaves Rx IO work on its own threads. */
    public MapServerRule ioAsIs() {
        immediateIo = false;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        server.start();
        System.setProperty(MapHosts.HOST_PROPERTY, server.url("/").toString());
        if (immediateIo) {
            RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        }
    }

    @Override
    protected void after() {
        if (immediateIo) {
            RxJavaHooks.reset();
        }
        System.clearProperty(MapHosts.HOST_PROPERTY);
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The device's known GPS fix, with the location permissions granted. */
    public static void knownFix(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The activity opened from the intent through its start, with the main looper run. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
