// Stand-in for the UI library's snackbar (obfuscated a): a message box with an optional icon shown over a
// container. It keeps what is set (text, size, icon, colour) and shows the text as a toast until dismissed.
package com.sankuai.meituan.android.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class a {
    private final ViewGroup container;
    private final CharSequence text;
    private final int duration;
    private float textSize;
    private View icon;
    private int backgroundColor;
    private Toast toast;
    private boolean showing;

    public a(ViewGroup container, CharSequence text, int duration) {
        this.container = container;
        this.text = text;
        this.duration = duration;
    }

    /** Text size in sp. */
    public a b(float size) {
        this.textSize = size;
        return this;
    }

    /** The icon above the text. */
    public a a(View icon) {
        this.icon = icon;
        return this;
    }

    /** The background colour. */
    public a a(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Shows it. */
    public void a() {
        if (container == null) {
            return;
        }
        toast = Toast.makeText(container.getContext(), text, duration == -1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.show();
        showing = true;
    }

    /** Dismisses it. */
    public void b() {
        if (toast != null) {
            toast.cancel();
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public CharSequence getText() {
        return text;
    }
}
