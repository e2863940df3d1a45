/*
 * onFeedbackSelected forwards to onItemSelected, which forwards to onItemClick, a no-op;
 * overriding onItemClick therefore receives all three kinds of event.
 */
package com.meituan.sankuai.map.unity.lib.views.feedbackadapter.listener;

/**
 * 反馈项：点击(onItemClick)、选中(onItemSelected)，以及按文案选中(onFeedbackSelected)；
 * 按文案选中即选中，选中即点击，页面实现其中一个即可
 */
public interface FeedbackItemListener {
    default void onFeedbackSelected(String text, int position) {
        onItemSelected(text, position);
    }

    default void onItemClick(Object data, int position) {
    }

    default void onItemSelected(Object content, int position) {
        onItemClick(content, position);
    }
}
