/*
 * Builds an HTML-based span that colours text from its first separator onward.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.text.Html;
import android.text.TextUtils;

/**
 * 文本高亮
 */
public final class TextHighlightUtils {

    private TextHighlightUtils() {
    }

    /**
     * 以第一个 separator 为界，分隔符及其后的部分用 color(带引号的 html 颜色值，如 "\"#385DFF\"")着色；
     * 找不到分隔符时原样返回
     */
    public static CharSequence highlight(String text, String separator, String color) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(separator)) {
            return text;
        }
        int index = text.indexOf(separator);
        if (index < 0) {
            return text;
        }
        // Both halves are HTML-escaped before wrapping, so < or & in the text show literally,
        // while color is inserted as given. For "10分钟|步行" with "|", the tail "|步行" is coloured.
        String head = TextUtils.htmlEncode(text.substring(0, index));
        String tail = TextUtils.htmlEncode(text.substring(index));
        return Html.fromHtml(head + "<font color=" + color + ">" + tail + "</font>");
    }
}
