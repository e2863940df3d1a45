package com.meituan.sankuai.map.unity.lib.views.feedbackadapter.listener;

/**
 * 反馈项：点击(onItemClick)、选中(onItemSelected)，以及按文案选中(onFeedbackSelected)
 */
public interface FeedbackItemListener {
    default void onFeedbackSelected(String text, int position) {
        onItemSelected(text, position);
    }

    default void onItemClick(Object data, int position) {
    }

    default void onItemSelected(Object content, int position) {
    }
}
