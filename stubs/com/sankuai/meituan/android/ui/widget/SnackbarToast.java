// Stand-in for the UI library's SnackbarToast: shows its text as a toast, from an activity or from a view's context.
package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class SnackbarToast {
    private final Context context;
    private final CharSequence text;
    private final int duration;

    public SnackbarToast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public SnackbarToast(View view, CharSequence text, int duration) {
        this(view.getContext(), text, duration);
    }

    public void show() {
        Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
