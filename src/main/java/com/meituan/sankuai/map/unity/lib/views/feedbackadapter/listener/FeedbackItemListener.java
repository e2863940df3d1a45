package com.meituan.sankuai.map.unity.lib.views.feedbackadapter.listener;

/**
 * 反馈项：点击(onItemClick)与选中(onItemSelected)
 */
public interface FeedbackItemListener {
    default void onItemClick(Object data, int position) {
    }

    default void onItemSelected(Object content, int position) {
    }
}
