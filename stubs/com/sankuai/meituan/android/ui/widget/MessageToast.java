// Stand-in for the UI library's MessageToast: shows its text as a toast.
package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.widget.Toast;

public class MessageToast {
    private final Context context;
    private final CharSequence text;
    private final int duration;
    private Toast toast;

    public MessageToast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public MessageToast build() {
        toast = Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return this;
    }

    public void show() {
        if (toast == null) {
            build();
        }
        toast.show();
    }
}
