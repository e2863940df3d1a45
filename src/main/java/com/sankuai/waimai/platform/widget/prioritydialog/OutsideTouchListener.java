package com.sankuai.waimai.platform.widget.prioritydialog;

/**
 * Hears a press outside the dialog's window.
 */
public interface OutsideTouchListener {
    void onOutsideTouch();
}
