/*
 * Robolectric tests that build a real Activity, wrap a hand-built MatrixMessage in a
 * TMatrixPushView and check the view's dialog and the shared MonitorManager singleton. That
 * singleton keeps its counts and reports across tests, so each test first reads a baseline and
 * asserts relative to it rather than against absolute values.
 */
package com.sankuai.waimai.touchmatrix.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sankuai.waimai.touchmatrix.data.AlertInfo;
import com.sankuai.waimai.touchmatrix.data.MatrixMessage;
import com.sankuai.waimai.touchmatrix.monitor.MonitorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TMatrixPushViewTest {

    /**
     * Builds a minimal message with id msg-1 and a single module carrying the given template id
     * under content.businessData.modules. A null template id makes show() add a report, as the
     * second test checks.
     */
    private static MatrixMessage message(String templateId) {
        AlertInfo.Module module = new AlertInfo.Module();
        module.moduleId = "module";
        module.templateId = templateId;
        AlertInfo alert = new AlertInfo();
        alert.businessData = new AlertInfo.BusinessData();
        alert.businessData.modules = new ArrayList<>(Collections.singletonList(module));
        MatrixMessage message = new MatrixMessage();
        message.messageId = "msg-1";
        message.content = new MatrixMessage.Content();
        message.content.businessData = alert;
        return message;
    }

    @Test
    public void showsItsDialogForAMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Baseline: showing the dialog must raise this by exactly one, whatever earlier tests
        // added.
        int shows = MonitorManager.getInstance().getDialogShowCount();
        TMatrixPushView view = new TMatrixPushView(activity, message("wm-tmatrix-push"), null);

        view.show();
        // Runs any work show() posted to the main thread, so the assertions below see its effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isShowing());
        assertSame(view.getDialog(), ShadowDialog.getLatestDialog());
        assertEquals(shows + 1, MonitorManager.getInstance().getDialogShowCount());

        view.dismiss();
        assertFalse(view.isShowing());
    }

    @Test
    public void reportsTemplateFailureAndSkipsFinishingActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The report list's current size is the index the next report will take, so get(reports)
        // below reads the report added by this show().
        int reports = MonitorManager.getInstance().getReports().size();
        TMatrixPushView view = new TMatrixPushView(activity, message(null), null);
        view.show();
        Map<String, Object> report = MonitorManager.getInstance().getReports().get(reports);
        assertEquals("msg-1", report.get("message_id"));

        // After finish(), a new view still builds its dialog but does not show it.
        activity.finish();
        TMatrixPushView late = new TMatrixPushView(activity, message("wm-tmatrix-push"), null);
        late.show();
        assertNotNull(late.getDialog());
        assertFalse(late.isShowing());
    }
}
