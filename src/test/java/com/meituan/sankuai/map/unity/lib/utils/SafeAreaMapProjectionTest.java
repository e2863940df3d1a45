package com.meituan.sankuai.map.unity.lib.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A camera move on the map stand-in, then SafeAreaUtil reading a POI's screen point through the
 * map's projection to decide how far to nudge the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SafeAreaMapProjectionTest {

    @Test
    public void nudgeFollowsProjectedPoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        MapView mapView = new MapView(activity);
        root.addView(mapView, new FrameLayout.LayoutParams(1080, 1920));
        View card = new View(activity);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(1080, 520);
        cardParams.topMargin = 1400;
        root.addView(card, cardParams);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        MTMap map = mapView.getMap();
        LatLng center = new LatLng(39.9, 116.4);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));

        // The camera target projects to the middle of the map: no nudge.
        assertEquals(new Point(0, 0), SafeAreaUtil.getMoveDistanceForLatLng(map.getProjection(), root, card, center));
        // About 490 px west and 580 px north of the target lands in the top-left cell: the map
        // moves 44 dp left and 53 dp up.
        LatLng northWest = new LatLng(39.9095, 116.3895);
        assertEquals(new Point(-132, -159), SafeAreaUtil.getMoveDistanceForLatLng(map.getProjection(), root, card, northWest));
        // Below the card's top (less 25 dp) and right of the screen edge band: bottom-right cell.
        LatLng southEast = new LatLng(39.8925, 116.4105);
        assertEquals(new Point(132, 159), SafeAreaUtil.getMoveDistanceForLatLng(map.getProjection(), root, card, southEast));
    }
}
