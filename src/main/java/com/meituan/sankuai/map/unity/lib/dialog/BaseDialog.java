package com.meituan.sankuai.map.unity.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.sankuai.map.unity.lib.R;

/**
 * The map channel's dialog base: a title-less dialog on a transparent window, whose subclasses set
 * their content in onCreate.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.UnityBaseDialog);
    }
}
