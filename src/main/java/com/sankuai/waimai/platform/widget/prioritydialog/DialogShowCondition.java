package com.sankuai.waimai.platform.widget.prioritydialog;

/**
 * Decides whether the dialog with the given tag and payload may show now.
 */
public interface DialogShowCondition {
    boolean canShow(String tag, Object payload);
}
