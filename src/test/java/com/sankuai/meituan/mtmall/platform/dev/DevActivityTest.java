/*
 * Robolectric tests for the debug tools: DevActivity's environment switches and debug toggle, the
 * floating Debug entry on other pages, the Logan test screen, and FloatView's click and attach
 * rules. Choices made on one DevActivity are expected to persist, because a second instance is
 * built and checked. Views without ids are found by walking children and matching their text.
 */
package com.sankuai.meituan.mtmall.platform.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.mmp.lib.DebugHelper;
import com.sankuai.meituan.mtmall.main.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DevActivityTest {
    /**
     * TemporaryFolder gives the Logan test a log directory of its own that is removed after each
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ContextSingleton.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void switchesEnvironmentsAndDebugFlag() {
        DevActivity activity = Robolectric.buildActivity(DevActivity.class).setup().get();
        // nothing stored yet: passport shows prod
        assertTrue(((RadioButton) activity.findViewById(R.id.passport_prod)).isChecked());

        ((RadioButton) activity.findViewById(R.id.passport_st)).setChecked(true);
        // Checking the radio button stores the choice at once, and passport st reads back as 2
        // with no save step.
        assertEquals(2, EnvConfig.getPassportEnv());
        ((RadioButton) activity.findViewById(R.id.pay_test)).setChecked(true);
        // Checking pay_test switches EnvConfig's pay base URL straight away.
        assertEquals("http://stable.pay-test.example", EnvConfig.getPayBaseUrl());

        // a second screen reads the stored choices back
        DevActivity again = Robolectric.buildActivity(DevActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.passport_st)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.pay_test)).isChecked());

        LinearLayout root = activity.findViewById(R.id.root);
        Button debugButton = null;
        // The debug button has no id, so root's children are scanned for a Button whose text
        // starts with "mmp is DEBUG". If several match, the last one wins.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().startsWith("mmp is DEBUG")) {
                debugButton = (Button) child;
            }
        }
        assertNotNull(debugButton);
        // The flag is read first so the toggle can be checked whichever state it starts in.
        boolean before = DebugHelper.b();
        debugButton.performClick();
        assertEquals(!before, DebugHelper.b());
        // The label is rebuilt from the new flag value.
        assertEquals("mmp is DEBUG : " + !before, debugButton.getText().toString());

        activity.findViewById(R.id.scan).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // The scan button must open ZXingCaptureActivity.
        assertEquals(ZXingCaptureActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void debugBuildShowsTheDebugButtonOnEveryPageButTheDevScreen() {
        Activity page = Robolectric.buildActivity(LoganTestActivity.class).setup().get();
        // Any other activity gets a TextView labelled Debug among the direct children of its decor
        // view, and clicking it opens DevActivity.
        TextView button = findDebugButton((ViewGroup) page.getWindow().getDecorView());
        assertNotNull(button);
        button.performClick();
        assertEquals(DevActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        DevActivity dev = Robolectric.buildActivity(DevActivity.class).setup().get();
        // DevActivity itself must not get that button.
        assertNull(findDebugButton((ViewGroup) dev.getWindow().getDecorView()));
    }

    @Test
    public void loganTestScreenWritesItsLineToTheLoganLog() throws Exception {
        // logan.dir points the log at the temporary folder. The finally block clears the property
        // so later tests use the default again.
        System.setProperty("logan.dir", folder.getRoot().getPath());
        try {
            Activity page = Robolectric.buildActivity(LoganTestActivity.class).setup().get();
            ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
            File[] days = folder.getRoot().listFiles();
            // Exactly one file must be written to the folder, and its text must start with the
            // LoganTest line.
            assertEquals(1, days.length);
            String log = new String(Files.readAllBytes(days[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(log, log.startsWith("LoganTest mtmall logan test "));
        } finally {
            System.clearProperty("logan.dir");
        }
    }

    @Test
    public void floatViewTapClicksAfterDelayAndAttachesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        FloatView floatView = new FloatView(app);
        // A one-element array lets the lambda count clicks.
        final int[] clicks = {0};
        floatView.setOnClickListener(v -> clicks[0]++);
        floatView.setText("ST");
        assertEquals("ST", ((TextView) floatView.findViewById(R.id.tv_env_switch)).getText().toString());

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout first = page.findViewById(android.R.id.content);
        FrameLayout second = new FrameLayout(app);
        floatView.attachTo(first);
        // Once the view has a parent, a second attachTo is ignored, so it stays in first.
        floatView.attachTo(second);
        assertEquals(first, floatView.getParent());

        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at the same point count as a tap. The click is delivered
        // later, so none is seen until the looper advances 300 ms.
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(0, clicks[0]);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, clicks[0]);
    }

    /**
     * Only direct children are searched. It returns the first TextView whose text is exactly
     * Debug, or null.
     */
    private static TextView findDebugButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && "Debug".contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }
}
