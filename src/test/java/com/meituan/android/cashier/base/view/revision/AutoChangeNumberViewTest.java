/*
 * Runs AutoChangeNumberView animations on Robolectric's main looper and checks that each one ends
 * on its target number in the given format.
 */
package com.meituan.android.cashier.base.view.revision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoChangeNumberViewTest {

    @Test
    public void endsOnTheNewNumberAndTellsTheListener() {
        AutoChangeNumberView view = new AutoChangeNumberView(RuntimeEnvironment.getApplication());
        List<String> ended = new ArrayList<>();
        // The listener reads the text when the animation ends, so "[99.50]" shows the final value
        // is already set by then; "%.2f" writes 99.5 as 99.50.
        view.animateNumber(10f, 99.5f, "%.2f", 300, 0, animation -> ended.add(view.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("99.50", view.getText().toString());
        assertEquals("[99.50]", ended.toString());

        // No listener here; 800 ms of looper time also covers this call's 300 and 200.
        view.animateNumber(99.5f, 20f, "%.1f", 300, 200, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("20.0", view.getText().toString());
    }
}
