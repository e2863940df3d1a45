package com.meituan.sankuai.map.unity.lib.dialog.calback;

import java.util.List;

/**
 * The feedback dialog's callback as the route fragment takes it: pick a photo or a location, and
 * send the report (remark, feedback type, the type's key, the contact phone in the slot the route
 * fragment names routeTypeName, and the images).
 */
public interface FeedbackDialogCallback {
    void onPickPhoto();

    void onSubmit(String remark, String type, String feedbackKey, String routeTypeName, List<Object> images);

    default void onPickLocation() {
    }
}
