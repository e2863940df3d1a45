/*
 * Both deletion paths an input method may use are checked, and everything else passes to the
 * wrapped connection unchanged.
 */
package com.meituan.sankuai.map.unity.lib.utils.watcher;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * 监听软键盘的退格：删除前一个字符或按下 DEL 键时先回调 BackSpaceListener，返回 true 表示已处理、不再删除
 */
public class BackspaceInputConnection extends InputConnectionWrapper {

    public interface BackSpaceListener {
        boolean onBackSpace();
    }

    /**
     * Optional; while it is null, every deletion goes straight to the wrapped connection.
     */
    private BackSpaceListener mBackSpaceListener;

    public BackspaceInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setBackSpaceListener(BackSpaceListener listener) {
        mBackSpaceListener = listener;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Only a one-character delete before the cursor, with none after, is offered to the
        // listener; longer deletions always go through.
        if (beforeLength == 1 && afterLength == 0 && mBackSpaceListener != null && mBackSpaceListener.onBackSpace()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only the key-down half is offered; key-up goes to the target unchanged, and a listener
        // returning false lets the DEL through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && mBackSpaceListener != null && mBackSpaceListener.onBackSpace()) {
            return true;
        }
        return super.sendKeyEvent(event);
    }
}
