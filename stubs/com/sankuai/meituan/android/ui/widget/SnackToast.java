// Stand-in for the UI library's SnackToast: shows its text as a toast until dismissed or timed out.
package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.widget.Toast;

public class SnackToast {
    private final Context context;
    private final CharSequence text;
    private final int duration;
    private Toast toast;

    public SnackToast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public void show() {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }

    public void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
