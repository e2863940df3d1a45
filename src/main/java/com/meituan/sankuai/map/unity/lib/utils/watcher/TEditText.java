/*
 * Edit text whose input connection is wrapped in a BackspaceInputConnection so that a backspace
 * listener can be attached. Each view creates one wrapper and reuses it; every time the keyboard
 * asks for a connection, the platform's new connection becomes the wrapper's target.
 */
package com.meituan.sankuai.map.unity.lib.utils.watcher;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class TEditText extends AppCompatEditText {
    private BackspaceInputConnection mInputConnection;

    public TEditText(Context context) {
        super(context);
        init();
    }

    public TEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        /**
         * 为了实现监听backspace，创建自定义的BackspaceInputConnection
         */
        mInputConnection = new BackspaceInputConnection(null, true);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // super is called every time so that the reused wrapper forwards to the current platform
        // connection.
        mInputConnection.setTarget(super.onCreateInputConnection(outAttrs));
        return mInputConnection;
    }

    public void setBackSpaceLisetener(BackspaceInputConnection.BackSpaceListener lisetener){
        mInputConnection.setBackSpaceListener(lisetener);
    }
}
