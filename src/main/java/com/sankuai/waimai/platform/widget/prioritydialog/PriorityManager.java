package com.sankuai.waimai.platform.widget.prioritydialog;

import android.content.DialogInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets one priority dialog show at a time: a dialog may show when its condition (if any) allows it
 * and no other priority dialog is showing; it counts as showing until it is dismissed.
 */
public final class PriorityManager {

    private static final Map<DialogInterface, String> SHOWING = new LinkedHashMap<>();

    private PriorityManager() {
    }

    public static synchronized boolean canShow(String tag, DialogInterface dialog, Object payload,
            DialogShowCondition condition) {
        if (condition != null && !condition.canShow(tag, payload)) {
            return false;
        }
        if (!SHOWING.isEmpty() && !SHOWING.containsKey(dialog)) {
            return false;
        }
        SHOWING.put(dialog, tag);
        return true;
    }

    public static synchronized void onDismiss(String tag, DialogInterface dialog) {
        SHOWING.remove(dialog);
    }

    public static synchronized boolean isShowing(DialogInterface dialog) {
        return SHOWING.containsKey(dialog);
    }
}
