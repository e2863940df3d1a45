/*
 * Turns a list of strings into single-line labels on a label background, added as children of the
 * flow layout that places them.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.List;

/**
 * 自动换行的标签列表，每个非空文案一个标签
 */
public class LabelsView extends FlowLayout {

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabels(List<String> labels) {
        // Existing labels are removed first, so each call replaces the set and a null list leaves
        // the view empty.
        removeAllViews();
        if (labels == null) {
            return;
        }
        // Padding is 4 dp across and 1 dp up and down, computed once for all labels of this call.
        int padH = DensityUtils.dp2px(getContext(), 4);
        int padV = DensityUtils.dp2px(getContext(), 1);
        for (String label : labels) {
            // Null and empty strings are skipped, so ["A", "", "B"] yields two labels.
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            TextView textView = new TextView(getContext());
            textView.setText(label);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setTextColor(getResources().getColor(R.color.unity_label_text));
            textView.setBackgroundResource(R.drawable.unity_label_bg);
            textView.setPadding(padH, padV, padH, padV);
            addView(textView, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
