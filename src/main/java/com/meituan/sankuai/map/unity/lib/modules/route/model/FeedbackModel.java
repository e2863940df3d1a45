/*
 * Pairs a feedback label with a resource id; both fields are public and mutable.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.model;

/**
 * 路线问题反馈的一项：文案与图标
 */
public class FeedbackModel {
    public String text;
    public int imageRes;

    public FeedbackModel(String text, int imageRes) {
        this.text = text;
        this.imageRes = imageRes;
    }
}
