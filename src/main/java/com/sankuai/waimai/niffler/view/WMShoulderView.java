/*
 * Builds a horizontal row holding an icon view followed by a white text view, each sized to its
 * content and vertically centred, and exposes both views plus separate click hooks for the icon
 * and the text.
 */
package com.sankuai.waimai.niffler.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A label on the video's shoulder: an optional icon (the sound switch) and a text (a countdown or
 * "close"). The icon and the text each take their own click listener.
 */
public class WMShoulderView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public WMShoulderView(Context context) {
        this(context, null);
    }

    public WMShoulderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The icon is added before the text, so in this horizontal row it sits on the left.
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getViewText() {
        return textView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void hideIcon() {
        // GONE rather than INVISIBLE, so the icon gives up its width and the text moves to the
        // start of the row.
        iconView.setVisibility(View.GONE);
    }

    public void setIconClickListener(View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }

    /**
     * Despite its name this sets the listener of the text view, the same view getViewText returns.
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        textView.setOnClickListener(listener);
    }
}
