package com.meituan.sankuai.map.unity.lib.modules.unitymap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.MapServerRule;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.views.mapchanneltab.anim.TabItemViewAnim;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens a user reaches by touch from the start, on a phone of 360 x 740 dp: the home, its
 * search, the point selector, the dev screen, and the route page of each travel mode with its
 * tabs. On each, every shown control and text has a size, lies on the screen (unless it scrolls or
 * lies under a page or cover drawn over it) and is the view that a touch on its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {
    @Rule
    public final MapServerRule host = new MapServerRule(request -> null).ioAsIs();

    @Test
    public void everyScreenWithinThreeTouchesIsUsable() throws Exception {
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity home = open(start);
        checkUsable(home, "home");

        Activity search = open(tap(home, home.findViewById(R.id.search)));
        checkUsable(search, "search");
        Activity selector = open(tap(search, search.findViewById(R.id.sug_search_select_point)));
        checkUsable(selector, "point selector");

        // The debug build's button, which floats last on the window, opens the dev screen.
        ViewGroup window = (ViewGroup) home.getWindow().getDecorView();
        checkUsable(open(tap(home, window.getChildAt(window.getChildCount() - 1))), "dev screen");

        ViewGroup modes = home.findViewById(R.id.map_tab_recyclerview);
        for (int i = 0; i < modes.getChildCount(); i++) {
            Thread.sleep(500); // the strip takes one tap in 500 ms of the wall clock, as a person taps
            Activity route = open(tap(home, modes.getChildAt(i)));
            checkUsable(route, "route page " + i);
            for (TabItemViewAnim tab : tabs(route.getWindow().getDecorView(), new ArrayList<>())) {
                touch(route, tab);
                checkUsable(route, "route page " + i + " tab " + ((TextView) tab.findViewById(R.id.tab_item_content)).getText());
            }
        }
    }

    /** The activity the intent names, or the one it resolves to, opened and settled. */
    private static Activity open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen for " + intent, found);
            intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** A touch on the view's middle, which must open a screen. */
    private static Intent tap(Activity activity, View view) {
        touch(activity, view);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a touch on " + name(view) + " opens nothing", next);
        return next;
    }

    private static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertEquals("a touch on " + name(view) + " reaches another view", view, reached(activity.getWindow().getDecorView(), x, y, view));
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void checkUsable(Activity activity, String screen) {
        View root = activity.getWindow().getDecorView();
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        List<String> faults = new ArrayList<>();
        check(root, root, window, false, faults);
        assertTrue(screen + ": " + faults, faults.isEmpty());
    }

    private static void check(View root, View view, Rect window, boolean scrolls, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (view.hasOnClickListeners() || text) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            if (place.isEmpty()) {
                faults.add(name(view) + " is 0 px");
            } else if (underCover(view, place.exactCenterX(), place.exactCenterY())) {
                // Out of sight under a page or cover that the code shows over it, and out of reach.
                if (view.hasOnClickListeners()
                        && reached(root, place.exactCenterX(), place.exactCenterY(), view) == view) {
                    faults.add(name(view) + " takes touches while covered");
                }
            } else if (!scrolls && !window.contains(place)) {
                faults.add(name(view) + " is off the screen at " + place);
            } else if (view.hasOnClickListeners() && !scrolls
                    && reached(root, place.exactCenterX(), place.exactCenterY(), view) != view) {
                faults.add(name(view) + " is covered");
            }
        }
        if (view instanceof ViewGroup) {
            boolean inner = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view.getClass().getName().endsWith("RecyclerView");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), window, inner, faults);
            }
        }
    }

    /**
     * The view a touch at x, y goes to, as a view group hands it on: the topmost clickable child
     * under the point, else the group itself when clickable. A clickable view inside the target
     * counts as the target.
     */
    private static View reached(View view, float x, float y, View target) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (!contains(view, x, y)) {
            return null;
        }
        View hit = null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> order = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                order.add(group.getChildAt(i));
            }
            // Drawn by height above the screen, then in order: the last drawn is on top.
            order.sort(Comparator.comparing(View::getZ));
            for (int i = order.size() - 1; i >= 0 && hit == null; i--) {
                hit = reached(order.get(i), x, y, target);
            }
        }
        if (hit == null && view.isClickable()) {
            hit = view;
        }
        return hit != null && view == target ? target : hit;
    }

    /** Whether a view drawn above this one, or in a group drawn above it, hides the point with its background. */
    private static boolean underCover(View view, float x, float y) {
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View above = parent.getChildAt(i);
                boolean drawnLater = above.getZ() > child.getZ() || above.getZ() == child.getZ() && i > parent.indexOfChild(child);
                if (drawnLater && covers(above, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean covers(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || !contains(view, x, y)) {
            return false;
        }
        if (view.getBackground() != null && view.getBackground().getOpacity() != PixelFormat.TRANSPARENT) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (covers(((ViewGroup) view).getChildAt(i), x, y)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return x >= at[0] && y >= at[1] && x < at[0] + view.getWidth() && y < at[1] + view.getHeight();
    }

    private static List<TabItemViewAnim> tabs(View view, List<TabItemViewAnim> found) {
        if (view instanceof TabItemViewAnim && view.isShown()) {
            found.add((TabItemViewAnim) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tabs(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static String name(View view) {
        String id = view.getId() == View.NO_ID ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        return view.getClass().getSimpleName() + id
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }
}
