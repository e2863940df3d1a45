/*
 * Opens UnityMapActivity through MapServerRule.open with a launcher or view intent, then checks
 * its page stack and how input reaches it. The stack is grown with pushFragment on the root page
 * and shrunk by the local broadcast or the back key. Map taps and camera moves are expected to
 * reach the top page only. RecordingPage is the page pushed in these tests: it logs clicks and
 * camera ends in lists and answers back with keepBack. Stack sizes are read after idling the main
 * looper, so work posted there has run first.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.travelhome.TravelHomeFragment;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityMapActivityTest {

    /** A page pushed the way pages push each other; it records the map clicks it gets. */
    public static class RecordingPage extends BaseUnityMapFragment {
        /**
         * Filled by onMapClick; one tap on the map view is expected to add exactly one entry.
         */
        final List<LatLng> clicks = new ArrayList<>();
        /**
         * Filled by onCameraChangeFinished; the camera test reads it straight after moveCamera,
         * without idling, so the end must be reported at once.
         */
        final List<CameraPosition> cameraEnds = new ArrayList<>();
        /**
         * Returned from onBackPressed: true keeps the page when the activity gets back, false lets
         * it be popped.
         */
        boolean keepBack;

        public RecordingPage() {
            // An empty arguments bundle is set at construction, so the page has arguments even
            // though no test passes any.
            setArguments(new Bundle());
        }

        @Override
        protected View createContentView() {
            // A bare view: the page needs no content of its own to take part in the stack.
            return new View(getContext());
        }

        @Override
        public String getPageName() {
            return "recording";
        }

        @Override
        public void onMapClick(LatLng latLng) {
            clicks.add(latLng);
        }

        @Override
        public boolean onBackPressed() {
            return keepBack;
        }

        @Override
        public void onCameraChangeFinished(CameraPosition position, boolean gesture, CameraMapGestureType type) {
            cameraEnds.add(position);
        }
    }

    /** The home's own requests (search config, addresses) go to a local server that has nothing. */
    @Rule
    public final MapServerRule host = new MapServerRule(request -> null).ioAsIs();

    private static UnityMapActivity start(Intent intent) {
        return MapServerRule.open(UnityMapActivity.class, intent);
    }

    /**
     * The intent a launcher sends, with no data, so the activity is expected to open its default
     * home page.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void launcherOpensTheHomeOverTheMap() {
        UnityMapActivity activity = start(launcher());
        // One page on the stack, the travel home, while the first fragment in the manager is the
        // map fragment, so the map sits beneath the stack rather than on it.
        assertEquals(1, activity.getFragmentStack().size());
        assertTrue(activity.getFragmentStack().get(0) instanceof TravelHomeFragment);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof UnityMapFragment);
        assertTrue(activity.findViewById(R.id.mv_unity).isShown());
    }

    @Test
    public void viewLinkOpensThePageItNames() {
        // A view link carrying mrn_ fields and mapsource test; the root page is expected to be the
        // MRN container and to report that source.
        Uri uri = Uri.parse("imapapp://www.mapapp.example/mapchannel?mapsource=test&mrn_biz=map&mrn_entry=search&mrn_component=main");
        UnityMapActivity activity = start(new Intent(Intent.ACTION_VIEW, uri));
        BaseUnityMapFragment root = activity.getFragmentStack().get(0);
        assertTrue(root instanceof MrnContainerFragment);
        assertEquals("test", root.getMapSource());
    }

    @Test
    public void stackBroadcastAndBackReturnToTheRoot() {
        UnityMapActivity activity = start(launcher());
        BaseUnityMapFragment root = activity.getFragmentStack().get(0);
        root.pushFragment(new RecordingPage());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getFragmentStack().size());
        // The pushed page hides the root instead of removing it, so the same root object is
        // expected back after pops.
        assertTrue(root.isHidden());

        // sendBroadcastSync delivers on this thread at once; the idle after it runs what the
        // delivery posted, and the stack is expected back to the root alone.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.meituan.sankuai.map.unity.map"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getFragmentStack().size());

        root.pushFragment(new RecordingPage());
        shadowOf(Looper.getMainLooper()).idle();
        // keepBack is false on this page, so back pops it and the root is shown again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getFragmentStack().size());
        assertSame(root, activity.getFragmentStack().get(0));
        assertTrue(!root.isHidden());
    }

    @Test
    public void mapClickReachesTheTopPage() {
        UnityMapActivity activity = start(launcher());
        RecordingPage page = new RecordingPage();
        activity.getFragmentStack().get(0).pushFragment(page);
        shadowOf(Looper.getMainLooper()).idle();

        View map = activity.findViewById(R.id.mv_unity);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at pixel 10, 10 of the map view make one tap, which must
        // arrive as one click on the top page.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.clicks.size());
    }

    @Test
    public void cameraMoveReachesTheTopPageAndProjectsToTheMapCentre() {
        UnityMapActivity activity = start(launcher());
        RecordingPage page = new RecordingPage();
        activity.getFragmentStack().get(0).pushFragment(page);
        shadowOf(Looper.getMainLooper()).idle();

        LatLng target = new LatLng(39.9, 116.4);
        // Zoom 16 at 39.9, 116.4 is expected to be reported both by the finished-move callback and
        // by getZoom.
        page.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 16f));
        assertEquals(1, page.cameraEnds.size());
        assertEquals(16f, page.cameraEnds.get(0).zoom, 0.001f);
        assertEquals(16f, page.getZoom(), 0.001f);

        View map = activity.findViewById(R.id.mv_unity);
        // The target of the move is expected to project to the middle of the map view within one
        // pixel, and projecting that point back to give latitude 39.9 within 0.001.
        android.graphics.Point centre = page.getProjection().toScreenLocation(target);
        assertEquals(map.getWidth() / 2, centre.x, 1);
        assertEquals(map.getHeight() / 2, centre.y, 1);
        LatLng back = page.getProjection().fromScreenLocation(centre);
        assertEquals(39.9, back.latitude, 0.001);
    }

    @Test
    public void backIsKeptByAPageThatAsksAndClosesTheHomeFromTheRoot() {
        UnityMapActivity activity = start(launcher());
        RecordingPage page = new RecordingPage();
        // With keepBack true the first back leaves both pages on the stack; nothing is popped, so
        // no idle is needed before the count.
        page.keepBack = true;
        activity.getFragmentStack().get(0).pushFragment(page);
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        assertEquals(2, activity.getFragmentStack().size());
        page.keepBack = false;
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getFragmentStack().size());
        assertTrue(!activity.isFinishing());
        // Back with only the root left finishes the activity instead of popping it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeOpensCentredOnTheKnownFix() {
        // The fix is set before the activity starts; the map camera's target is then expected to
        // equal it within 1e-6 degrees.
        MapServerRule.knownFix(31.23, 121.47);

        UnityMapActivity activity = start(launcher());
        LatLng centre = ((MapView) activity.findViewById(R.id.mv_unity)).getMap().getCameraPosition().target;
        assertEquals(31.23, centre.latitude, 1e-6);
        assertEquals(121.47, centre.longitude, 1e-6);
    }
}
