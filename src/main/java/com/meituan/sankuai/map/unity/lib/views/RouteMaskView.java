/*
 * Overlays a route-planning mask inflated from a layout, with a tip line that grows as parts are
 * appended. The constructor looks up the mask and text views once. setMaskMargins forwards to the
 * mask layout, and appendTip builds the tip text.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;

public class RouteMaskView extends ConstraintLayout {

    CustomLayout maskLayout;
    TextView modifyTextView;
    TextView contentTextView;
    View scanIcon;

    public RouteMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.layout_routing_mask, this);
        maskLayout = (CustomLayout) findViewById(R.id.layout_route_mask);
        modifyTextView = (TextView) findViewById(R.id.route_mask_tip_modify_text);
        contentTextView = (TextView) findViewById(R.id.route_mask_tip_content_text);
        scanIcon = findViewById(R.id.iv_scan);

        // Returning true consumes every touch on the tip texts, so touches do not reach views
        // underneath.
        modifyTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        contentTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    public void setMaskMargins(int left, int top, int right, int bottom) {
        // Forwarded as is to the CustomLayout's own setClipBounds.
        maskLayout.setClipBounds(left, top, right, bottom);
    }

    /**
     * Null content is ignored. The first part gets the hint string as a prefix and later parts are
     * joined with a dash; e.g. appending A and then B shows hint+A, then hint+A-B.
     */
    public void appendTip(String content) {
        if (contentTextView == null || content == null) return;
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(contentTextView.getText().toString())) {
            sb.append(getResources().getString(R.string.mask_tip_modify_content_hint));
            sb.append(contentTextView.getText().toString());
            sb.append(content);
        } else {
            sb.append(contentTextView.getText().toString());
            sb.append("-");
            sb.append(content);
        }
        contentTextView.setText(sb.toString());
    }
}
