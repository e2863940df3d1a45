/*
 * Checks the route problem feedback dialog from opening to close. The dialog gets a
 * ProblemFeedbackCallback for submitting and opening the photo picker, and a
 * ProblemFeedbackListener for its UI events. Both record into lists: submitted holds the onSubmit
 * arguments and events holds the event names in call order. The test shows the dialog with a
 * screenshot and a type, then taps an empty photo slot, supplies three photos, an address, text
 * and a phone, and submits. Finally it shows the upload error and closes the dialog.
 */
package com.meituan.sankuai.map.unity.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.dialog.calback.ProblemFeedbackCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The route problem feedback dialog: what it shows, what it submits, and its error and close paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ProblemFeedbackDialogTest {
    /**
     * The five onSubmit arguments in order. The image list is copied when it arrives, so later
     * changes to the dialog's list cannot alter what was recorded.
     */
    private final List<Object> submitted = new ArrayList<>();
    /**
     * Names of listener and callback calls, in the order they happened.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void submitsTheFilledInReportWithTheScreenshotFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProblemFeedbackDialog dialog = new ProblemFeedbackDialog(activity, new ProblemFeedbackCallback() {
            @Override
            public void onSubmit(String feedback, String phone, String questionType, String address, List<Object> images) {
                submitted.addAll(Arrays.asList(feedback, phone, questionType, address, new ArrayList<>(images)));
            }

            @Override
            public void openPhotoPicker() {
                events.add("picker");
            }
        });
        dialog.setListener(new ProblemFeedbackDialog.ProblemFeedbackListener() {
            public void onCloseClick() { events.add("close"); }
            public void onQuestionChanged() { events.add("question"); }
            public void onPhotoPick() { events.add("pick"); }
            public void onPhotoPreview() { events.add("preview"); }
            public void onContactChanged() { events.add("contact"); }
        });
        // A tiny bitmap as the screenshot; the submit check compares it as the same object.
        Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        dialog.showWithFeedback(shot, "Route blocked");
        assertTrue(dialog.isShowing());
        // The text passed to showWithFeedback is shown as the feedback type and is later submitted
        // as questionType.
        assertEquals("Route blocked", ((TextView) dialog.findViewById(R.id.feedback_type)).getText().toString());

        // The empty slot after the screenshot asks the page for a photo.
        dialog.findViewById(R.id.img2).performClick();
        // Three photos are offered, but the screenshot already takes one of the image places.
        dialog.setPhotos(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        // The address is submitted as onSubmit's fourth argument.
        dialog.setAddress("Gate 3");
        ((EditText) dialog.findViewById(R.id.feedback_content)).setText("closed road");
        ((EditText) dialog.findViewById(R.id.feedback_phone)).setText("13800000000");
        // Submitting passes the field contents, type, address and images to the callback.
        dialog.findViewById(R.id.feedback_submit).performClick();

        // At most three images: the screenshot and the first two photos.
        assertEquals(Arrays.asList("closed road", "13800000000", "Route blocked", "Gate 3",
                Arrays.asList(shot, "/sdcard/a.jpg", "/sdcard/b.jpg")), submitted);
        // The slot tap reports "pick" from the listener before "picker" from the callback.
        // "question" and "contact" follow from the later steps, once each.
        assertEquals("[pick, picker, question, contact]", events.toString());

        // ERROR_UPLOAD puts the upload error string into the error view.
        dialog.showError(ProblemFeedbackDialog.ERROR_UPLOAD);
        TextView error = dialog.findViewById(R.id.feedback_error);
        assertEquals(activity.getString(R.string.feedback_dialog_upload_error), error.getText().toString());
        // The close button dismisses the dialog and reports "close" as the last event.
        dialog.findViewById(R.id.feedback_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("close", events.get(events.size() - 1));
    }
}
