/*
 * Feeds feedback options to the shared icon-above-text row, with 8 dp top and bottom padding per
 * entry.
 */
package com.meituan.sankuai.map.unity.lib.views.feedbackadapter;

import android.content.Context;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.modules.route.model.FeedbackModel;
import com.meituan.sankuai.map.unity.lib.views.IconTextAdapter;

import java.util.List;

/**
 * 问题反馈项：图标在上、文案在下，点击回调该项和位置
 */
public class FeedbackAdapter extends IconTextAdapter<FeedbackModel> {

    public FeedbackAdapter(Context context, List<FeedbackModel> items) {
        super(context, items, 8);
    }

    @Override
    protected void bindItem(TextView textView, FeedbackModel model) {
        textView.setText(model.text);
        // The icon goes in the top compound slot at its intrinsic size; an imageRes of 0 shows no
        // icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, model.imageRes, 0, 0);
    }
}
