/*
 * Checks that the permission dialog shows its host's title and content and reports the user's
 * choice. ask builds and shows a dialog whose confirm and cancel listeners append "yes" or "no" to
 * one shared list. The test checks the texts, that a back press leaves the dialog open, and that
 * each button closes its dialog. The shared list then shows that each dialog reported its answer
 * exactly once, in order.
 */
package com.meituan.sankuai.map.unity.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission dialog as its host shows it: it asks with the host's title and text, and tells
 * the host which answer the user gave.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestDialogTest {

    /**
     * Builds, configures and shows one dialog. Both dialogs in the test append to the same answers
     * list, so the order of answers across dialogs can be checked.
     */
    private PermissionRequestDialog ask(Activity activity, final List<String> answers) {
        PermissionRequestDialog dialog = new PermissionRequestDialog(activity);
        dialog.setTitle("导入地址");
        dialog.setContent("同意后将为您导入地址");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answers.add("yes");
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answers.add("no");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void asksWithTheHostsTextAndReportsEachAnswer() {
        // A fully set up activity gives the dialog a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();

        PermissionRequestDialog first = ask(activity, answers);
        assertTrue(first.isShowing());
        assertEquals("导入地址", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("同意后将为您导入地址", ((TextView) first.findViewById(R.id.content)).getText().toString());
        // the user can't leave it without answering
        first.onBackPressed();
        assertTrue(first.isShowing());
        // Confirm runs the host's listener and closes the dialog.
        first.findViewById(R.id.confirm).performClick();
        assertFalse(first.isShowing());

        PermissionRequestDialog second = ask(activity, answers);
        // Cancel reports "no" and closes the second dialog the same way.
        second.findViewById(R.id.cancel).performClick();
        assertFalse(second.isShowing());

        // One answer per dialog, in click order; the back press added nothing.
        assertEquals("[yes, no]", answers.toString());
    }
}
