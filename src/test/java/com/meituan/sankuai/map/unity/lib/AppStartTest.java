/*
 * Checks, under Robolectric, that the map app starts from its manifest and resources and that its
 * links reach the right screens. The target helper resolves a link against the manifest within the
 * app's own package. The rule runs a local server that answers every request with 404 and leaves
 * Rx IO work on its own threads. One test opens the home screen from a map link and checks its
 * first fragment and the config key it asked for. The other follows the dev tools search button
 * through the deliver screen to map search.
 */
package com.meituan.sankuai.map.unity.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.meituan.sankuai.map.unity.lib.modules.deliver.RaiseUpDeliverActivity;
import com.meituan.sankuai.map.unity.lib.modules.develop.DevToolActivity;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.MapSearchActivity;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.MrnContainerFragment;
import com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity;
import com.meituan.sankuai.map.unity.lib.mrn.locate.MapLocationSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * A null answer makes the server reply 404 to every request, and ioAsIs leaves Rx IO
     * scheduling unchanged.
     */
    @Rule
    public final MapServerRule host = new MapServerRule(request -> null).ioAsIs();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The activity the manifest gives a link the app sends (within the app's own package). */
    private String target(Intent link) {
        // setPackage limits resolution to activities of this app's own package, and the copy
        // leaves the caller's intent untouched.
        return app.getPackageManager().resolveActivity(new Intent(link).setPackage(app.getPackageName()), 0).activityInfo.name;
    }

    @Test
    public void startsFromManifestResourcesAndApplication() {
        assertTrue(app instanceof MapChannelApplication);
        assertEquals("com.meituan.sankuai.map.unity.lib", app.getPackageName());
        assertEquals("Map Channel", app.getString(R.string.app_name));
    }

    @Test
    public void mapReactNativeLinkOpensTheHomeWithTheMapConfigProvider() {
        // currentKey is static, so it is cleared before and after the test to keep the check
        // independent of other tests.
        MapLocationSource.currentKey = "";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://www.app-host.example/mrn"
                + "?mrn_biz=map&mrn_entry=map-address-picker&mrn_component=map-address-picker"));
        // Both link forms shown, with their different schemes and hosts, resolve to
        // UnityMapActivity.
        assertEquals(UnityMapActivity.class.getName(), target(link));
        assertEquals(UnityMapActivity.class.getName(), target(new Intent(Intent.ACTION_VIEW,
                Uri.parse("appscheme://www.mapapp.example/mrn?mrn_biz=map&mrn_entry=map-frequent-place-setting"))));

        // open() sets the activity up and idles the main looper, so work posted during start has
        // run before the checks.
        UnityMapActivity home = MapServerRule.open(UnityMapActivity.class, link);
        assertTrue(home.getFragmentStack().get(0) instanceof MrnContainerFragment);
        // the container asked the map's registered config provider about the page's bundle
        assertEquals(MapLocationSource.addressPickerKey, MapLocationSource.currentKey);
        MapLocationSource.currentKey = "";
    }

    @Test
    public void devToolsMapSearchLinkReachesMapSearch() {
        DevToolActivity tools = Robolectric.buildActivity(DevToolActivity.class).setup().get();
        tools.findViewById(R.id.search_poi).performClick();
        // The search_poi button starts a link that the manifest routes to RaiseUpDeliverActivity;
        // setting that screen up with the same link makes it start MapSearchActivity.
        Intent link = shadowOf(tools).getNextStartedActivity();
        assertEquals(RaiseUpDeliverActivity.class.getName(), target(link));

        RaiseUpDeliverActivity deliver = Robolectric.buildActivity(RaiseUpDeliverActivity.class, link).setup().get();
        Intent search = shadowOf(deliver).getNextStartedActivity();
        assertEquals(MapSearchActivity.class.getName(), search.getComponent().getClassName());
    }
}
