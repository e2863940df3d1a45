// Stand-in for the UI library's MessageBar (a message strip over the page): shows its text as a toast.
package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.widget.Toast;

public class MessageBar {
    private final Context context;
    private final CharSequence text;
    private final int duration;
    private Toast toast;

    /** duration: -1 short, -2 until dismissed (shown long here), else milliseconds. */
    public MessageBar(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public MessageBar prepare() {
        toast = Toast.makeText(context, text, duration == -1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        return this;
    }

    public void show() {
        if (toast == null) {
            prepare();
        }
        toast.show();
    }

    public CharSequence getText() {
        return text;
    }
}
