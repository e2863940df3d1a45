/*
 * Checks that AiAsyncUtil.execute runs onBackground on another thread and hands its result to
 * onComplete on the main thread.
 */
package com.meituan.android.common.aidata.ai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AiAsyncUtilTest {

    @Test
    public void runsOffTheMainThreadAndReturnsOnIt() throws Exception {
        final Thread main = Thread.currentThread();
        // One-element arrays let the anonymous action store what it saw where the test can read it
        // afterwards.
        final Thread[] threads = new Thread[2];
        final String[] result = new String[1];
        final CountDownLatch background = new CountDownLatch(1);

        AiAsyncUtil.execute(new AiAsyncUtil.ResultAction<String>() {
            @Override
            public String onBackground() {
                threads[0] = Thread.currentThread();
                background.countDown();
                return "done";
            }

            @Override
            public void onComplete(String value) {
                threads[1] = Thread.currentThread();
                result[0] = value;
            }
        }, "bundle");

        assertTrue(background.await(5, TimeUnit.SECONDS));
        // onComplete runs only when the main looper is idled, so the test idles it repeatedly, at
        // most 50 times 20 ms, until the result shows up.
        for (int i = 0; i < 50 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(main, threads[0]);
        assertSame(main, threads[1]);
        assertEquals("done", result[0]);
    }
}
