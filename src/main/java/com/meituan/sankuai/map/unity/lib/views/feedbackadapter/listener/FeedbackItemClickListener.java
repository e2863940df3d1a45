package com.meituan.sankuai.map.unity.lib.views.feedbackadapter.listener;

/**
 * The feedback list's item listener under the name the route page uses: onItemClick(content, position).
 */
public interface FeedbackItemClickListener extends FeedbackItemListener {
}
