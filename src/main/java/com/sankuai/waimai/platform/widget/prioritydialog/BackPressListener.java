package com.sankuai.waimai.platform.widget.prioritydialog;

/**
 * Hears the back key on the dialog.
 */
public interface BackPressListener {
    void onBackPressed();
}
