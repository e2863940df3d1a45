/*
 * Taps a view under two listener styles and counts the taps that get through, moving Robolectric's
 * clock to cross the debounce interval.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** A second tap within the debounce interval is dropped; both override styles receive the click. */
@RunWith(RobolectricTestRunner.class)
public class ClickListenerTest {

    @Test
    public void tapsInsideTheIntervalAreDropped() {
        // One counter per listener style, held in an array so the anonymous classes can increment
        // it.
        final int[] clicks = new int[2];
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        view.performClick();
        // The clock moves by exactly MIN_INTERVAL and the next tap is counted, so a gap equal to
        // the interval counts as outside it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClickListener.MIN_INTERVAL));
        view.performClick();
        assertEquals(2, clicks[0]);

        view.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                clicks[1]++;
            }
        });
        // The clock has not moved since the last counted tap, yet this first tap counts, so the
        // new listener does not take over the earlier listener's timing.
        view.performClick();
        view.performClick();
        assertEquals(1, clicks[1]);
    }
}
