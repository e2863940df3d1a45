/*
 * Checks that UnityFragmentFactory.pageOf picks a page constant for each channel link; the
 * expected pages follow the query fields, so a null link, pagetype 0 and the word maphome all give
 * the home.
 */
package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which page each map channel link the app builds opens. */
@RunWith(RobolectricTestRunner.class)
public class UnityFragmentFactoryTest {
    /**
     * Null is passed on as a null Uri rather than parsed, so the first case reaches pageOf with no
     * link at all.
     */
    private static String page(String link) {
        return UnityFragmentFactory.pageOf(link == null ? null : Uri.parse(link));
    }

    @Test
    public void linksOpenTheirPages() {
        assertEquals(UnityFragmentFactory.PAGE_HOME, page(null));
        assertEquals(UnityFragmentFactory.PAGE_HOME, page("imapapp://www.mapapp.example/mapchannel?mapsource=a&pagetype=0"));
        assertEquals(UnityFragmentFactory.PAGE_POI_DETAIL, page("imapapp://www.mapapp.example/mapchannel?mapsource=a&pagetype=1&poi_id=7"));
        assertEquals(UnityFragmentFactory.PAGE_POI_LIST, page("imapapp://www.mapapp.example/mapchannel?mapsource=a&pagetype=2&keyword=k"));
        // The same pagetype 1 and poi_id as the detail link above, but with routetype added it is
        // expected to open the route page.
        assertEquals(UnityFragmentFactory.PAGE_ROUTE, page("imapapp://www.mapapp.example/mapchannel?mapsource=a&pagetype=1&routetype=0&poi_id=7"));
        // A link with only mrn_ fields and no pagetype is expected to open the MRN container page.
        assertEquals(UnityFragmentFactory.PAGE_MRN, page("imapapp://www.mapapp.example/mapchannel?mrn_biz=map&mrn_entry=e&mrn_component=c"));
        assertEquals(UnityFragmentFactory.PAGE_HOME, page("imapapp://www.mapapp.example/mapchannel?pagetype=maphome"));
    }
}
