/*
 * Drives a draggable bottom panel inside a real activity and checks where each state puts its one
 * child, what the listener records and where a released drag comes to rest. setUp gives the panel
 * a 200 px height and a 0.5 anchor and asks for ANCHORED before the first layout. It then lays the
 * panel out at 1000 x 2000 and idles the main looper. The first test reads the child's top, the
 * slide offset and the recorded lists after each state change. The second sends synthetic touch
 * events, then advances the clock and steps computeScroll until the panel leaves DRAGGING.
 */
package com.meituan.sankuai.map.unity.lib.views.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The sliding bottom panel: where each state puts the panel, what the listeners hear, and where a
 * drag comes to rest.
 */
@RunWith(RobolectricTestRunner.class)
public class SlidingPanelTest {
    private DragablePanel layout;
    private View panel;
    /**
     * Each state change is recorded as "previous>new" and each slide callback's deltaY is stored
     * in order; both lists grow over the whole test, so assertions read the last or a fixed index.
     */
    private final List<String> states = new ArrayList<>();
    private final List<Integer> deltas = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new DragablePanel(activity);
        panel = new FrameLayout(layout.getContext());
        layout.addView(panel);
        // The 200 px panel height is the part left showing when collapsed, so in a 2000 px layout
        // the collapsed top is 2000 - 200 = 1800.
        layout.setPanelHeight(200);
        // The anchor is a fraction of the 1800 px slide range: 0.5 puts the anchored top 900 px
        // above collapsed, at 900.
        layout.setAnchorPoint(0.5f);
        layout.addPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View p, float slideOffset, int deltaY) {
                deltas.add(deltaY);
            }

            @Override
            public void onPanelStateChanged(View p, PanelState previousState, PanelState newState) {
                states.add(previousState + ">" + newState);
            }
        });
        // Anchored before the first layout: the panel is placed there when laid out.
        layout.setPanelState(PanelState.ANCHORED);
        activity.setContentView(layout, new ViewGroup.LayoutParams(1000, 2000));
        // Idling the main looper runs the pending layout pass, which places the child at the
        // anchored top that was requested earlier.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statesMoveThePanelAndTellTheListeners() {
        // Slide range 2000 - 200 = 1800: collapsed top 1800, anchored 1800 - 900, expanded 0.
        assertEquals(900, panel.getTop());
        layout.setPanelState(PanelState.EXPANDED);
        assertEquals(0, panel.getTop());
        assertEquals(1f, layout.getSlideOffset(), 0.001f);
        // Going from the anchor (top 900) to expanded (top 0) is a 900 px upward move, so the last
        // reported delta is -900.
        assertEquals(Integer.valueOf(-900), deltas.get(deltas.size() - 1));
        layout.setPanelState(PanelState.COLLAPSED);
        assertEquals(1800, panel.getTop());
        // An anchored panel follows a new anchor at once, without a state change.
        layout.setPanelState(PanelState.ANCHORED);
        // With the panel already anchored, the top moves at once to 1800 - 0.25 * 1800 = 1350.
        layout.updateAnchorPoint(0.25f);
        assertEquals(1350, panel.getTop());
        assertEquals(PanelState.ANCHORED, layout.getPanelState());
        // The first entry comes from setUp and shows that the panel starts out collapsed;
        // updateAnchorPoint adds no entry, so only four transitions are recorded.
        assertEquals("[COLLAPSED>ANCHORED, ANCHORED>EXPANDED, EXPANDED>COLLAPSED, COLLAPSED>ANCHORED]", states.toString());
    }

    @Test
    public void aReleasedDragSettlesAtTheNearestState() {
        // The touch goes down at 1000, inside the panel whose top is at 900, and moves 500 px down
        // in 50 px steps, leaving the top near 1400.
        drag(1000, 1500);
        // The loop stops after at most 40 steps (2 s of simulated time), so a settle that never
        // ends fails the assertion instead of hanging the test.
        for (int i = 0; i < 40 && layout.getPanelState() == PanelState.DRAGGING; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            // The settle animation is stepped by calling computeScroll directly after each clock
            // advance.
            layout.computeScroll();
            // The helper posts its return to idle once the settle ends.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Offset (1800 - ~1400) / 1800 is nearer collapsed (0) than the anchor (0.5).
        assertEquals(PanelState.COLLAPSED, layout.getPanelState());
        assertEquals(1800, panel.getTop());
        // Index 1 is read because index 0 holds the COLLAPSED>ANCHORED change from setUp.
        assertEquals("ANCHORED>DRAGGING", states.get(1));

        layout.setTouchEnabled(false);
        // With touch disabled, even a down event at y 1900, inside the collapsed panel's strip
        // from 1800 to 2000, is not intercepted.
        assertFalse(layout.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 1900)));
    }

    /**
     * Sends a down at fromY, a move every 50 px up to and including toY, then an up at toY.
     */
    private void drag(int fromY, int toY) {
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromY));
        for (int y = fromY + 50; y <= toY; y += 50) {
            layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, y));
        }
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toY));
    }

    /**
     * x is fixed at 500, the middle of the 1000 px wide layout; down time and event time are both
     * the current uptime, and the meta state is 0.
     */
    private static MotionEvent event(int action, int y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 500, y, 0);
    }
}
