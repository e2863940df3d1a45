/*
 * Checks that PriorityAlertDialog passes creation, title and key events to its DialogDelegate and
 * returns the delegate's answers for keys, and that only one priority dialog shows at a time.
 */
package com.sankuai.waimai.platform.widget.prioritydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PriorityAlertDialogTest {

    /**
     * Records every call in order; onKeyDown returns true only for VOLUME_UP and onKeyUp always
     * true, so each key assertion shows the delegate's answer being returned.
     */
    static class RecordingDelegate implements DialogDelegate {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCreate() {
            calls.add("create");
        }

        @Override
        public void onSetTitle(CharSequence title) {
            calls.add("title:" + title);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            calls.add("down:" + keyCode);
            return keyCode == KeyEvent.KEYCODE_VOLUME_UP;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            calls.add("up:" + keyCode);
            return true;
        }
    }

    /**
     * The delegate field is assigned directly right after construction, before show() would call
     * onCreate.
     */
    private static PriorityAlertDialog dialog(AppCompatActivity activity, DialogDelegate delegate) {
        PriorityAlertDialog dialog = new PriorityAlertDialog(activity) {
        };
        dialog.delegate = delegate;
        return dialog;
    }

    @Test
    public void handsCreationTitleAndKeysToDelegate() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecordingDelegate delegate = new RecordingDelegate();
        PriorityAlertDialog dialog = dialog(activity, delegate);

        // show() must call onCreate before setTitle adds its entry.
        dialog.show();
        dialog.setTitle("Coupon");
        assertTrue(dialog.isShowing());
        assertTrue(dialog.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(dialog.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // Key codes are recorded as raw ints: VOLUME_UP is 24 and A is 29 in Android's KeyEvent.
        assertEquals("[create, title:Coupon, down:24, up:29]", delegate.calls.toString());

        // While it shows, another priority dialog is refused and its window stays closed.
        PriorityAlertDialog second = dialog(activity, new RecordingDelegate());
        second.show();
        assertFalse(second.isShowing());

        dialog.dismiss();
        // Once the first dialog is dismissed the second may show.
        second.show();
        assertTrue(second.isShowing());
        second.dismiss();
    }
}
