/*
 * Two-part tag label that inflates a layout with a main text and a leading pre-text into this
 * FrameLayout. It also keeps one empty GradientDrawable for each of the two texts.
 */
package com.sankuai.waimai.platform.widget.labelview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.waimai.platform.R;

public class PoiTagWithPreTextView extends FrameLayout {

    private TextView textView;
    private TextView preTextView;

    private GradientDrawable backgroundDrawable;

    private GradientDrawable preBackgroundDrawable;

    public PoiTagWithPreTextView(Context context) {
        this(context, null);
    }

    public PoiTagWithPreTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PoiTagWithPreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing true for attachToRoot adds the inflated children straight to this view, so the
        // lookups below find them; the layout must define the ids text and pre_text, or those
        // fields stay null.
        LayoutInflater.from(getContext()).inflate(R.layout.wm_common_widget_poi_tag_with_pre_text, this, true);
        textView = findViewById(R.id.text);
        preTextView = findViewById(R.id.pre_text);

        backgroundDrawable = new GradientDrawable();
        preBackgroundDrawable = new GradientDrawable();
    }
}
