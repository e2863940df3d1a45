package com.meituan.sankuai.map.unity.lib.dialog.calback;

import java.util.List;

/**
 * What the route problem feedback dialog asks of its page: pick a photo, pick a location, cancel,
 * and send the filled-in report (text, contact phone, question type, picked address and the
 * images: the screenshot as a Bitmap and picked photos as paths).
 */
public interface ProblemFeedbackCallback {
    void onSubmit(String feedback, String phone, String questionType, String address, List<Object> images);

    default void onPickPhoto() {
        openPhotoPicker();
    }

    default void openPhotoPicker() {
    }

    default void onSelectLocation() {
    }

    default void onCancel() {
    }
}
