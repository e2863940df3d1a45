package com.sankuai.waimai.platform.widget.prioritydialog;

/**
 * Hears whether a show request opened the dialog.
 */
public interface ShowResultListener {
    void onShowResult(boolean shown);
}
