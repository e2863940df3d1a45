package com.meituan.android.common.kitefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;
import android.util.Printer;

import com.sankuai.common.utils.ReflectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AnrWatcherTest {

    @Test
    public void firesForABlockedMainLooperMessageAndNotForAQuickOne() throws Exception {
        final AtomicInteger fired = new AtomicInteger();
        AnrWatcher.getInstance().setOnAnrTriggeredListener(fired::incrementAndGet);
        Printer printer = (Printer) ReflectUtils.getValue(Looper.getMainLooper(), "mLogging");
        assertNotNull(printer);
        Thread.sleep(200); // the watcher thread prepares its handler

        // What Looper.loop prints around each message it dispatches; the time a message runs
        // passes on Robolectric's clock.
        dispatch(printer, 0);
        dispatch(printer, 5300);

        // Had the quick message armed it too, the check would have fired twice.
        assertEquals(1, fired.get());
    }

    private static void dispatch(Printer printer, long runMillis) throws InterruptedException {
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0");
        if (runMillis > 0) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(runMillis));
            Thread.sleep(300);
        }
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
    }
}
