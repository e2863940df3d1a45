/*
 * A frame layout that inflates the selling-point layout into itself and exposes its left image and
 * its text view, so callers can fill them. Both constructors run initViews, so the getters return
 * the children found by id once construction is done.
 */
package com.sankuai.meituan.mtmall.platform.container.mach.compoments.sellingpoint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.meituan.mtmall.main.R;

public class MTMSellingPointView extends FrameLayout {
    private ImageView imageLeft;
    private TextView textView;

    public MTMSellingPointView(Context context) {
        super(context);
        initViews();
    }

    public MTMSellingPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly, which is why
        // findViewById on this view finds them.
        inflate(getContext(), R.layout.mtm_layout_selling_point_layout, this);
        imageLeft = findViewById(R.id.img_left);
        textView = findViewById(R.id.text);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageLeft;
    }
}
