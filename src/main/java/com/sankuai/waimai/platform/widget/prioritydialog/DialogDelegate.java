package com.sankuai.waimai.platform.widget.prioritydialog;

import android.view.KeyEvent;

/**
 * Does the work of a PriorityAlertDialog: builds its content when it is created, shows its title
 * and may take its keys (returning true consumes a key).
 */
public interface DialogDelegate {

    void onCreate();

    void onSetTitle(CharSequence title);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
