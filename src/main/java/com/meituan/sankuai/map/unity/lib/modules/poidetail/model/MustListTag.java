/*
 * Holds a tag's text and three color strings and turns each string into a color int when it is
 * read. The text color goes through its own parser, with black or a given fallback, and the border
 * and background colors go through ColorUtils.parseColor. equals and hashCode compare the four raw
 * strings, so equal tags can be deduplicated or used as map keys.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.graphics.Color;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.utils.ColorUtils;

/**
 * 必吃榜等榜单标签：文案与三种颜色(颜色串如 "#FF6633")
 */
@Keep
public class MustListTag {
    private String tagName;
    private String textColor;
    private String borderColor;
    private String backgroundColor;

    public MustListTag() {
    }

    public MustListTag(String tagName, String textColor, String borderColor, String backgroundColor) {
        this.tagName = tagName;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
    }

    public String getTagName() {
        return tagName;
    }

    /** 文字颜色，未给出或非法时为黑色 */
    public int getTextColor() {
        return getTextColor(Color.BLACK);
    }

    /**
     * Null or empty text gives defaultColor without parsing; otherwise parse adds a missing "#",
     * so "FF6633" is read as "#FF6633".
     */
    public int getTextColor(int defaultColor) {
        return TextUtils.isEmpty(textColor) ? defaultColor : parse(textColor, defaultColor);
    }

    /** 边框颜色，未给出时透明 */
    public int getBorderColor() {
        return ColorUtils.parseColor(borderColor);
    }

    /** 背景颜色，未给出时透明 */
    public int getBackgroundColor() {
        return ColorUtils.parseColor(backgroundColor);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read; that exception
     * is caught here, so a value like "#XYZ" yields defaultColor instead.
     */
    private static int parse(String color, int defaultColor) {
        String value = color.startsWith("#") ? color : "#" + color;
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MustListTag)) {
            return false;
        }
        MustListTag that = (MustListTag) o;
        // Compares the raw strings, so "#ff6633" and "#FF6633" count as different tags even though
        // they draw the same color.
        return TextUtils.equals(tagName, that.tagName) && TextUtils.equals(textColor, that.textColor)
                && TextUtils.equals(borderColor, that.borderColor) && TextUtils.equals(backgroundColor, that.backgroundColor);
    }

    @Override
    public int hashCode() {
        // Each null field counts as 0, in line with equals, which treats two null fields as equal.
        int result = tagName == null ? 0 : tagName.hashCode();
        result = 31 * result + (textColor == null ? 0 : textColor.hashCode());
        result = 31 * result + (borderColor == null ? 0 : borderColor.hashCode());
        result = 31 * result + (backgroundColor == null ? 0 : backgroundColor.hashCode());
        return result;
    }
}
